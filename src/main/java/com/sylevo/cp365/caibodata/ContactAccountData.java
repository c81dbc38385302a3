package com.sylevo.cp365.caibodata;

/** Answer of getContactAccount: the phone number, WeChat or QQ account asked for. */
public class ContactAccountData extends BaseStatus {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * One value whatever was asked for: a number, a WeChat account or a QQ account.
         */
        private String contact;

        public String getContact() {
            return contact;
        }
    }
}
