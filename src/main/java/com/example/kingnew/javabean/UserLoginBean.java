/*
 * Login reply reduced to the list of the user's stores. Each StoresBean holds the store's name,
 * contact and a five-level address, with text and numeric codes for each level. getFullAddress
 * joins the address text into one line for display. Setters let a store's details be edited in
 * place after login.
 */
package com.example.kingnew.javabean;

import java.io.Serializable;
import java.util.List;

/**
 * 登录返回的用户、公司与店铺。
 */
public class UserLoginBean {
    /**
     * Stays null unless the reply sets it; nothing here initializes it.
     */
    private List<StoresBean> stores;

    public List<StoresBean> getStores() {
        return stores;
    }

    /**
     * Serializable so a single store can be written out with Java serialization; the outer
     * UserLoginBean is not.
     */
    public static class StoresBean implements Serializable {
        private String storeId;
        private String name;
        private String contactInfo;
        private String addressId;
        private String province;
        /**
         * Numeric region codes are ints and default to 0 when the reply has no value.
         */
        private int provinceCode;
        private String city;
        private int cityCode;
        private String county;
        private int countyCode;
        private String town;
        private int townCode;
        private String street1;

        public String getStoreId() {
            return storeId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getContactInfo() {
            return contactInfo;
        }

        public void setContactInfo(String contactInfo) {
            this.contactInfo = contactInfo;
        }

        public String getAddressId() {
            return addressId;
        }

        public void setAddressId(String addressId) {
            this.addressId = addressId;
        }

        public String getProvince() {
            return province;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public int getProvinceCode() {
            return provinceCode;
        }

        public void setProvinceCode(int provinceCode) {
            this.provinceCode = provinceCode;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public int getCityCode() {
            return cityCode;
        }

        public void setCityCode(int cityCode) {
            this.cityCode = cityCode;
        }

        public String getCounty() {
            return county;
        }

        public void setCounty(String county) {
            this.county = county;
        }

        public int getCountyCode() {
            return countyCode;
        }

        public void setCountyCode(int countyCode) {
            this.countyCode = countyCode;
        }

        public String getTown() {
            return town;
        }

        public void setTown(String town) {
            this.town = town;
        }

        public int getTownCode() {
            return townCode;
        }

        public void setTownCode(int townCode) {
            this.townCode = townCode;
        }

        public String getStreet1() {
            return street1;
        }

        public void setStreet1(String street1) {
            this.street1 = street1;
        }

        /** 省市县镇街道连在一起（没有的部分略过）。 */
        public String getFullAddress() {
            // Builds the string from the five parts in a fixed order, from largest region to
            // smallest, with no separator between parts.
            StringBuilder sb = new StringBuilder();
            // Example: province "A", city "B", county null, town "无", street1 "C" gives "ABC".
            for (String part : new String[]{province, city, county, town, street1}) {
                // Skips null and the literal placeholder 无; an empty string adds nothing anyway.
                if (part != null && !"无".equals(part)) {
                    sb.append(part);
                }
            }
            // Returns "" rather than null when every part is skipped.
            return sb.toString();
        }
    }
}
