/*
 * Asks the server to send an SMS: the request's fields become the parameters of a message/send-sms
 * post, and the outcome is reported with a toast. A reply counts as success only when
 * ApiException.checkResponse passes. An ApiException's message is shown as is, while any other
 * exception goes through onError, which shows a formatted error with 短信发送失败 as the fallback.
 */
package com.example.kingnew.service;

import android.content.Context;

import com.example.kingnew.common.ToastUtil;
import com.example.kingnew.exception.ApiException;
import com.example.kingnew.network.apiInterface.CommonOkhttpReqListener;
import com.example.kingnew.network.http.HttpRequestHelper;
import com.example.kingnew.other.message.SmsHelper;

import org.json.JSONArray;

import java.util.HashMap;
import java.util.Map;

/**
 * 短信由服务器发出：把请求交给服务器，提示发送的结果。
 */
public class SMSSendService {

    public static void send(SmsHelper.SmsRequest request, final Context context) {
        Map<String, Object> params = new HashMap<>();
        params.put("type", request.type);
        params.put("scene", request.scene);
        params.put("toAll", request.toAll);
        params.put("customerIds", new JSONArray(request.customerIds));
        params.put("signName", request.signName);
        params.put("content", request.content);
        HttpRequestHelper.post("message", "send-sms", params, new CommonOkhttpReqListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    ApiException.checkResponse(response, context);
                    ToastUtil.show(context, "短信发送成功");
                } catch (ApiException e) {
                    ToastUtil.show(context, e.getMessage());
                } catch (Exception e) {
                    // Other failures reuse the network-error path, so the user sees the same
                    // fallback message.
                    onError(e.getMessage());
                }
            }

            @Override
            public void onError(String errorMessage) {
                ToastUtil.show(context, ToastUtil.getErrorMessage(errorMessage, context, "短信发送失败"));
            }
        });
    }
}
