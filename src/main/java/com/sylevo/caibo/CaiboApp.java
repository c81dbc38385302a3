/*
 * Holds the process-wide state of the app: a static instance set in onCreate, the account manager,
 * the activity currently in front and the push messages received. Sign-in state lives in SpUtils
 * preferences under three keys. isLogin needs both a stored account that AccountManager still
 * returns and a non-empty token; onLogout clears all three keys and signs out of the IM SDK.
 * Activity lifecycle callbacks keep currentActivity pointing at the last resumed screen, which
 * showPrivacyDialog uses as its dialog host. getInstance returns null until onCreate has run.
 */
package com.sylevo.caibo;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.microquation.linkedme.android.LinkedME;
import com.sylevo.caibo.activity.SpUtils;
import com.sylevo.cp365.caibodata.Account;
import com.sylevo.cp365.network.ServerConfig;
import com.sylevo.cp365.service.LiveLoginIntentService;
import com.sylevo.cp365.suxinchat.chat.util.ChatInitUtils;
import com.sylevo.cp365.util.AccountManager;
import com.tencent.callsdk.ILVCallManager;
import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.core.ILiveLoginManager;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;
import com.youle.corelib.util.ActivityLifecycleUtils;
import com.youle.corelib.util.LogUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class CaiboApp extends Application {
    private static final String KEY_TOKEN = "access_token";
    private static final String KEY_SESSION = "session_id";
    private static final String KEY_ACCOUNT = "current_account";
    private static final String KEY_AGREE_PRIVATE = "key_is_agree_private";
    /**
     * Assigned before any other setup in onCreate, so getInstance is non-null for everything that
     * runs after that line.
     */
    private static CaiboApp instance;
    private AccountManager accountManager;
    /**
     * Updated on every resume and not cleared on pause. It is null only before the first resume
     * and after the activity it holds is destroyed.
     */
    private Activity currentActivity;
    /**
     * Keyed by msg_id, so a message that arrives again with the same id replaces the earlier
     * entry.
     */
    private final Map<String, UMessage> pushMessages = new HashMap<>();

    public static CaiboApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ServerConfig.init(this);
        accountManager = new AccountManager(getApplicationContext());
        ChatInitUtils.init();
        LiveLoginIntentService.login();
        PushAgent.getInstance(this).setMessageHandler(new UmengMessageHandler() {
            @Override
            public void dealWithNotificationMessage(Context context, UMessage message) {
                // Stored before the default handling so that getPushMessage can find it by id
                // later.
                pushMessages.put(message.msg_id, message);
                super.dealWithNotificationMessage(context, message);
            }
        });
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                ActivityLifecycleUtils.addActivity(activity, activity.getClass());
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                currentActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                ActivityLifecycleUtils.removeActivity(activity);
                // Cleared only when the destroyed activity is the one held. If A resumed, then B
                // resumed, and A is then destroyed, B stays current.
                if (currentActivity == activity) {
                    currentActivity = null;
                }
            }
        });
    }

    /** Seconds a call may ring, as the call screen sets it: handed to the call SDK. */
    public void setCallTimeout(long seconds) {
        ILVCallManager.getInstance().setTimeout(seconds);
    }

    /** A received push message by its id, for reporting its click. */
    public UMessage getPushMessage(String messageId) {
        return pushMessages.get(messageId);
    }

    public AccountManager getAccountManager() {
        return accountManager;
    }

    public void savePassword(String accessToken) {
        SpUtils.putString(this, KEY_TOKEN, accessToken);
    }

    public String getToken() {
        return SpUtils.getString(this, KEY_TOKEN);
    }

    public void setSessionId(String sessionId) {
        SpUtils.putString(this, KEY_SESSION, sessionId);
    }

    public Account getCurrentAccount() {
        // The stored account id selects the account. When none is stored, the lookup receives
        // SpUtils's default of an empty string.
        return accountManager.getAccount(SpUtils.getString(this, KEY_ACCOUNT));
    }

    public boolean isLogin() {
        // Both parts must hold: an account without a token, or a token whose account is gone,
        // counts as signed out.
        return getCurrentAccount() != null && !TextUtils.isEmpty(getToken());
    }

    public void onLogout() {
        // The account is read before its key is removed, since getCurrentAccount depends on that
        // key.
        Account account = getCurrentAccount();
        if (account != null) {
            accountManager.removeAccount(account.userId);
        }
        SpUtils.remove(this, KEY_ACCOUNT);
        SpUtils.remove(this, KEY_TOKEN);
        SpUtils.remove(this, KEY_SESSION);
        // The IM logout runs asynchronously. The stored keys are already gone whether it succeeds
        // or fails.
        logoutIm();
    }

    /** Signs the IM out, so that it sends as nobody until the next IM login. */
    public void logoutIm() {
        ILiveLoginManager.getInstance().iLiveLogout(new ILiveCallBack() {
            @Override
            public void onSuccess(Object data) {
                LogUtil.d("iLive logout");
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                LogUtil.d("iLive logout failed: " + module + " " + errCode + " " + errMsg);
            }
        });
    }

    /** The distribution channel from the manifest's UMENG_CHANNEL meta-data. */
    public String getChannel() {
        try {
            ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            // Missing meta-data and a missing UMENG_CHANNEL key both give an empty string, as does
            // the lookup failure below.
            return info.metaData == null ? "" : info.metaData.getString("UMENG_CHANNEL", "");
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** This device's id: ANDROID_ID, or an id made once and kept where the system gives none. */
    public String getDeviceId2() {
        String id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null or empty ANDROID_ID falls back to the id kept in preferences.
        if (TextUtils.isEmpty(id)) {
            id = SpUtils.getString(this, "device_id");
            if (TextUtils.isEmpty(id)) {
                // Only when nothing is stored is a random UUID made, with its dashes removed to
                // leave 32 hex characters. It is saved so that every later call returns the same
                // value.
                id = UUID.randomUUID().toString().replace("-", "");
                SpUtils.putString(this, "device_id", id);
            }
        }
        return id;
    }

    /** Asks the user on the screen in front to agree to the user agreement and privacy terms. */
    public void showPrivacyDialog() {
        // With no screen in front, or one that is finishing, the method returns without asking the
        // user.
        if (currentActivity == null || currentActivity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(currentActivity)
                .setTitle(R.string.privacy_title)
                .setMessage(R.string.privacy_message)
                .setCancelable(false)
                .setPositiveButton(R.string.privacy_agree, (dialog, which) -> {
                    // Agreement is recorded before LinkedME is switched to immediate mode. Reject
                    // only closes the dialog, and setCancelable(false) leaves the two buttons as
                    // the only way out.
                    SpUtils.putBoolean(this, KEY_AGREE_PRIVATE, true);
                    LinkedME.getInstance().setImmediate(true);
                })
                .setNegativeButton(R.string.privacy_reject, null)
                .show();
    }
}
