/*
 * Wraps the Mine tab header data in BaseStatus: DataBean holds the profile, counts and badges, and
 * UserSetting holds the video and voice switches.
 */
package com.sylevo.cp365.caibodata;

/** Answer of getUserInfo: the signed-in user's header on the Mine tab, counts as strings. */
public class LiveUserInfo extends BaseStatus {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String head;
        /** "1": the user may see the visitors. */
        private String visiting_status;
        /**
         * A string like every other count here, so it must be parsed before any arithmetic or
         * comparison by size.
         */
        private String visiting_num;
        private String user_level;
        /** Empty when not VIP. */
        private String vip_img;
        /** "1" male, "2" female. */
        private String sex;
        private String FKID;
        private String followSum;
        private String fansSum;
        private String photoNum;
        private String videoNum;
        /**
         * UserSetting is a sibling nested class, not one inside DataBean, so it is named
         * LiveUserInfo.UserSetting.
         */
        private UserSetting userSetting;

        public String getHead() {
            return head;
        }

        public String getVisiting_status() {
            return visiting_status;
        }

        public String getVisiting_num() {
            return visiting_num;
        }

        public String getUser_level() {
            return user_level;
        }

        public String getVip_img() {
            return vip_img;
        }

        public String getSex() {
            return sex;
        }

        public String getFKID() {
            return FKID;
        }

        public String getFollowSum() {
            return followSum;
        }

        public String getFansSum() {
            return fansSum;
        }

        public String getPhotoNum() {
            return photoNum;
        }

        public String getVideoNum() {
            return videoNum;
        }

        public UserSetting getUserSetting() {
            return userSetting;
        }
    }

    /** "-1" on both: do not disturb. */
    public static class UserSetting {
        /**
         * Do not disturb needs this and voiceStatus both at "-1"; one of them alone does not
         * count.
         */
        private String videoStatus;
        private String voiceStatus;

        public String getVideoStatus() {
            return videoStatus;
        }

        public String getVoiceStatus() {
            return voiceStatus;
        }
    }
}
