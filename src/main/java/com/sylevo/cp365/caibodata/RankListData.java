/*
 * Holds the ranking list inside a DataBean, each entry carrying one image string.
 */
package com.sylevo.cp365.caibodata;

import java.util.List;

/** The charm ranking, first place first. */
public class RankListData extends CallBackData {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }
    }

    /**
     * Nested directly in RankListData rather than in DataBean.
     */
    public static class ListBean {
        private String image;

        public String getImage() {
            return image;
        }
    }
}
