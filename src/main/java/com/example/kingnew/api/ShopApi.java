package com.example.kingnew.api;

/**
 * 店铺服务的接口入口。
 */
public class ShopApi {
    public static CropApi cropApi = new CropApi();
    public static PolicyService policyService = new PolicyService();
}
