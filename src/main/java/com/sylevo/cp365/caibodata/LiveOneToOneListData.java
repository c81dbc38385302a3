/*
 * Holds one page of the anchor list as DataBean rows read only through getters, each either an
 * anchor with room, price and profile fields or an ad row whose ads sit in adveList. equals and
 * hashCode decide when two rows count as the same, using the ad id for ad rows and the nick name
 * for the rest.
 */
package com.sylevo.cp365.caibodata;

import java.util.List;

/**
 * A page of anchors: status 1 online, 2 live, 3 busy, 4 offline; liveStatus 1 video, 2 audio.
 * A row with adveType "1" is an inline ad (adveList).
 */
public class LiveOneToOneListData extends ListData<LiveOneToOneListData.DataBean> {
    public static class DataBean {
        private String adveType;
        private String status;
        private String nickName;
        private String roomId;
        private String placeId;
        private String img;
        private String price;
        private String liveStatus;
        private String distance;
        private String sex;
        private String age;
        private String user_level;
        private String vip_img;
        /**
         * Filled for ad rows; equals reads only its first element.
         */
        private List<DataSubBean> adveList;

        public String getAdveType() {
            return adveType;
        }

        public String getStatus() {
            return status;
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

        public String getImg() {
            return img;
        }

        public String getPrice() {
            return price;
        }

        public String getLiveStatus() {
            return liveStatus;
        }

        public String getDistance() {
            return distance;
        }

        public String getSex() {
            return sex;
        }

        public String getAge() {
            return age;
        }

        public String getUser_level() {
            return user_level;
        }

        public String getVip_img() {
            return vip_img;
        }

        public List<DataSubBean> getAdveList() {
            return adveList;
        }

        /** The same anchor (by nick name) or the same ad row. */
        @Override
        public boolean equals(Object o) {
            // A null argument or any other type is never equal.
            if (!(o instanceof DataBean)) {
                return false;
            }
            DataBean other = (DataBean) o;
            // The branch is chosen by this row's adveType alone. An ad row matches only another ad
            // row whose first ad has the same id, so both lists need at least one ad. Any other
            // row matches by non-null nick name: e.g. two rows with nickName "A" are equal even
            // when their status or price differ, while a row with a null nick name equals no row.
            return "1".equals(adveType) ? "1".equals(other.adveType) && adveList.get(0).id.equals(other.adveList.get(0).id)
                    : nickName != null && nickName.equals(other.nickName);
        }

        @Override
        public int hashCode() {
            // Hashes by nick name alone, 0 when it is null, so anchor rows that equals accepts
            // share a hash.
            return nickName == null ? 0 : nickName.hashCode();
        }

        /** An ad: skip_type 0 web, 1 home page, 4 VIP, 5 recharge, 6 typed web page. */
        public static class DataSubBean {
            private String id;
            private String adve_img;
            private String skip_type;
            private String skip_url;

            public String getId() {
                return id;
            }

            public String getAdve_img() {
                return adve_img;
            }

            public String getSkip_type() {
                return skip_type;
            }

            public String getSkip_url() {
                return skip_url;
            }
        }
    }
}
