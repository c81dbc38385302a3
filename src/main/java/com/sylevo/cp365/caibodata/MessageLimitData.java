package com.sylevo.cp365.caibodata;

/** Answer of the paid-chat message check: "0000" may send, "0005" balance too low; content1 is the input hint. */
public class MessageLimitData extends CallBackData {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Only a hint text; whether the user may send rests on the answer code, not on this field.
         */
        String content1;

        public String getContent1() {
            return content1;
        }
    }
}
