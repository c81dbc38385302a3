package com.sylevo.cp365.caibodata;

import java.util.List;

/** Entry into the match pool: its record id, avatars of users in the pool and their number. */
public class MatchPoolData extends CallBackData {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * The id of this entry in the pool.
         */
        String detailId;
        List<String> imges_list;
        /**
         * A primitive, unlike most counts here, so it is never null and starts at 0.
         */
        int num;

        public String getDetailId() {
            return detailId;
        }

        public List<String> getImges_list() {
            return imges_list;
        }

        public int getNum() {
            return num;
        }
    }
}
