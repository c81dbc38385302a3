package com.sylevo.cp365.caibodata;

/** A created room: its id, place id and the one-to-one place id used as the AV room number. */
public class RoomIdData extends CallBackData {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        String roomID;
        String placeID;
        /**
         * Use this one, not placeID, as the AV room number.
         */
        String onetoone_place_id;

        public String getRoomID() {
            return roomID;
        }

        public String getPlaceID() {
            return placeID;
        }

        public String getOnetoone_place_id() {
            return onetoone_place_id;
        }
    }
}
