package com.example.kingnew.common;

import com.example.kingnew.javabean.UserLoginBean;

/**
 * 店铺相关的工具。
 */
public class StoreUtil {

    /** 当前用户的店铺中是否已有这个名字。 */
    public static boolean exists(String name) {
        for (UserLoginBean.StoresBean store : AppConfig.stores) {
            if (name.equals(store.getName())) {
                return true;
            }
        }
        return false;
    }
}
