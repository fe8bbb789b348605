/*
 * Helpers over AppConfig's store state. rename updates the matching list entries and, for the
 * current store, the current bean, then calls saveCurrentStore. saveCurrentStore puts
 * currentStoreBean back into the list, recopies the alias fields from the current* fields and
 * writes the current id, name and address to the store SharedPreferences.
 */
package com.example.kingnew.common;

import android.content.Context;
import android.text.TextUtils;

import com.example.kingnew.javabean.UserLoginBean;
import com.google.gson.JsonObject;

/**
 * 店铺相关的工具。
 */
public class StoreUtil {

    /** 当前用户的店铺中是否已有这个名字。 */
    public static boolean exists(String name) {
        for (UserLoginBean.StoresBean store : AppConfig.stores) {
            // Exact, case-sensitive match; name must be non-null.
            if (name.equals(store.getName())) {
                return true;
            }
        }
        return false;
    }

    /** 店铺是否已有地址（服务器给过 addressId）。 */
    public static boolean hasAddress(UserLoginBean.StoresBean store) {
        return !TextUtils.isEmpty(store.getAddressId());
    }

    /** 店铺地址的 JSON 串，键与提交地址时相同（不含店铺名）。 */
    public static String toJson(UserLoginBean.StoresBean store) {
        JsonObject json = new JsonObject();
        json.addProperty("addressId", store.getAddressId());
        json.addProperty("provinceCode", store.getProvinceCode());
        json.addProperty("province", store.getProvince());
        json.addProperty("cityCode", store.getCityCode());
        json.addProperty("city", store.getCity());
        json.addProperty("countyCode", store.getCountyCode());
        json.addProperty("county", store.getCounty());
        json.addProperty("townCode", store.getTownCode());
        json.addProperty("town", store.getTown());
        json.addProperty("street1", store.getStreet1());
        return json.toString();
    }

    /** 店铺改名成功之后：店铺列表里它的名字跟着改；是当前店铺时，当前店铺的各个名字也跟着改。 */
    public static void rename(Context context, String storeId, String name) {
        for (UserLoginBean.StoresBean store : AppConfig.stores) {
            // Every entry with that id is renamed, not only the first.
            if (store.getStoreId().equals(storeId)) {
                store.setName(name);
            }
        }
        // Renaming a store other than the current one leaves the current aliases untouched.
        if (storeId.equals(AppConfig.currentStoreId)) {
            AppConfig.currentStoreBean.setName(name);
            saveCurrentStore(context);
        }
    }

    /** 当前店铺改过之后：同一件事的其他名字跟着改，并存入本地。 */
    public static void saveCurrentStore(Context context) {
        AppConfig.storeInfo = AppConfig.currentStoreBean;
        // Replacing by id makes the list hold the edited bean, so exists and later lookups see its
        // values.
        for (int i = 0; i < AppConfig.stores.size(); i++) {
            if (AppConfig.stores.get(i).getStoreId().equals(AppConfig.currentStoreId)) {
                AppConfig.stores.set(i, AppConfig.currentStoreBean);
            }
        }
        // Names and address come from currentStoreName and currentStoreAddress, not from the bean,
        // so those fields must already hold the new values; the phone comes from the bean.
        AppConfig.storeName = AppConfig.shopName = AppConfig.smsSender = AppConfig.currentStoreName;
        AppConfig.storePhone = AppConfig.shopPhone = AppConfig.currentStoreBean.getContactInfo();
        AppConfig.storeAddress = AppConfig.shopAddress = AppConfig.currentStoreAddress;
        // apply writes in the background, while the static fields above are already updated when
        // this returns.
        context.getSharedPreferences("store", Context.MODE_PRIVATE).edit()
                .putString("currentStoreId", AppConfig.currentStoreId)
                .putString("currentStoreName", AppConfig.currentStoreName)
                .putString("currentStoreAddress", AppConfig.currentStoreAddress)
                .putString("currentStoreAddressJson", AppConfig.currentStoreAddressJson)
                .apply();
    }
}
