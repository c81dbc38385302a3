package com.sylevo.cp365.caibodata;

/** Answer of entering a one-to-one room: the member type. */
public class EnterRoomData extends CallBackData {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * A string code; compare with equals.
         */
        String type;

        public String getType() {
            return type;
        }
    }
}
