/*
 * Response model for one user's profile page: BaseStatus supplies the status, and data holds the
 * profile. Nested types cover the city and received count, the call price and status, avatar lists
 * of fans and visitors, and received gifts. Counts, flags, distance and rates are all strings, so
 * callers compare flags with equals and parse numbers themselves. Any part missing from the JSON
 * is left null by Gson.
 */
package com.sylevo.cp365.caibodata;

import java.util.List;

/** Answer of getLiveHomepage: a user's profile as shown on the home page. */
public class LiveHomepageBean extends BaseStatus {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String userName;
        private String head;
        private String FKID;
        /** "1" free, "2"/"3" busy, "0"/"4" offline. */
        private String answer;
        private String roodId;
        private String placeId;
        private String user_level;
        private String her_vip_img;
        private String distance;
        private String user_tag;
        /** "1" male, "2" female. */
        private String sex;
        private String age;
        private String signature;
        private Profile profile;
        private String fansSum;
        private String followSum;
        /** "1": the viewer follows this user. */
        private String isfollow;
        /**
         * Both answeringRate and score are strings whose format is not checked here, so parse them
         * defensively.
         */
        private String answeringRate;
        private String score;
        private UserSetting userSetting;
        /**
         * fansList and visiting both use HeadBean, so entries from either list are parsed the same
         * way.
         */
        private List<HeadBean> fansList;
        private List<GiftBean> giftList;
        /**
         * A separate server value, not derived from giftList's size, so the two may differ.
         */
        private String giftCount;
        private List<HeadBean> visiting;

        public String getUserName() {
            return userName;
        }

        public String getHead() {
            return head;
        }

        public String getFKID() {
            return FKID;
        }

        /**
         * Compare with equals against the codes above; a null or unknown value matches none of
         * them.
         */
        public String getAnswer() {
            return answer;
        }

        public String getRoodId() {
            return roodId;
        }

        public String getPlaceId() {
            return placeId;
        }

        public String getUser_level() {
            return user_level;
        }

        public String getHer_vip_img() {
            return her_vip_img;
        }

        public String getDistance() {
            return distance;
        }

        public String getUser_tag() {
            return user_tag;
        }

        public String getSex() {
            return sex;
        }

        public String getAge() {
            return age;
        }

        public String getSignature() {
            return signature;
        }

        public Profile getProfile() {
            return profile;
        }

        public String getFansSum() {
            return fansSum;
        }

        public String getFollowSum() {
            return followSum;
        }

        /**
         * Null when the field is missing, which an equals("1") check treats as not following.
         */
        public String getIsfollow() {
            return isfollow;
        }

        public String getAnsweringRate() {
            return answeringRate;
        }

        public String getScore() {
            return score;
        }

        public UserSetting getUserSetting() {
            return userSetting;
        }

        public List<HeadBean> getFansList() {
            return fansList;
        }

        public List<GiftBean> getGiftList() {
            return giftList;
        }

        public String getGiftCount() {
            return giftCount;
        }

        public List<HeadBean> getVisiting() {
            return visiting;
        }

        /**
         * Only the city and the received count, both strings.
         */
        public static class Profile {
            private String city;
            private String receiveSum;

            public String getCity() {
                return city;
            }

            public String getReceiveSum() {
                return receiveSum;
            }
        }

        public static class UserSetting {
            /**
             * Kept apart from videoStatus, so a price can be present while the user is not taking
             * calls.
             */
            private String videoPrice;
            /** "0": takes video calls. */
            private String videoStatus;

            public String getVideoPrice() {
                return videoPrice;
            }

            public String getVideoStatus() {
                return videoStatus;
            }
        }

        /** A fan or a visitor: only the avatar is shown. */
        public static class HeadBean {
            private String head;

            public String getHead() {
                return head;
            }
        }

        public static class GiftBean {
            private String image;
            /**
             * A count string shown beside the gift image, parsed by the caller if needed.
             */
            private String sum;

            public String getImage() {
                return image;
            }

            public String getSum() {
                return sum;
            }
        }

        /** A feed entry; the page keeps an empty list of them. */
        public static class FeedBean {
        }
    }
}
