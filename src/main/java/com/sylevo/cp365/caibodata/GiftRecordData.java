package com.sylevo.cp365.caibodata;

import java.util.List;

/** Answer of getGiftRecords: the gifts a user received or sent, newest first. */
public class GiftRecordData extends BaseStatus {
    /**
     * The rows sit directly in data; null when absent.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String gift_name;
        private String image;
        /**
         * How many were given, as a string; parse it before summing.
         */
        private String sum;
        /** The other side: who sent or received it. */
        private String nick_name;

        public String getGift_name() {
            return gift_name;
        }

        public String getImage() {
            return image;
        }

        public String getSum() {
            return sum;
        }

        public String getNick_name() {
            return nick_name;
        }
    }
}
