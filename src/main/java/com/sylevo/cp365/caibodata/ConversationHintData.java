package com.sylevo.cp365.caibodata;

/** The input hint of a free chat, with whether read marks are sent and whether the user is VIP ("0" = yes). */
public class ConversationHintData extends CallBackData {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        String content;
        /**
         * Both status fields are strings: "0".equals(vip_status) means VIP, and null never
         * matches.
         */
        String msg_status;
        String vip_status;

        public String getContent() {
            return content;
        }

        public String getMsg_status() {
            return msg_status;
        }

        public String getVip_status() {
            return vip_status;
        }
    }
}
