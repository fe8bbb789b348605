/*
 * Builds parameter maps for the policy module and sends them through HttpRequestHelper: both list
 * calls share the private params builder and use query, getPolicyList adds categoryId, and
 * addFeedback builds its own map and uses post.
 */
package com.example.kingnew.api;

import com.example.kingnew.network.apiInterface.CommonOkhttpReqListener;
import com.example.kingnew.network.http.HttpRequestHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 政策解读和问题反馈的分页列表，回复为 {code, msg, data:[...]}；以及添加一条问题反馈。
 * keyword 与 appType 照调用方给的原样带上。
 */
public class PolicyService {
    /** 政策文章：categoryId 2 政策法规、4 农业管理、5 技术应用、6 安全应用。 */
    public void getPolicyList(String userId, String keyword, int appType, int categoryId, int pageNo, int pageSize, CommonOkhttpReqListener listener) {
        Map<String, Object> params = params(userId, keyword, appType, pageNo, pageSize);
        // categoryId is the only key beyond the shared user, keyword, appType and paging set.
        params.put("categoryId", categoryId);
        HttpRequestHelper.query("policy", "get-policy-list", params, listener);
    }

    /** 该用户提交的问题反馈。 */
    public void getFeedbackList(String userId, String keyword, int appType, int pageNo, int pageSize, CommonOkhttpReqListener listener) {
        HttpRequestHelper.query("policy", "get-feedback-list", params(userId, keyword, appType, pageNo, pageSize), listener);
    }

    /** 以该用户的名义添加一条反馈，content 为反馈内容；回复为 {code, msg}。 */
    public void addFeedback(String userId, String parentId, String content, CommonOkhttpReqListener listener) {
        // No paging or keyword here, so the shared builder is not used.
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        // parentId is put as given; HashMap accepts null.
        params.put("parentId", parentId);
        params.put("content", content);
        HttpRequestHelper.post("policy", "add-feedback", params, listener);
    }

    /**
     * Values go in unconverted: ints stay ints, and a null userId or keyword becomes a null map
     * value.
     */
    private static Map<String, Object> params(String userId, String keyword, int appType, int pageNo, int pageSize) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        params.put("keyword", keyword);
        params.put("appType", appType);
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        return params;
    }
}
