package com.example.kingnew.common;

import com.example.kingnew.javabean.UserLoginBean;
import com.example.kingnew.network.http.HttpRequestHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用配置与当前会话。
 */
public class AppConfig {
    /** 服务器地址；为空时取字符串资源 server_url。 */
    public static String serverUrl;
    /** 同步请求客户端（在后台线程里调用）。 */
    public static HttpRequestHelper apiClient = new HttpRequestHelper();

    public static String userId = "";
    public static String userName = "";
    public static String password = "";
    public static String companyId = "";
    public static String groupId = "";
    public static String storeId = "";
    public static String storeName = "";
    /** 当前用户的所有店铺。 */
    public static List<UserLoginBean.StoresBean> stores = new ArrayList<>();

    public static String currentStoreId = "";
    public static String currentStoreName = "";
    public static UserLoginBean.StoresBean currentStoreBean;
    public static String currentStoreAddress = "";
    public static String currentStoreAddressJson = "";
}
