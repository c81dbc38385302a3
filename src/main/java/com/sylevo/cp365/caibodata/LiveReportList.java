package com.sylevo.cp365.caibodata;

import java.util.List;

/** Answer of getReportList: the reasons a user can be reported for. */
public class LiveReportList extends BaseStatus {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /**
         * One reason, shown as a choice when reporting a user.
         */
        private String content;

        public String getContent() {
            return content;
        }
    }
}
