/*
 * Carries one channel's banner rows as string fields read through getters, each pairing a picture
 * with a typeId and the fields its target needs.
 */
package com.sylevo.cp365.caibodata;

/** Banners of a channel: typeId 0 web page, 1 home page, 2 live room, 4 VIP, 5 recharge, 6 typed web page. */
public class LiveRecreationListBannerData extends ListData<LiveRecreationListBannerData.DataBean> {
    public static class DataBean {
        private String picUrl;
        /**
         * A string, not a number, so compare it with values such as "2" by equals rather than
         * parsing.
         */
        private String typeId;
        private String h5Url;
        private String shareContent;
        private String shareImg;
        private String title;
        private String nickName;
        private String roomId;
        private String placeId;

        public String getPicUrl() {
            return picUrl;
        }

        public String getTypeId() {
            return typeId;
        }

        public String getH5Url() {
            return h5Url;
        }

        public String getShareContent() {
            return shareContent;
        }

        public String getShareImg() {
            return shareImg;
        }

        public String getTitle() {
            return title;
        }

        public String getNickName() {
            return nickName;
        }

        public String getRoomId() {
            return roomId;
        }

        public String getPlaceId() {
            return placeId;
        }
    }
}
