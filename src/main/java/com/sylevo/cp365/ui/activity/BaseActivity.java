package com.sylevo.cp365.ui.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.sylevo.caibo.CaiboApp;
import com.sylevo.caibo.activity.SpUtils;
import com.sylevo.common.wxapi.MyConstants;
import com.sylevo.cp365.caibodata.Account;
import com.sylevo.cp365.network.NetworkApi;
import com.sylevo.cp365.network.ServerConfig;
import com.sylevo.cp365.util.AccountManager;
import com.tencent.ilivesdk.core.ILiveLoginManager;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.umeng.analytics.MobclickAgent;
import com.youle.corelib.util.callback.DialogClickListener;

import java.lang.reflect.Method;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Base of every screen: lifecycle-bound Rx, ButterKnife binding on setContentView, EventBus
 * registration for screens with @Subscribe methods, the current user, toasts and loading.
 */
public class BaseActivity extends RxAppCompatActivity {
    protected AccountManager accountManager;
    protected NetworkApi networkApi = new NetworkApi();
    private ProgressDialog loadingDialog;
    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        accountManager = CaiboApp.getInstance().getAccountManager();
        // Registration happens here and unregistration in onDestroy.
        registerSubscriber(this);
    }

    /** Registers a screen or fragment with EventBus if it has @Subscribe methods. */
    public static void registerSubscriber(Object subscriber) {
        // getMethods sees public methods only, inherited ones included, so a non-public @Subscribe
        // method does not trigger registration.
        for (Method method : subscriber.getClass().getMethods()) {
            if (method.isAnnotationPresent(Subscribe.class)) {
                // EventBus throws if the same object registers twice.
                if (!EventBus.getDefault().isRegistered(subscriber)) {
                    EventBus.getDefault().register(subscriber);
                }
                return;
            }
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Only screens that set a layout id get bound. With any other setContentView, unbinder
        // stays null.
        unbinder = ButterKnife.bind(this);
    }

    @Override
    protected void onDestroy() {
        // The loading dialog is dismissed before the window goes, so it is not leaked.
        closeLoading();
        // This runs for every screen; EventBus only logs a warning for one that never registered.
        EventBus.getDefault().unregister(this);
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroy();
    }

    public Account getCurrentAccount() {
        return CaiboApp.getInstance().getCurrentAccount();
    }

    public boolean isLogin() {
        return CaiboApp.getInstance().isLogin();
    }

    public String getSelfUserId() {
        // A signed-out user gives an empty string.
        return isLogin() ? getCurrentAccount().userId : "";
    }

    /** This user's IM identifier. */
    public String getSelfIdentifier() {
        // The iLive login sets this, not the app account.
        return ILiveLoginManager.getInstance().getMyUserId();
    }

    public String getUserName() {
        return isLogin() ? getCurrentAccount().userName : "";
    }

    public String getNickName() {
        return isLogin() ? getCurrentAccount().nickName : "";
    }

    /** The signed-in user's sex as saved at login: "1" male, "2" female. */
    public String getSex() {
        // There is no default here. AvatarAndGenderActivity writes "gender".
        return SpUtils.getString(this, "gender");
    }

    public String getToken() {
        return CaiboApp.getInstance().getToken();
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void showLoading(String msg) {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            // It cannot be cancelled, so only closeLoading removes it.
            loadingDialog.setCancelable(false);
        }
        loadingDialog.setMessage(msg);
        // A finishing activity cannot show a dialog window.
        if (!isFinishing()) {
            loadingDialog.show();
        }
    }

    public void closeLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void trackEvent(String event) {
        MobclickAgent.onEvent(this, event);
    }


    public String getUserIcon() {
        return isLogin() ? getCurrentAccount().mid_image : "";
    }

    public String getUserLevel() {
        return SpUtils.getString(this, "userlevel", "");
    }

    public String getUserVip() {
        return SpUtils.getString(this, "uservip", "");
    }

    /** A message with one OK button; the listener runs when the dialog goes away. */
    public void showAlertDialog(String msg, String title, DialogInterface.OnDismissListener onDismiss) {
        // The dismiss listener runs however the dialog closes: OK, Back or a tap outside.
        new AlertDialog.Builder(this).setTitle(title).setMessage(msg)
                .setPositiveButton("确定", null).setOnDismissListener(onDismiss).show();
    }

    /** Confirm / cancel; the listener gets 1 for confirm and 2 for cancel. */
    public void showConfirmDialog(String msg, String title, DialogClickListener listener) {
        // Back or a tap outside closes the dialog without calling the listener.
        new AlertDialog.Builder(this).setTitle(title).setMessage(msg)
                .setPositiveButton("确定", (dialog, which) -> listener.onClick(1))
                .setNegativeButton("取消", (dialog, which) -> listener.onClick(2)).show();
    }

    /** Analytics event of the chat and call screens. */
    public void logChatEvent(String event) {
        trackEvent(event);
    }

    public void logEventWithLabel(String event, String label) {
        MobclickAgent.onEvent(this, event, label);
    }

    /**
     * Whether a payment reply is the server's: its sign is the MD5 (hex) of the code, the
     * timestamp the request sent and the key both sides share (ServerConfig.SIGN_KEY).
     */
    public boolean checkSign(String code, String timestamp, String sign) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5")
                    .digest((code + timestamp + ServerConfig.SIGN_KEY).getBytes(StandardCharsets.UTF_8));
            // BigInteger drops leading zeros, and %032x pads them back. The hex is lowercase, so
            // an uppercase sign does not match.
            return String.format("%032x", new BigInteger(1, md5)).equals(sign);
        } catch (Exception e) {
            // Any failure counts as a signature that does not match.
            return false;
        }
    }

    /** Registers the app with WeChat: true when WeChat takes the registration, so shares can be sent. */
    public boolean isWeixinShareOpen() {
        // Each call builds a new WeChat API object and registers again.
        return WXAPIFactory.createWXAPI(this, MyConstants.WeChat_APP_ID).registerApp(MyConstants.WeChat_APP_ID);
    }

    /** The installed WeChat is new enough to share to the timeline. */
    public boolean isWeixinShareAvailable() {
        return WXAPIFactory.createWXAPI(this, MyConstants.WeChat_APP_ID).getWXAppSupportAPI() >= Build.TIMELINE_SUPPORTED_SDK_INT;
    }
}
