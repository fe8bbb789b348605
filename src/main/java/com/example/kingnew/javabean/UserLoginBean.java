package com.example.kingnew.javabean;

import java.io.Serializable;
import java.util.List;

/**
 * 登录返回的用户、公司与店铺。
 */
public class UserLoginBean {
    private List<StoresBean> stores;

    public List<StoresBean> getStores() {
        return stores;
    }

    public static class StoresBean implements Serializable {
        private String storeId;
        private String name;

        public String getStoreId() {
            return storeId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
