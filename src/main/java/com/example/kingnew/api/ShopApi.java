/*
 * Static entry points for the shop service: shared cropApi and policyService objects, plus
 * instance, whose recycle order call copies every filter into a map and posts it as a JSON body
 * through HttpRequestHelper2.
 */
package com.example.kingnew.api;

import com.example.kingnew.network.apiInterface.CommonOkhttpReqListener;
import com.example.kingnew.network.http.HttpRequestHelper2;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 店铺服务的接口入口。
 */
public class ShopApi {
    /**
     * All three are created when the class loads and are shared by every caller.
     */
    public static CropApi cropApi = new CropApi();
    public static PolicyService policyService = new PolicyService();
    public static ShopApi instance = new ShopApi();

    /** 店铺的回收单（时间为毫秒，处置时间 0 为不限）；回复为 {code, message, data:{totalRecycleAmount, content}}。 */
    public void getRecycleOrderList(String storeId, long handleEndTime, long handleStartTime, String keyword, int pageIndex, int pageSize,
                                    long recycleEndTime, long recycleStartTime, int showHandled, int showRevoked, CommonOkhttpReqListener listener) {
        // Every filter key is always sent, including zero times and flag values, so the server
        // receives the full set on each call.
        Map<String, Object> body = new HashMap<>();
        body.put("storeId", storeId);
        body.put("handleEndTime", handleEndTime);
        body.put("handleStartTime", handleStartTime);
        body.put("keyword", keyword);
        body.put("pageIndex", pageIndex);
        body.put("pageSize", pageSize);
        body.put("recycleEndTime", recycleEndTime);
        body.put("recycleStartTime", recycleStartTime);
        body.put("showHandled", showHandled);
        body.put("showRevoked", showRevoked);
        HttpRequestHelper2.post("packagingrecycle/get-recycle-order-list", new JSONObject(body), listener);
    }
}
