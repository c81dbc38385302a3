package com.sylevo.cp365.caibodata;

/** Answer of the top and hello calls: on "0000", data.interval_time is the cooldown in seconds. */
public class CountdownData extends CallBackData {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Seconds: 90 means a minute and a half. It is 0 when the key is absent.
         */
        private int interval_time;

        public int getInterval_time() {
            return interval_time;
        }
    }
}
