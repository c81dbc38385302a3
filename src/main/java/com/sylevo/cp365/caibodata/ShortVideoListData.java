package com.sylevo.cp365.caibodata;

import java.io.Serializable;
import java.util.List;

/** Answer of getShortVideoList: a page of a user's short videos. */
public class ShortVideoListData extends BaseStatus {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Serializable, so any field added here must be serializable too.
     */
    public static class DataBean implements Serializable {
        private String img_url;

        public String getImg_url() {
            return img_url;
        }
    }
}
