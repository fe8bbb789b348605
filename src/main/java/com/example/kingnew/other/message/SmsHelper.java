/*
 * Holds SmsRequest, a holder of final fields for one SMS send.
 */
package com.example.kingnew.other.message;

import java.util.List;

/**
 * 短信。
 */
public class SmsHelper {

    /** 一次发送：短信类型、业务场景、是否发给全部客户、客户 id、签名（店铺名）和正文。 */
    public static class SmsRequest {
        public final int type;
        public final int scene;
        public final boolean toAll;
        public final List<String> customerIds;
        public final String signName;
        public final String content;

        public SmsRequest(int type, int scene, boolean toAll, List<String> customerIds, String signName, String content) {
            this.type = type;
            this.scene = scene;
            this.toAll = toAll;
            // The list is stored as passed, not copied, so later changes to the caller's list show
            // here.
            this.customerIds = customerIds;
            this.signName = signName;
            this.content = content;
        }
    }
}
