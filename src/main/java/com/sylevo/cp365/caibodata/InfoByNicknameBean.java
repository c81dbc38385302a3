package com.sylevo.cp365.caibodata;

/** A user's public profile, looked up by nickname (the IM identifier). */
public class InfoByNicknameBean extends CallBackData {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * userName and userId are separate from the nickname used for the lookup.
         */
        String userName;
        String userId;
        String head;
        String user_level;
        String vip_img;
        String fl_mora;

        public String getUserName() {
            return userName;
        }

        public String getUserId() {
            return userId;
        }

        public String getHead() {
            return head;
        }

        /** Image URL of the level badge, empty if none. */
        public String getUser_level() {
            // Check for null as well as empty before loading the image.
            return user_level;
        }

        /** Image URL of the VIP badge, empty if not VIP. */
        public String getVip_img() {
            return vip_img;
        }

        /** "1" when the user plays the mora game. */
        public String getFl_mora() {
            return fl_mora;
        }
    }
}
