package com.sylevo.cp365.caibodata;

/** Channels of the Live tab: type "1" = a user list (status "online"/"nearby"), else an anchor channel (status = its number). */
public class TitleListData extends ListData<TitleListData.DataBean> {
    public static class DataBean {
        private String name;
        private String type;
        /**
         * Read it together with type: "online" or "nearby" for type "1", else a channel number.
         */
        private String status;

        public String getName() {
            return name;
        }

        public String getType() {
            return type;
        }

        public String getStatus() {
            return status;
        }
    }
}
