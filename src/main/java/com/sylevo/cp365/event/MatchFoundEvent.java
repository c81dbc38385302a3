/*
 * An immutable bundle of one incoming call's ids and the caller's display data, filled once by the
 * constructor and read only through getters. Nothing is checked, so nulls pass through as given.
 */
package com.sylevo.cp365.event;

/** A user in the match pool is being called by a match: the call's data, to accept at once. */
public class MatchFoundEvent {
    private final String tencentRoomId, hostId, placeId, userIcon, userLevel, vipTag, roomId, userName, userId;
    private final int callType, callId;

    /**
     * The two ints come third and fourth, between hostId and placeId, unlike the field order.
     * Every other argument is a String placed by position, so swapping two of them still compiles
     * and stores the values under the wrong names.
     */
    public MatchFoundEvent(String tencentRoomId, String hostId, int callType, int callId, String placeId,
                           String userIcon, String userLevel, String vipTag, String roomId, String userName,
                           String userId) {
        this.tencentRoomId = tencentRoomId;
        this.hostId = hostId;
        this.callType = callType;
        this.callId = callId;
        this.placeId = placeId;
        this.userIcon = userIcon;
        this.userLevel = userLevel;
        this.vipTag = vipTag;
        this.roomId = roomId;
        this.userName = userName;
        this.userId = userId;
    }

    public String getTencentRoomId() {
        return tencentRoomId;
    }

    public String getHostId() {
        return hostId;
    }

    public int getCallType() {
        return callType;
    }

    public int getCallId() {
        return callId;
    }

    public String getPlaceId() {
        return placeId;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public String getUserLevel() {
        return userLevel;
    }

    public String getVipTag() {
        return vipTag;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserId() {
        return userId;
    }
}
