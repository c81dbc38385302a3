package com.sylevo.cp365.caibodata;

/** Answer of a call heartbeat: camera bans and the peer's balance note. */
public class HeartBeatData extends CallBackData {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Strings compared with equals. forbid_message and amount_message are display text.
         */
        String forbid_status;
        String forbid_message;
        String amount_message;

        public String getForbid_status() {
            return forbid_status;
        }

        public String getForbid_message() {
            return forbid_message;
        }

        public String getAmount_message() {
            return amount_message;
        }
    }
}
