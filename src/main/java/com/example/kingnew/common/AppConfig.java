/*
 * Process-wide static state: server address, a shared HttpRequestHelper, the logged-in user and
 * company, the current store, printer settings and per-province report credentials. Several fields
 * are aliases of one value; useStore writes all store aliases from one StoresBean, and
 * StoreUtil.saveCurrentStore recopies them after edits. The class itself stores nothing on disk.
 */
package com.example.kingnew.common;

import com.example.kingnew.javabean.UserLoginBean;
import com.example.kingnew.network.http.HttpRequestHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用配置与当前会话。同一件事在不同界面里有不同的名字（storeName/shopName、
 * printerType/printMode/printStyle ...），由 useStore 等一次写齐。
 */
public class AppConfig {
    /** 服务器地址；为空时取字符串资源 server_url。 */
    public static String serverUrl;
    /** 同步请求客户端（在后台线程里调用）。 */
    public static HttpRequestHelper apiClient = new HttpRequestHelper();

    // 用户与公司
    public static String userId = "";
    public static String userName = "";
    public static String operatorName = "";
    public static String password = "";
    public static String userPhone = "";
    public static String token = "";
    public static boolean isStoreOwner;
    public static String companyId = "";
    public static String companyCode = "";
    public static String groupId = "";
    /** 短信提醒的发送人（店铺名）。 */
    public static String smsSender = "";

    // 当前店铺
    public static List<UserLoginBean.StoresBean> stores = new ArrayList<>();
    /**
     * storeId and currentStoreId carry the same id after useStore; StoreUtil matches stores
     * against currentStoreId.
     */
    public static String storeId = "";
    public static String currentStoreId = "";
    public static String storeName = "";
    public static String shopName = "";
    public static String currentStoreName = "";
    public static String storePhone = "";
    public static String shopPhone = "";
    public static String storeAddress = "";
    public static String shopAddress = "";
    public static String currentStoreAddress = "";
    /**
     * useStore leaves currentStoreAddressJson unchanged; saveCurrentStore persists whatever it
     * holds.
     */
    public static String currentStoreAddressJson = "";
    /**
     * After useStore both point to the same object, so a setName through one is seen through the
     * other.
     */
    public static UserLoginBean.StoresBean storeInfo;
    public static UserLoginBean.StoresBean currentStoreBean;

    // 蓝牙打印
    public static String printerAddress = "";
    /**
     * Two separate flags; no code here keeps them equal.
     */
    public static boolean printerEnabled;
    public static boolean printEnabled;
    /** 打印样式：1 为 58mm 小票，其他为 80mm。 */
    public static int printerType = 1;
    public static int printMode = 1;
    public static int printStyle = 1;

    // 账务上报
    public static String reportCompanyId = "";
    /**
     * One key and company id pair per province, all empty until assigned elsewhere.
     */
    public static String reportKey = "";
    public static String dataReportKey = "";
    public static String dataReportCompanyId = "";
    public static String guangdongReportKey = "";
    public static String guangdongReportCompanyId = "";
    public static String guangxiReportKey = "";
    public static String guangxiReportCompanyId = "";
    public static String anhuiReportKey = "";
    public static String anhuiReportCompanyId = "";
    public static String jiangsuReportKey = "";
    public static String jiangsuReportCompanyId = "";
    public static String hebeiReportKey = "";
    public static String hebeiReportCompanyId = "";
    public static String jiangxiReportKey = "";
    public static String jiangxiReportCompanyId = "";

    /** 把 store 设为当前店铺，写齐它的各个名字。 */
    public static void useStore(UserLoginBean.StoresBean store) {
        // store must be non-null, or getStoreId throws after the two bean fields are already set.
        storeInfo = currentStoreBean = store;
        storeId = currentStoreId = store.getStoreId();
        // smsSender is written here too, so it tracks the current store's name.
        storeName = shopName = currentStoreName = smsSender = store.getName();
        storePhone = shopPhone = store.getContactInfo();
        storeAddress = shopAddress = currentStoreAddress = store.getFullAddress();
    }
}
