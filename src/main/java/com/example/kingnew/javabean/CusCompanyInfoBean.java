/*
 * One company record found by name. The class has only getters, and no constructor or setter in it
 * sets the fields.
 */
package com.example.kingnew.javabean;

/**
 * 按名称查到的企业（工商登记信息）。
 */
public class CusCompanyInfoBean {
    private String corporateName;
    private String corporateNo;
    private String legalRepresentative;
    private String businessLicenseCode;

    public String getCorporateName() {
        return corporateName;
    }

    public String getCorporateNo() {
        return corporateNo;
    }

    public String getLegalRepresentative() {
        return legalRepresentative;
    }

    public String getBusinessLicenseCode() {
        return businessLicenseCode;
    }
}
