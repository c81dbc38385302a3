/*
 * Response model for a single user record under data. It has plain string getters for the user's
 * names, id, avatar, level and VIP image.
 */
package com.sylevo.cp365.caibodata;

/** A free user to call from the match pool. */
public class FreeAnchorData extends CallBackData {
    /**
     * Gson leaves this null when the response has no data object, so callers check it before
     * reading fields.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        String nick_name;
        String user_level;
        String vip_img;
        String user_name;
        String user_id;
        String user_img;

        public String getNick_name() {
            return nick_name;
        }

        public String getUser_level() {
            return user_level;
        }

        public String getVip_img() {
            return vip_img;
        }

        public String getUser_name() {
            return user_name;
        }

        public String getUser_id() {
            return user_id;
        }

        public String getUser_img() {
            return user_img;
        }
    }
}
