package com.sylevo.cp365.service;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.sylevo.caibo.CaiboApp;
import com.sylevo.cp365.caibodata.Account;
import com.sylevo.cp365.event.MatchFoundEvent;
import com.sylevo.cp365.ui.activity.CallActivity;
import com.tencent.callsdk.ILVCallManager;
import com.tencent.callsdk.ILVIncomingListener;
import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.core.ILiveLoginManager;
import com.youle.corelib.util.ActivityLifecycleUtils;
import com.youle.corelib.util.LogUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logs the signed-in account into the IM / call service, which chat and calls need, and from then
 * on opens the call screen for each incoming call.
 */
public class LiveLoginIntentService extends IntentService {

    /**
     * Reads the caller's invite (the custom parameter CallActivity sends): a call from a match goes
     * to the open match pool screen, any other call opens the call screen as callee.
     */
    private static final ILVIncomingListener INCOMING = (callId, callType, notification) -> {
        // A custom param that is not a JSON object ends here: the error is logged and no screen
        // opens.
        try {
            JSONObject invite = new JSONObject(notification.getCustomParam());
            // The match event is posted only while CallActivity is running; otherwise a match call
            // opens the call screen like any other.
            if ("match".equals(invite.optString("user_call_type")) && ActivityLifecycleUtils.isActivityRunning(CallActivity.class)) {
                EventBus.getDefault().post(new MatchFoundEvent(invite.optString("AVRoomGroupID"), notification.getSponsorId(),
                        callType, callId, invite.optString("AVRoomPlaceID"), invite.optString("AVRoomUserIcon"),
                        invite.optString("user_level"), invite.optString("user_vip"), invite.optString("AVRoomRoomId"),
                        invite.optString("AVRoomUserName"), invite.optString("AVRoomUserId")));
            } else {
                CallActivity.startLiveCall(CaiboApp.getInstance(), invite.optString("AVRoomUserIcon"),
                        invite.optString("AVRoomUserName"), invite.optString("AVRoomUserId"), invite.optString("AVRoomRoomId"),
                        invite.optString("user_level"), notification.getSponsorId(), invite.optString("AVRoomPlaceID"),
                        callId, callType, 0, invite.optString("user_vip"));
            }
        } catch (JSONException e) {
            LogUtil.d("incoming call without invite: " + e);
        }
    };

    public LiveLoginIntentService() {
        super("LiveLoginIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        login();
    }

    /**
     * Logs the IM in as the signed-in account, by its nickname (the id the other side addresses it
     * by), unless it already is; an account without a nickname yet is not logged in, and signs out
     * the IM id of whoever was signed in before.
     */
    public static void login() {
        Account account = CaiboApp.getInstance().getCurrentAccount();
        // Signs the IM out only when it is logged in, so no earlier account keeps receiving calls
        // for this user.
        if (account == null || TextUtils.isEmpty(account.nickName)) {
            if (ILiveLoginManager.getInstance().isLogin()) {
                CaiboApp.getInstance().logoutIm();
            }
            return;
        }
        // Already logged in under this nickname: no second login, and the incoming listener stays
        // as it was.
        if (account.nickName.equals(ILiveLoginManager.getInstance().getMyUserId())) {
            return;
        }
        ILiveLoginManager.getInstance().iLiveLogin(account.nickName, CaiboApp.getInstance().getToken(), new ILiveCallBack() {
            @Override
            public void onSuccess(Object data) {
                LogUtil.d("iLive login: " + account.nickName);
                // INCOMING is a single static instance; removing before adding keeps one
                // registration across repeated logins, so each call opens one screen.
                ILVCallManager.getInstance().removeIncomingListener(INCOMING);
                ILVCallManager.getInstance().addIncomingListener(INCOMING);
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                // A failed login is only logged; nothing retries until login() is called again.
                LogUtil.d("iLive login failed: " + module + " " + errCode + " " + errMsg);
            }
        });
    }
}
