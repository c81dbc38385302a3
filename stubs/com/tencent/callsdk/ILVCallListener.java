// Stand-in for the Tencent call SDK: told when a call connects, ends (with an
// ILVCallConstants reason) or fails.
package com.tencent.callsdk;

public interface ILVCallListener {

    void onCallEstablish(int callId);

    void onCallEnd(int callId, int endResult, String endInfo);

    void onException(int iExceptionId, int errCode, String errMsg);
}
