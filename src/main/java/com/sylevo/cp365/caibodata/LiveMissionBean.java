package com.sylevo.cp365.caibodata;

/** Answer of getLiveMission: the gold a finished mission gives, empty for none. */
public class LiveMissionBean {
    private String code;
    private DataBean data;

    /**
     * This answer does not extend BaseStatus, so the code is read here directly.
     */
    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * A count sent as a string; parse it before doing arithmetic on it.
         */
        private String goldCount;

        public String getGoldCount() {
            return goldCount;
        }
    }
}
