package com.sylevo.cp365.caibodata;

/** Who pays for a call (amount_status "1" this user, "2" the peer after accepting) and at what price. */
public class CheckChargeData extends CallBackData {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        String groupId;
        /**
         * Compare with equals against "1" or "2"; it is null when absent.
         */
        String amount_status;
        /**
         * Both prices are strings as served; parse them before arithmetic.
         */
        String videoPrice;
        String voicePrice;
        String content;

        public String getGroupId() {
            return groupId;
        }

        public String getAmount_status() {
            return amount_status;
        }

        public String getVideoPrice() {
            return videoPrice;
        }

        public String getVoicePrice() {
            return voicePrice;
        }

        public String getContent() {
            return content;
        }
    }
}
