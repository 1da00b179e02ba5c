/*
 * Stand-in for the phone maker's union SDK (com.vivo.unionsdk.open: sign-in, real-name, pay, exit),
 * which no public registry serves. Written from the project's calls only; VivoUnionSDK says how it answers.
 */
package com.vivo.unionsdk.open;

/**
 * One pay request, made with the Builder.
 */
public class VivoPayInfo {
    private String appId;
    private String cpOrderNo;
    private String extInfo;
    private String notifyUrl;
    private String orderAmount;
    private String productDesc;
    private String productName;
    private String vivoSignature;
    private String extUid;

    private VivoPayInfo() {
    }

    public String getCpOrderNo() {
        return cpOrderNo;
    }

    public String getExtUid() {
        return extUid;
    }

    String getNotifyUrl() {
        return notifyUrl;
    }

    String getOrderAmount() {
        return orderAmount;
    }

    String getVivoSignature() {
        return vivoSignature;
    }

    @Override
    public String toString() {
        return "VivoPayInfo{appId=" + appId + ", cpOrderNo=" + cpOrderNo + ", orderAmount=" + orderAmount
                + ", productName=" + productName + ", productDesc=" + productDesc + ", extInfo=" + extInfo
                + ", notifyUrl=" + notifyUrl + ", extUid=" + extUid + ", signed=" + (vivoSignature != null
                && !vivoSignature.isEmpty()) + "}";
    }

    public static class Builder {
        private final VivoPayInfo info = new VivoPayInfo();

        public Builder setAppId(String appId) {
            info.appId = appId;
            return this;
        }

        public Builder setCpOrderNo(String cpOrderNo) {
            info.cpOrderNo = cpOrderNo;
            return this;
        }

        public Builder setExtInfo(String extInfo) {
            info.extInfo = extInfo;
            return this;
        }

        public Builder setNotifyUrl(String notifyUrl) {
            info.notifyUrl = notifyUrl;
            return this;
        }

        public Builder setOrderAmount(String orderAmount) {
            info.orderAmount = orderAmount;
            return this;
        }

        public Builder setProductDesc(String productDesc) {
            info.productDesc = productDesc;
            return this;
        }

        public Builder setProductName(String productName) {
            info.productName = productName;
            return this;
        }

        public Builder setVivoSignature(String vivoSignature) {
            info.vivoSignature = vivoSignature;
            return this;
        }

        public Builder setExtUid(String extUid) {
            info.extUid = extUid;
            return this;
        }

        public VivoPayInfo build() {
            return info;
        }
    }
}
