/*
 * Reply to the query for the shop's company record on one reporting platform. The code decides how
 * to read the rest: 200 means data holds the record, and 201 means the platform's agreement has
 * not yet been accepted. data holds the company's registration, licence and contact details.
 * Getters only, so the fields are filled from outside this code.
 */
package com.example.kingnew.javabean;

/**
 * 店铺在某个上报平台的企业信息：code 200 有记录（data），201 尚未同意该平台协议。
 */
public class ReportCompanyBean {
    private int code;
    private String message;
    /**
     * Only meaningful when code is 200; for other codes, do not rely on its contents.
     */
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String reportCompanyId;
        private String reportKey;
        /**
         * A plain int copied from the reply; its values are not interpreted here.
         */
        private int reportType;
        /**
         * A count as sent by the server; nothing here changes it.
         */
        private int reportHistoryNum;
        private String companyName;
        private String creditCode;
        private String businessLicense;
        /** 许可证有效期（秒） */
        private long businessLicenseEndDate;
        private String operName;
        private String orgNo;
        private String contactName;
        private String contactPhone;

        public String getReportCompanyId() {
            return reportCompanyId;
        }

        public String getReportKey() {
            return reportKey;
        }

        public int getReportType() {
            return reportType;
        }

        public int getReportHistoryNum() {
            return reportHistoryNum;
        }

        public String getCompanyName() {
            return companyName;
        }

        public String getCreditCode() {
            return creditCode;
        }

        public String getBusinessLicense() {
            return businessLicense;
        }

        public long getBusinessLicenseEndDate() {
            return businessLicenseEndDate;
        }

        public String getOperName() {
            return operName;
        }

        public String getOrgNo() {
            return orgNo;
        }

        public String getContactName() {
            return contactName;
        }

        public String getContactPhone() {
            return contactPhone;
        }
    }
}
