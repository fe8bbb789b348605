/*
 * requestImage hands it the decoded image, or an error text.
 */
package com.example.kingnew.network.http;

import android.graphics.Bitmap;

/**
 * 图形验证码的回调，在主线程调用。
 */
public interface CaptchaCallback {
    void onSuccess(Bitmap bitmap);

    void onError(String errorMessage);
}
