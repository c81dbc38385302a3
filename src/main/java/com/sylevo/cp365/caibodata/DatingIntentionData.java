package com.sylevo.cp365.caibodata;

/** Answer of getDatingIntention: what a user is looking for. */
public class DatingIntentionData extends BaseStatus {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Display text; null unless the answer carries it.
         */
        private String dating_intention;

        public String getDating_intention() {
            return dating_intention;
        }
    }
}
