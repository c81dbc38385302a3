package com.sylevo.cp365.caibodata;

/** Answer of checkContactStatus: may the viewer see a contact, and what to confirm first. */
public class ContactStatusData extends BaseStatus {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /** "1": seen before, shown without asking. */
        private String look_status;
        /**
         * content1 and content2 are display text, shown as served.
         */
        private String content1;
        private String content2;

        public String getLook_status() {
            return look_status;
        }

        public String getContent1() {
            return content1;
        }

        public String getContent2() {
            return content2;
        }
    }
}
