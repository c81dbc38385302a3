// Stand-in for the Tencent call SDK: told when a member of a call joins or leaves, or turns the
// camera or microphone on or off.
package com.tencent.callsdk;

public interface ILVBCallMemberListener {

    void onMemberEvent(String id, boolean bEnter);

    void onCameraEvent(String id, boolean bEnable);

    void onMicEvent(String id, boolean bEnable);
}
