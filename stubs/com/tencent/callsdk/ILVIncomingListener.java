// Stand-in for the Tencent call SDK: told when another user calls the logged-in user.
package com.tencent.callsdk;

public interface ILVIncomingListener {

    void onNewIncomingCall(int callId, int callType, ILVIncomingNotification notification);
}
