/*
 * Detects a server refusal and turns it into an exception that carries a numeric code.
 * checkResponse parses the reply and throws ApiException only for a JSON object that has an
 * "exception" key; the checkResult and check variants all pass through to it. buildMessage gives a
 * code and text pair that the Message constructor accepts.
 */
package com.example.kingnew.exception;

import android.content.Context;

import com.example.kingnew.common.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 服务器拒绝请求：回复是带 "exception" 的对象，msg/message 里是给用户的提示。
 */
public class ApiException extends RuntimeException {
    private final int code;

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
    }

    public ApiException(Message message) {
        this(message.code, message.text);
    }

    public int getCode() {
        return code;
    }

    /** 回复是拒绝时抛出 ApiException；数组和其他对象原样通过。 */
    public static void checkResponse(String response, Context context) throws JSONException {
        // nextValue reads only the first JSON value, and text that is not JSON throws
        // JSONException to the caller.
        Object value = new JSONTokener(response).nextValue();
        if (value instanceof JSONObject && ((JSONObject) value).has("exception")) {
            JSONObject error = (JSONObject) value;
            // msg is used first, then message; with neither present, the text is empty.
            String message = error.optString("msg", error.optString("message"));
            // A missing or non-numeric code becomes 0.
            throw new ApiException(error.optInt("code"), message);
        }
    }

    /** 错误码对应的提示；flag 照调用方所给，提示不因它而变。 */
    public static Message buildMessage(int code, boolean flag, Context context) {
        // Only code 46 has its own text; every other code gets DEFAULT_ERROR.
        return new Message(code, code == 46 ? "店员只能撤销开单当天的单据，请告知店主撤销" : ToastUtil.DEFAULT_ERROR);
    }

    /** 带错误码的提示，交给构造方法后 getCode() 仍是这个码。 */
    public static class Message {
        final int code;
        final String text;

        Message(int code, String text) {
            this.code = code;
            this.text = text;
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
