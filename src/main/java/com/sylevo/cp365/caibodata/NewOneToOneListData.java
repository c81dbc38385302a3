/*
 * Holds a page of user rows read through getters, with equals and hashCode that treat rows with
 * the same nick name as one user.
 */
package com.sylevo.cp365.caibodata;

/** A page of users online or nearby: status 1 online, 3 busy, 4 offline. */
public class NewOneToOneListData extends ListData<NewOneToOneListData.DataBean> {
    public static class DataBean {
        private String status;
        private String nick_name;
        private String distance;
        private String login_date;
        private String user_img;

        public String getStatus() {
            return status;
        }

        public String getNick_name() {
            return nick_name;
        }

        public String getDistance() {
            return distance;
        }

        public String getLogin_date() {
            return login_date;
        }

        public String getUser_img() {
            return user_img;
        }

        /** The same user, by nick name. */
        @Override
        public boolean equals(Object o) {
            // True only when both rows have the same non-null nick name; status, distance and
            // login date are ignored, so a row that went from online to busy still matches its
            // earlier copy.
            return o instanceof DataBean && nick_name != null && nick_name.equals(((DataBean) o).nick_name);
        }

        @Override
        public int hashCode() {
            // 0 for a null nick name; otherwise the nick name's hash, the same field equals
            // compares.
            return nick_name == null ? 0 : nick_name.hashCode();
        }
    }
}
