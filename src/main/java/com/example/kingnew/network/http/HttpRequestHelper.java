/*
 * Shared OkHttp plumbing: buildRequest turns a path and JSON text into a POST to
 * AppConfig.serverUrl, enqueue runs it asynchronously and posts the outcome to the main thread,
 * and request runs it synchronously and checks the reply. The many static names only forward to
 * the asynchronous request. HttpRequestHelper2 reuses the client and the request builder.
 */
package com.example.kingnew.network.http;

import android.os.Handler;
import android.os.Looper;

import com.example.kingnew.common.AppConfig;
import com.example.kingnew.exception.ApiException;
import com.example.kingnew.network.apiInterface.CommonOkhttpReqListener;

import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 按 服务 + 方法 调用服务器：JSON 请求体 POST 到 {服务器}/{service}/{method}。
 * 异步的形式在主线程回调；实例的 request 是同步形式（供后台任务使用）。
 */
public class HttpRequestHelper {
    static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    /**
     * One client shared by every call here and in HttpRequestHelper2: 10 s to connect, 20 s to
     * read.
     */
    static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .build();
    /**
     * Bound to the main looper so callbacks run on the UI thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    static Request buildRequest(String path, String body) {
        return new Request.Builder()
                .url(AppConfig.serverUrl + "/" + path)
                .post(RequestBody.create(JSON, body))
                .build();
    }

    /** 发出请求，在主线程把回复体或错误交给 listener。 */
    static void enqueue(String path, String body, final CommonOkhttpReqListener listener) {
        CLIENT.newCall(buildRequest(path, body)).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // A null exception message reaches the listener as the text null.
                MAIN.post(() -> listener.onError(String.valueOf(e.getMessage())));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on OkHttp's background thread; only the finished string crosses
                // to the main thread.
                final String text = response.body().string();
                final int status = response.code();
                MAIN.post(() -> {
                    // Only status 200 counts as success; any other status drops the body and
                    // reports the code, such as 服务器错误 500.
                    if (status == 200) {
                        listener.onSuccess(text);
                    } else {
                        listener.onError("服务器错误 " + status);
                    }
                });
            }
        });
    }

    /** 同步请求：返回回复体；服务器拒绝时抛出带其提示的 ApiException。 */
    public String request(String service, String method, JSONObject body) throws Exception {
        // This is a blocking call, so it must not run on the main thread; try-with-resources
        // closes the response on every path.
        try (Response response = CLIENT.newCall(buildRequest(service + "/" + method, body.toString())).execute()) {
            if (response.code() != 200) {
                throw new IOException("服务器错误 " + response.code());
            }
            String text = response.body().string();
            // No context is passed, as there is no screen to show anything on; the text is
            // returned only if the check passes.
            ApiException.checkResponse(text, null);
            return text;
        }
    }

    public static void request(String service, String method, Map<String, Object> params, CommonOkhttpReqListener listener) {
        // The params map becomes the JSON body, with each key as a field.
        enqueue(service + "/" + method, new JSONObject(params).toString(), listener);
    }

    /**
     * post, put, update, query, sendRequest and postRequest all forward unchanged, so each one
     * sends the same POST.
     */
    public static void post(String service, String method, Map<String, Object> params, CommonOkhttpReqListener listener) {
        request(service, method, params, listener);
    }

    /** The last argument is taken as given by its callers; the request is the same either way. */
    public static void post(String service, String method, Map<String, Object> params, CommonOkhttpReqListener listener, boolean flag) {
        request(service, method, params, listener);
    }

    public static void put(String service, String method, Map<String, Object> params, CommonOkhttpReqListener listener) {
        request(service, method, params, listener);
    }

    public static void update(String service, String method, Map<String, Object> params, CommonOkhttpReqListener listener) {
        request(service, method, params, listener);
    }

    public static void query(String service, String method, Map<String, Object> params, CommonOkhttpReqListener listener) {
        request(service, method, params, listener);
    }

    public static void sendRequest(String service, String method, Map<String, Object> params, CommonOkhttpReqListener listener) {
        request(service, method, params, listener);
    }

    public static void postRequest(String service, String method, Map<String, Object> params, CommonOkhttpReqListener listener) {
        request(service, method, params, listener);
    }
}
