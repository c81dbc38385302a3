// Stand-in for the Tencent call SDK's call manager. No call cloud is present: the calls of the
// logged-in user are kept in memory. A call this user makes rings until the peer (acted by the
// stand-ins' peer hook, com.tencent.StandInPeer) accepts, rejects or lets it time out; a call the
// peer makes rings here through the incoming listeners. Accepting enters the call's AV room with
// its IM group, puts both users into the bound AV view and turns the camera on; every end leaves
// the room. The call listeners hear of each step on the main looper, with the SDK's end reasons.
package com.tencent.callsdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.ilivesdk.ILiveSDK;
import com.tencent.ilivesdk.core.ILiveLoginManager;
import com.tencent.ilivesdk.core.ILiveRoomManager;
import com.tencent.ilivesdk.view.AVRootView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ILVCallManager {

    /** A call that nobody answers ends after this long, unless the app sets another timeout. */
    public static final long RING_TIMEOUT_MS = 60_000;

    /** One call of the logged-in user with the peer. */
    public static class CallRecord {
        public final int id;
        public final boolean outgoing;
        /** The other user: the callee of an outgoing call, the caller of an incoming one. */
        public final String peerId;
        /** The caller's options: room, IM group, call type and custom parameter. */
        public final ILVCallOption sponsorOption;
        private ILVCallOption localOption;
        private boolean established;
        private boolean ended;
        private final Runnable timeout;

        CallRecord(int id, boolean outgoing, String peerId, ILVCallOption sponsorOption, ILVCallManager manager) {
            this.id = id;
            this.outgoing = outgoing;
            this.peerId = peerId;
            this.sponsorOption = sponsorOption;
            this.localOption = outgoing ? sponsorOption : null;
            this.timeout = () -> manager.end(this, ILVCallConstants.ERR_CALL_SPONSOR_TIMEOUT, "Time Out");
        }

        public boolean isEstablished() {
            return established;
        }

        public boolean isEnded() {
            return ended;
        }
    }

    private static final ILVCallManager INSTANCE = new ILVCallManager();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<Integer, CallRecord> calls = new HashMap<>();
    private final List<ILVCallListener> callListeners = new ArrayList<>();
    private final List<ILVIncomingListener> incomingListeners = new ArrayList<>();
    private AVRootView avRootView;
    private CallRecord lastOutgoingCall;
    private int nextCallId = 1;
    private int cameraId;
    private boolean micOn = true;
    private long ringTimeoutMs = RING_TIMEOUT_MS;

    public static ILVCallManager getInstance() {
        return INSTANCE;
    }

    public void addCallListener(ILVCallListener listener) {
        if (!callListeners.contains(listener)) {
            callListeners.add(listener);
        }
    }

    public void removeCallListener(ILVCallListener listener) {
        callListeners.remove(listener);
    }

    public void addIncomingListener(ILVIncomingListener listener) {
        if (!incomingListeners.contains(listener)) {
            incomingListeners.add(listener);
        }
    }

    public void removeIncomingListener(ILVIncomingListener listener) {
        incomingListeners.remove(listener);
    }

    /** Sets how many seconds the next calls ring before they time out. */
    public void setTimeout(long seconds) {
        ringTimeoutMs = seconds * 1000;
    }

    /** Binds the view that shows the video of the next call; 0. */
    public int initAvView(AVRootView view) {
        avRootView = view;
        return ILVCallConstants.NO_ERR;
    }

    /**
     * Calls that user: the call id is the option's AV room id (a new id when it has none). It
     * rings until the peer answers or the timeout passes. -1 when nobody is logged in.
     */
    public int makeCall(String toUserId, ILVCallOption option) {
        if (!ILiveLoginManager.getInstance().isLogin()) {
            post(listener -> listener.onException(0, ILVCallConstants.ERR_NOT_LOGGED_IN, "not logged in"));
            return -1;
        }
        CallRecord call = ring(true, toUserId, option);
        lastOutgoingCall = call;
        return call.id;
    }

    /** Accepts a ringing incoming call; ERR_CALL_NOT_EXIST when it rings no more. */
    public int acceptCall(int callId, ILVCallOption option) {
        CallRecord call = calls.get(callId);
        if (call == null || call.outgoing || call.established) {
            return ILVCallConstants.ERR_CALL_NOT_EXIST;
        }
        call.localOption = option;
        establish(call);
        return ILVCallConstants.NO_ERR;
    }

    /** Rejects a ringing incoming call. */
    public int rejectCall(int callId) {
        CallRecord call = calls.get(callId);
        if (call == null || call.outgoing || call.established) {
            return ILVCallConstants.ERR_CALL_NOT_EXIST;
        }
        end(call, ILVCallConstants.ERR_CALL_RESPONDER_REFUSE, "User Refuse");
        return ILVCallConstants.NO_ERR;
    }

    /** Hangs up a connected call, cancels a ringing outgoing one, or rejects a ringing incoming one. */
    public int endCall(int callId) {
        CallRecord call = calls.get(callId);
        if (call == null) {
            return ILVCallConstants.ERR_CALL_NOT_EXIST;
        }
        if (call.established) {
            end(call, ILVCallConstants.ERR_CALL_HANGUP, ILVCallConstants.INFO_USER_CANCEL);
        } else if (call.outgoing) {
            end(call, ILVCallConstants.ERR_CALL_SPONSOR_CANCEL, ILVCallConstants.INFO_USER_CANCEL);
        } else {
            end(call, ILVCallConstants.ERR_CALL_RESPONDER_REFUSE, "User Refuse");
        }
        return ILVCallConstants.NO_ERR;
    }

    /** Turns the camera (0 front, 1 back) on or off; an enabled camera shows this user in the AV view. */
    public int enableCamera(int cameraId, boolean enable) {
        this.cameraId = cameraId;
        ILiveSDK.getInstance().getAvVideoCtrl().enableCamera(cameraId, enable);
        CallRecord call = connectedCall();
        if (call != null) {
            if (enable && avRootView != null) {
                avRootView.renderVideoView(ILiveLoginManager.getInstance().getMyUserId());
            }
            memberEvent(call, listener -> listener.onCameraEvent(ILiveLoginManager.getInstance().getMyUserId(), enable));
        }
        return ILVCallConstants.NO_ERR;
    }

    public int enableMic(boolean enable) {
        micOn = enable;
        CallRecord call = connectedCall();
        if (call != null) {
            memberEvent(call, listener -> listener.onMicEvent(ILiveLoginManager.getInstance().getMyUserId(), enable));
        }
        return ILVCallConstants.NO_ERR;
    }

    public boolean isMicOn() {
        return micOn;
    }

    public int switchCamera(int cameraId) {
        this.cameraId = cameraId;
        return ILiveSDK.getInstance().getAvVideoCtrl().switchCamera(cameraId);
    }

    /** The screen of the call shows again (nothing is rendered here, so nothing to resume). */
    public void onResume() {
    }

    /** The screen of the call is hidden (nothing is rendered here, so nothing to pause). */
    public void onPause() {
    }

    /** Releases the AV view and turns the camera off (the SDK's own spelling). */
    public void onDestory() {
        avRootView = null;
        ILiveSDK.getInstance().getAvVideoCtrl().enableCamera(cameraId, false);
    }

    // ---- the peer's side; only the stand-ins' peer hook (com.tencent.StandInPeer) calls these ----

    /** The peer calls the logged-in user with its options; the incoming listeners are told. */
    public int peerCall(final String sponsorId, final ILVCallOption option) {
        final CallRecord call = ring(false, sponsorId, option);
        final ILVIncomingNotification notification = new ILVIncomingNotification(sponsorId, option.getCustomParam());
        main.post(() -> {
            for (ILVIncomingListener listener : new ArrayList<>(incomingListeners)) {
                listener.onNewIncomingCall(call.id, option.getCallType(), notification);
            }
        });
        return call.id;
    }

    /** The peer accepts this user's ringing outgoing call; false when it rings no more. */
    public boolean peerAccept(int callId) {
        CallRecord call = calls.get(callId);
        if (call == null || !call.outgoing || call.established) {
            return false;
        }
        establish(call);
        return true;
    }

    /** The peer rejects this user's ringing call with that reason (refuse or line busy). */
    public boolean peerEnd(int callId, int reason) {
        CallRecord call = calls.get(callId);
        if (call == null || !call.outgoing || call.established) {
            return false;
        }
        end(call, reason, "Remote Refuse");
        return true;
    }

    /** The peer hangs up: a connected call ends, its own ringing call is cancelled, this user's is refused. */
    public boolean peerHangUp(int callId) {
        CallRecord call = calls.get(callId);
        if (call == null) {
            return false;
        }
        end(call, call.established ? ILVCallConstants.ERR_CALL_HANGUP
                : call.outgoing ? ILVCallConstants.ERR_CALL_RESPONDER_REFUSE
                : ILVCallConstants.ERR_CALL_SPONSOR_CANCEL, ILVCallConstants.INFO_REMOTE_CANCEL);
        return true;
    }

    public CallRecord getLastOutgoingCall() {
        return lastOutgoingCall;
    }

    /** Forgets every call and the AV view (the app's listeners stay). */
    public void reset() {
        for (CallRecord call : calls.values()) {
            main.removeCallbacks(call.timeout);
        }
        calls.clear();
        avRootView = null;
        lastOutgoingCall = null;
        micOn = true;
        ringTimeoutMs = RING_TIMEOUT_MS;
        ILiveSDK.getInstance().getAvVideoCtrl().enableCamera(0, false);
    }

    // ---- the calls ----

    private CallRecord ring(boolean outgoing, String peerId, ILVCallOption option) {
        int id = option.getRoomId() > 0 ? option.getRoomId() : nextCallId++;
        CallRecord call = new CallRecord(id, outgoing, peerId, option, this);
        calls.put(id, call);
        main.postDelayed(call.timeout, ringTimeoutMs);
        return call;
    }

    private void establish(final CallRecord call) {
        call.established = true;
        main.removeCallbacks(call.timeout);
        String groupId = call.sponsorOption.getImGroupId();
        ILiveRoomManager.getInstance().joinRoom(call.id, TextUtils.isEmpty(groupId) ? String.valueOf(call.id) : groupId);
        if (avRootView != null) {
            ILiveSDK.getInstance().getAvVideoCtrl().enableCamera(cameraId, true);
            avRootView.renderVideoView(ILiveLoginManager.getInstance().getMyUserId());
            avRootView.renderVideoView(call.peerId);
        }
        memberEvent(call, listener -> listener.onMemberEvent(call.peerId, true));
        post(listener -> listener.onCallEstablish(call.id));
    }

    private void end(final CallRecord call, final int reason, final String info) {
        if (call.ended) {
            return;
        }
        call.ended = true;
        calls.remove(call.id);
        main.removeCallbacks(call.timeout);
        if (call.established) {
            ILiveRoomManager.getInstance().quitRoom();
            memberEvent(call, listener -> listener.onMemberEvent(call.peerId, false));
        }
        if (connectedCall() == null) {
            if (avRootView != null) {
                avRootView.clearVideoViews();
                avRootView = null;
            }
            ILiveSDK.getInstance().getAvVideoCtrl().enableCamera(cameraId, false);
        }
        post(listener -> listener.onCallEnd(call.id, reason, info));
    }

    /** The connected call, or null. */
    private CallRecord connectedCall() {
        for (CallRecord call : calls.values()) {
            if (call.established) {
                return call;
            }
        }
        return null;
    }

    private interface Event<T> {
        void send(T listener);
    }

    private void post(final Event<ILVCallListener> event) {
        main.post(() -> {
            for (ILVCallListener listener : new ArrayList<>(callListeners)) {
                event.send(listener);
            }
        });
    }

    /** Tells the member listener this user gave for that call, if any. */
    private void memberEvent(CallRecord call, final Event<ILVBCallMemberListener> event) {
        final ILVBCallMemberListener listener = call.localOption == null ? null : call.localOption.getMemberListener();
        if (listener != null) {
            main.post(() -> event.send(listener));
        }
    }
}
