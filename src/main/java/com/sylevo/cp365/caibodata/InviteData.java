/*
 * Standalone response model, not a CallBackData, with a code and a data object. The data object
 * holds the invite code, the share url, title, content and image, and the invited friends.
 */
package com.sylevo.cp365.caibodata;

import java.util.List;

/** Answer of getInviteData: the user's invite code, what a share carries and the friends invited. */
public class InviteData {
    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String inviteCode;
        private String shareUrl;
        private String shareTitle;
        private String shareContent;
        private String shareImg;
        /**
         * Friends arrive as bare strings, not objects. The list is null when the JSON omits it,
         * and Gson keeps any duplicates.
         */
        private List<String> friends;

        public String getInviteCode() {
            return inviteCode;
        }

        public String getShareUrl() {
            return shareUrl;
        }

        public String getShareTitle() {
            return shareTitle;
        }

        public String getShareContent() {
            return shareContent;
        }

        public String getShareImg() {
            return shareImg;
        }

        public List<String> getFriends() {
            return friends;
        }
    }
}
