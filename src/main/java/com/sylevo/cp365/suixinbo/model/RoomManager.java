package com.sylevo.cp365.suixinbo.model;

/** The AV room and IM group of the call or room the app is in. */
public class RoomManager {
    /**
     * Static, so there is one room at a time for the whole process. 0 and "" mean none, as clear
     * sets them.
     */
    private static int roomId;
    private static String imGroupId = "";

    public static int getRoomId() {
        return roomId;
    }

    public static void setRoomId(int id) {
        roomId = id;
    }

    public static String getImGroupId() {
        return imGroupId;
    }

    public static void setImGroupId(String groupId) {
        imGroupId = groupId;
    }

    public static void clear() {
        roomId = 0;
        imGroupId = "";
    }
}
