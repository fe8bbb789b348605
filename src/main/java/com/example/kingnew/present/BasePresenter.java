/*
 * Base for the presenters: subclasses store their screen through setView and issue calls through
 * call, which turns each reply into either a parsed JSONObject for success or a message for
 * failure.
 */
package com.example.kingnew.present;

import com.example.kingnew.common.ToastUtil;
import com.example.kingnew.exception.ApiException;
import com.example.kingnew.network.apiInterface.CommonOkhttpReqListener;
import com.example.kingnew.network.http.HttpRequestHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * 界面的 presenter：持有界面，按 服务 + 方法 调服务器，在主线程回调。
 */
abstract class BasePresenter {
    /** 界面：它实现的回调接口决定 presenter 调哪一组回调。 */
    protected Object view;

    public void setView(Object view) {
        this.view = view;
    }

    interface Success {
        /**
         * May throw JSONException, for example from getString on a missing key, and call routes
         * that to failure with the default error.
         */
        void on(JSONObject reply) throws JSONException;
    }

    interface Failure {
        void on(String message);
    }

    /** 发出请求；服务器的拒绝把它的提示交给 failure，连接与解析错误交给 failure 默认提示。 */
    static void call(String service, String method, Map<String, Object> params, final Success success, final Failure failure) {
        HttpRequestHelper.post(service, method, params, new CommonOkhttpReqListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    // Checks before parsing, so a rejected reply never reaches success.
                    ApiException.checkResponse(response, null);
                    success.on(new JSONObject(response));
                } catch (ApiException e) {
                    failure.on(e.getMessage());
                } catch (JSONException e) {
                    failure.on(ToastUtil.DEFAULT_ERROR);
                }
            }

            @Override
            public void onError(String errorMessage) {
                failure.on(ToastUtil.getErrorMessage(errorMessage, null));
            }
        });
    }
}
