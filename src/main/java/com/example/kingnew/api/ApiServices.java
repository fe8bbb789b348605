/*
 * Groups server calls into static service objects; OrderService sends a query through
 * HttpRequestHelper and the listener receives the reply.
 */
package com.example.kingnew.api;

import com.example.kingnew.network.apiInterface.CommonOkhttpReqListener;
import com.example.kingnew.network.http.HttpRequestHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 按业务分组的服务器接口。
 */
public class ApiServices {
    public static final OrderService orderService = new OrderService();

    /** 销售单。 */
    public static class OrderService {
        /** 销售单详情：回复就是单据对象。 */
        public void getOrderDetail(long orderId, CommonOkhttpReqListener listener) {
            Map<String, Object> params = new HashMap<>();
            // orderId is sent as a long under the key orderId to the goodsoutorder module.
            params.put("orderId", orderId);
            HttpRequestHelper.query("goodsoutorder", "get-out-order-detail-with-app", params, listener);
        }
    }
}
