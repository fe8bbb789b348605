package com.example.kingnew.exception;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 服务器拒绝请求：回复是带 "exception" 的对象，msg/message 里是给用户的提示。
 */
public class ApiException extends RuntimeException {
    private final int code;

    public ApiException(String message) {
        this(0, message);
    }

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /** 回复是拒绝时抛出 ApiException；数组和其他对象原样通过。 */
    public static void checkResponse(String response, Context context) throws JSONException {
        Object value = new JSONTokener(response).nextValue();
        if (value instanceof JSONObject && ((JSONObject) value).has("exception")) {
            JSONObject error = (JSONObject) value;
            String message = error.optString("msg", error.optString("message"));
            throw new ApiException(error.optInt("code"), message);
        }
    }

    public static void checkResult(String result, Context context) throws JSONException {
        checkResponse(result, context);
    }

    public static void checkResult(String result) throws JSONException {
        checkResponse(result, null);
    }

    public static void check(String result) throws JSONException {
        checkResponse(result, null);
    }
}
