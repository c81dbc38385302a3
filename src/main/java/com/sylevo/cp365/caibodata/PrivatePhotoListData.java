package com.sylevo.cp365.caibodata;

import java.io.Serializable;
import java.util.List;

/** Answer of getPrivatePhotoList: a page of a user's photos as the viewer may see them. */
public class PrivatePhotoListData extends BaseStatus {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Serializable, so every field type must stay serializable; all of them are strings now.
     */
    public static class DataBean implements Serializable {
        private String img_id;
        private String img_url;
        /** The price in gold; "0" is free. */
        private String amount;
        /** "1": the viewer may see the photo unblurred. */
        private String look_status;
        private String user_nick_name;

        /**
         * Builds a row locally; img_id is not set, so getImg_id returns null for such rows.
         */
        public DataBean(String img_url, String amount, String look_status, String user_nick_name) {
            this.img_url = img_url;
            this.amount = amount;
            this.look_status = look_status;
            this.user_nick_name = user_nick_name;
        }

        public String getImg_id() {
            return img_id;
        }

        public String getImg_url() {
            return img_url;
        }

        public String getAmount() {
            return amount;
        }

        public String getLook_status() {
            return look_status;
        }

        public String getUser_nick_name() {
            return user_nick_name;
        }
    }
}
