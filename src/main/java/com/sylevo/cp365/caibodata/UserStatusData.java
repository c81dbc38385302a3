package com.sylevo.cp365.caibodata;

/** Answer of getUserStatus: the user's switches; contact_status "1" = contact details shown. */
public class UserStatusData {
    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Any value but "1" hides the contact details.
         */
        private String contact_status;

        public String getContact_status() {
            return contact_status;
        }
    }
}
