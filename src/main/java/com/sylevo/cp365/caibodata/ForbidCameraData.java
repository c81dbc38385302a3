package com.sylevo.cp365.caibodata;

/** Whether this user's camera is forbidden for a peer (user_value "4") and the note shown. */
public class ForbidCameraData extends CallBackData {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * A string: "4".equals(user_value) means forbidden, and null compares false.
         */
        String user_value;
        String user_message;

        public String getUser_value() {
            return user_value;
        }

        public String getUser_message() {
            return user_message;
        }
    }
}
