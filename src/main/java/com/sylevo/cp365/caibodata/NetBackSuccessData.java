/*
 * Holds the data of a deduction answer on top of CallBackData, every value a string.
 */
package com.sylevo.cp365.caibodata;

/** Answer of a deduction: the signature, prices, balance status and price note. */
public class NetBackSuccessData extends CallBackData {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Package-private with no setters, so only a deserializer or code in this package can fill
         * these fields.
         */
        String sign;
        String videoPrice;
        String voicePrice;
        String status;
        String price_content;

        public String getSign() {
            return sign;
        }

        public String getVideoPrice() {
            return videoPrice;
        }

        public String getVoicePrice() {
            return voicePrice;
        }

        public String getStatus() {
            return status;
        }

        public String getPrice_content() {
            return price_content;
        }
    }
}
