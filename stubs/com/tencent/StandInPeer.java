// Test hook of the Tencent stand-ins (call SDK, iLive, IM): it acts as the other user, who exists
// only inside the stand-ins. Only tests call it: the peer rings the logged-in user, answers or
// ends calls, sends messages to a C2C conversation or a group, or signs this user out elsewhere.
package com.tencent;

import com.tencent.callsdk.ILVCallConstants;
import com.tencent.callsdk.ILVCallManager;
import com.tencent.callsdk.ILVCallOption;
import com.tencent.ilivesdk.core.ILiveLoginManager;
import com.tencent.ilivesdk.core.ILiveRoomManager;

public final class StandInPeer {

    private StandInPeer() {
    }

    /**
     * The peer calls the logged-in user in that AV room (0: a new one) with that IM group, carrying
     * customParam to the incoming listeners; returns the call id.
     */
    public static int ring(String peerId, int callType, int roomId, String imGroupId, String customParam) {
        return ILVCallManager.getInstance().peerCall(peerId, new ILVCallOption(peerId)
                .setCallType(callType).setRoomId(roomId).imGroupId(imGroupId).customParam(customParam));
    }

    /** The last call the logged-in user made (callee, the caller's options with the custom parameter, state), or null. */
    public static ILVCallManager.CallRecord lastOutgoingCall() {
        return ILVCallManager.getInstance().getLastOutgoingCall();
    }

    /** The peer accepts the user's ringing call; false when it rings no more. */
    public static boolean accept(int callId) {
        return ILVCallManager.getInstance().peerAccept(callId);
    }

    /** The peer rejects the user's ringing call. */
    public static boolean reject(int callId) {
        return ILVCallManager.getInstance().peerEnd(callId, ILVCallConstants.ERR_CALL_RESPONDER_REFUSE);
    }

    /** The peer is in another call. */
    public static boolean busy(int callId) {
        return ILVCallManager.getInstance().peerEnd(callId, ILVCallConstants.ERR_CALL_RESPONDER_LINEBUSY);
    }

    /** The peer cancels its own ringing call, or hangs up a connected one. */
    public static boolean hangUp(int callId) {
        return ILVCallManager.getInstance().peerHangUp(callId);
    }

    /**
     * senderId (nick name nickName) sends a message of that element: to the logged-in user when the
     * type is C2C (conversationId is then senderId), else to the group conversationId. The message
     * listeners hear of it on the main looper.
     */
    public static TIMMessage send(TIMConversationType type, String conversationId, String senderId,
                                  String nickName, TIMElem elem) {
        TIMMessage message = new TIMMessage();
        message.addElement(elem);
        TIMManager.getInstance().receive(type, conversationId, senderId, nickName, message);
        return message;
    }

    /** The account signs in on another device: the logged-in user is forced offline. */
    public static void forceOffline() {
        ILiveLoginManager.getInstance().forceOffline(6208, "signed in on another device");
    }

    /** Forgets every call, conversation and the room (the login and the app's listeners stay). */
    public static void reset() {
        ILVCallManager.getInstance().reset();
        TIMManager.getInstance().clear();
        ILiveRoomManager.getInstance().quitRoom();
    }
}
