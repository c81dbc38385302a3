// Stand-in for the Tencent iLive SDK login. No Tencent cloud is present: the login is kept in
// memory (and in the IM stand-in) and answered on the main looper like the real service.
package com.tencent.ilivesdk.core;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.TIMManager;
import com.tencent.ilivesdk.ILiveCallBack;

public class ILiveLoginManager {

    private static final String MODULE = "ILiveLogin";
    /** Error code for a login before ILiveSDK.initSdk. */
    private static final int ERR_NOT_INIT = 8001;
    /** Error code for an empty identifier or signature. */
    private static final int ERR_INVALID_PARAM = 8002;

    private static final ILiveLoginManager INSTANCE = new ILiveLoginManager();

    private String myUserId = "";

    public static ILiveLoginManager getInstance() {
        return INSTANCE;
    }

    public void iLiveLogin(final String id, String sig, final ILiveCallBack callBack) {
        Handler main = new Handler(Looper.getMainLooper());
        if (!TIMManager.getInstance().isInited()) {
            main.post(() -> callBack.onError(MODULE, ERR_NOT_INIT, "sdk not initialized"));
            return;
        }
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(sig)) {
            main.post(() -> callBack.onError(MODULE, ERR_INVALID_PARAM, "identifier or sig empty"));
            return;
        }
        myUserId = id;
        TIMManager.getInstance().setLoginUser(id);
        main.post(() -> callBack.onSuccess(null));
    }

    /** Signs the IM out: the next iLiveLogin may be another user. */
    public void iLiveLogout(final ILiveCallBack callBack) {
        myUserId = "";
        TIMManager.getInstance().setLoginUser("");
        new Handler(Looper.getMainLooper()).post(() -> callBack.onSuccess(null));
    }

    public boolean isLogin() {
        return !TextUtils.isEmpty(myUserId);
    }

    public String getMyUserId() {
        return myUserId;
    }

    /** Told when the cloud signs this user out, e.g. because the account signed in elsewhere. */
    public interface TILVBStatusListener {
        void onForceOffline(int error, String message);
    }

    private TILVBStatusListener userStatusListener;

    public void setUserStatusListener(TILVBStatusListener listener) {
        userStatusListener = listener;
    }

    /**
     * The stand-in cloud signs this user out (only the stand-ins' peer hook calls this): the login
     * ends and the status listener is told on the main looper.
     */
    public void forceOffline(final int error, final String message) {
        myUserId = "";
        TIMManager.getInstance().setLoginUser("");
        final TILVBStatusListener listener = userStatusListener;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onForceOffline(error, message));
        }
    }
}
