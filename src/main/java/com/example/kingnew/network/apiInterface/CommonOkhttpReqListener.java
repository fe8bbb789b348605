/*
 * Gets the body of an HTTP 200 reply, or an error text.
 */
package com.example.kingnew.network.apiInterface;

/**
 * 异步请求的回调，在主线程调用。
 */
public interface CommonOkhttpReqListener {
    void onSuccess(String response);

    void onError(String errorMessage);
}
