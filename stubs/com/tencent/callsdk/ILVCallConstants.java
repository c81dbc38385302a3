// Stand-in for the Tencent call SDK: the end reasons ILVCallListener.onCallEnd reports, and the
// results of the call manager's calls.
package com.tencent.callsdk;

public final class ILVCallConstants {

    /** The caller cancelled before the callee answered. */
    public static final int ERR_CALL_SPONSOR_CANCEL = 1;
    /** Nobody answered within the ring time. */
    public static final int ERR_CALL_SPONSOR_TIMEOUT = 2;
    /** The callee rejected the call. */
    public static final int ERR_CALL_RESPONDER_REFUSE = 3;
    /** A member hung up a connected call; the end info says who ("User Cancel" / "Remote cancel"). */
    public static final int ERR_CALL_HANGUP = 4;
    /** The callee is in another call. */
    public static final int ERR_CALL_RESPONDER_LINEBUSY = 5;

    public static final String INFO_USER_CANCEL = "User Cancel";
    public static final String INFO_REMOTE_CANCEL = "Remote cancel";

    /** Result of a call manager's call that succeeded. */
    public static final int NO_ERR = 0;
    /** Result for a call id that is unknown or already ended (e.g. the caller hung up). */
    public static final int ERR_CALL_NOT_EXIST = 100;
    /** Result for a call made while no user is logged in. */
    public static final int ERR_NOT_LOGGED_IN = 101;

    private ILVCallConstants() {
    }
}
