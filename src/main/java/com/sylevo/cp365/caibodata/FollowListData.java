package com.sylevo.cp365.caibodata;

/** Answer of getFollowList: the users a user follows, or the user's fans. */
public class FollowListData extends ListData<FollowListData.DataBean> {
    /**
     * Binds ListData's T, so the row type can be read from this class's declaration.
     */
    public static class DataBean {
        private String nick_name;
        private String head;

        public String getNick_name() {
            return nick_name;
        }

        public String getHead() {
            return head;
        }
    }
}
