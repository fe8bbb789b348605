/*
 * Sends the keyword to company/search and turns the reply's data array into CusCompanyInfoBean
 * objects for the listener; formatLicense separately trims the license prefix.
 */
package com.example.kingnew.other.cha;

import com.example.kingnew.common.JsonUtil;
import com.example.kingnew.javabean.CusCompanyInfoBean;
import com.example.kingnew.network.apiInterface.CommonOkhttpReqListener;
import com.example.kingnew.network.http.HttpRequestHelper2;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 按名称查企业（工商登记），结果交给 SearchListener；查不到或请求失败时是空列表。
 */
public class CompanySearcher {
    /** 农药经营许可证号在上报时带的前缀 */
    private static final String LICENSE_PREFIX = "农药经许";

    public interface SearchListener {
        void onSearchResult(List<CusCompanyInfoBean> list);
    }

    private final SearchListener listener;

    public CompanySearcher(SearchListener listener) {
        this.listener = listener;
    }

    public void search(String keyword) {
        JSONObject param = new JSONObject();
        try {
            param.put("keyword", keyword);
        } catch (JSONException e) {
            // If the keyword cannot be put into the JSON, nothing is sent and the listener is
            // never called.
            return;
        }
        HttpRequestHelper2.request("company/search", param, new CommonOkhttpReqListener() {
            @Override
            public void onSuccess(String response) {
                List<CusCompanyInfoBean> list = new ArrayList<>();
                try {
                    JSONObject json = new JSONObject(response);
                    // Only code 200 with a data array fills the list; any other reply still
                    // reaches the listener as an empty list.
                    if (json.optInt("code") == 200 && json.optJSONArray("data") != null) {
                        list = JsonUtil.fromJson(json.optJSONArray("data").toString(),
                                new TypeToken<List<CusCompanyInfoBean>>() {
                                }.getType());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                listener.onSearchResult(list);
            }

            @Override
            public void onError(String errorMessage) {
                // A failed request also yields an empty list, so the listener cannot tell it apart
                // from no match.
                listener.onSearchResult(new ArrayList<CusCompanyInfoBean>());
            }
        });
    }

    /** 许可证号去掉前缀“农药经许”，即表单里填写的部分。 */
    public static String formatLicense(String license) {
        if (license == null) {
            return "";
        }
        // Strips the prefix only at the start: 农药经许A1 gives A1, other strings come back unchanged,
        // and null gives the empty string.
        return license.startsWith(LICENSE_PREFIX) ? license.substring(LICENSE_PREFIX.length()) : license;
    }
}
