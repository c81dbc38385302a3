package com.sylevo.cp365.caibodata;

import java.util.List;

/** The prices a paid ("burn after reading") photo may ask. */
public class BurnPriceBean extends CallBackData {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Null unless the answer carries readList. Each entry pairs a wheel label with its price.
         */
        List<ReadListBean> readList;

        public List<ReadListBean> getReadList() {
            return readList;
        }

        public static class ReadListBean {
            String des;
            String prize;

            /** Label shown on the price wheel. */
            public String getDes() {
                return des;
            }

            /**
             * A string as served; parse it before comparing or summing.
             */
            public String getPrize() {
                return prize;
            }
        }
    }
}
