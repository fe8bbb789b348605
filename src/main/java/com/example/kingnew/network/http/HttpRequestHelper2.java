/*
 * Path-based counterpart of HttpRequestHelper: request and its aliases post and postJson serialize
 * a JSONObject and reuse HttpRequestHelper.enqueue, while requestImage builds the same POST itself
 * on the shared client and decodes the reply as an image.
 */
package com.example.kingnew.network.http;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.example.kingnew.network.apiInterface.CommonOkhttpReqListener;

import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 按路径调用服务器：JSON 请求体 POST 到 {服务器}/{path}，在主线程回调；另有图形验证码图片。
 */
public class HttpRequestHelper2 {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void request(String path, JSONObject body, CommonOkhttpReqListener listener) {
        // The path is used as is, so company/search gives serverUrl/company/search.
        HttpRequestHelper.enqueue(path, body.toString(), listener);
    }

    public static void post(String path, JSONObject body, CommonOkhttpReqListener listener) {
        request(path, body, listener);
    }

    public static void postJson(String path, JSONObject body, CommonOkhttpReqListener listener) {
        request(path, body, listener);
    }

    /** 取一张 PNG 图片（图形验证码），解码后在主线程交给 callback。 */
    public static void requestImage(String service, String method, Map<String, Object> params, final CaptchaCallback callback) {
        HttpRequestHelper.CLIENT.newCall(HttpRequestHelper.buildRequest(service + "/" + method, new JSONObject(params).toString()))
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // As on the text path, a null message becomes the text null.
                        MAIN.post(() -> callback.onError(String.valueOf(e.getMessage())));
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // Decodes on the background thread; whatever the status, a body that is
                        // not an image decodes to null.
                        final Bitmap bitmap = BitmapFactory.decodeStream(response.body().byteStream());
                        MAIN.post(() -> {
                            // A null bitmap becomes the error 图片无法读取.
                            if (bitmap != null) {
                                callback.onSuccess(bitmap);
                            } else {
                                callback.onError("图片无法读取");
                            }
                        });
                    }
                });
    }
}
