// Stand-in for the Tencent call SDK: the options of a call placed or accepted (host, type, role,
// AV room and IM group, and the custom parameter carried to the callee).
package com.tencent.callsdk;

public class ILVCallOption {

    private final String hostId;
    private String callTips = "";
    private ILVBCallMemberListener memberListener;
    private int callType;
    private String controlRole = "";
    private String imGroupId;
    private int roomId;
    private boolean onlineCall = true;
    private String customParam = "";

    public ILVCallOption(String hostId) {
        this.hostId = hostId;
    }

    public ILVCallOption callTips(String callTips) {
        this.callTips = callTips;
        return this;
    }

    public ILVCallOption setMemberListener(ILVBCallMemberListener memberListener) {
        this.memberListener = memberListener;
        return this;
    }

    public ILVCallOption setCallType(int callType) {
        this.callType = callType;
        return this;
    }

    public ILVCallOption controlRole(String controlRole) {
        this.controlRole = controlRole;
        return this;
    }

    public ILVCallOption imGroupId(String imGroupId) {
        this.imGroupId = imGroupId;
        return this;
    }

    public ILVCallOption setRoomId(int roomId) {
        this.roomId = roomId;
        return this;
    }

    public ILVCallOption setOnlineCall(boolean onlineCall) {
        this.onlineCall = onlineCall;
        return this;
    }

    public ILVCallOption customParam(String customParam) {
        this.customParam = customParam;
        return this;
    }

    public ILVBCallMemberListener getMemberListener() {
        return memberListener;
    }

    public int getCallType() {
        return callType;
    }

    public String getImGroupId() {
        return imGroupId;
    }

    public int getRoomId() {
        return roomId;
    }

    public String getCustomParam() {
        return customParam;
    }
}
