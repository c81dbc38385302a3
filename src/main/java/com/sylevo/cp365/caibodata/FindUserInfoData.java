/*
 * Standalone response model, not a CallBackData: it has a code but no message, and data holds the
 * mobile, weixin and qq strings.
 */
package com.sylevo.cp365.caibodata;

/** Answer of findUserInfo: a user's contact details. */
public class FindUserInfoData {
    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String mobile;
        private String weixin;
        private String qq;

        public String getMobile() {
            return mobile;
        }

        public String getWeixin() {
            return weixin;
        }

        public String getQq() {
            return qq;
        }
    }
}
