package com.sylevo.cp365.caibodata;

import com.google.gson.Gson;

import java.util.List;

/** Answer of publishing a paid photo: the photo as the server keeps it. */
public class BurnPublishBean extends CallBackData {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        String img_id;
        String img_url;

        /**
         * Lets a photo be wrapped for sending without a server answer.
         */
        public DataBean(String imgId, String imgUrl) {
            img_id = imgId;
            img_url = imgUrl;
        }

        public String getImg_id() {
            return img_id;
        }

        public String getImg_url() {
            return img_url;
        }

        /** The JSON payload of the BURN chat message. */
        @Override
        public String toString() {
            // Gson writes the fields by name, e.g. {"img_id":"7","img_url":"a.jpg"}. A null field
            // is left out, and renaming a field changes the payload.
            return new Gson().toJson(this);
        }
    }
}
