/*
 * Posts a JSON body holding only the session token to crop/get-crop-list through
 * HttpRequestHelper2.
 */
package com.example.kingnew.api;

import com.example.kingnew.common.AppConfig;
import com.example.kingnew.network.apiInterface.CommonOkhttpReqListener;
import com.example.kingnew.network.http.HttpRequestHelper2;

import org.json.JSONObject;

import java.util.Collections;

/**
 * 品种品牌（作物）接口，凭 AppConfig.token 访问；回复为 {code, message, data}。
 */
public class CropApi {
    public void getCropList(CommonOkhttpReqListener listener) {
        // AppConfig.token is read on each call, so a token set after login is used.
        HttpRequestHelper2.post("crop/get-crop-list", new JSONObject(Collections.singletonMap("token", AppConfig.token)), listener);
    }
}
