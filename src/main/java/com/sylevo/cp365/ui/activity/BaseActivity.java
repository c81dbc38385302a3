package com.sylevo.cp365.ui.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.Toast;

import com.sylevo.caibo.CaiboApp;
import com.sylevo.common.wxapi.MyConstants;
import com.sylevo.cp365.caibodata.Account;
import com.sylevo.cp365.util.AccountManager;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Method;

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
    private ProgressDialog loadingDialog;
    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        accountManager = CaiboApp.getInstance().getAccountManager();
        if (hasSubscribers() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private boolean hasSubscribers() {
        for (Method method : getClass().getMethods()) {
            if (method.isAnnotationPresent(Subscribe.class)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        unbinder = ButterKnife.bind(this);
    }

    @Override
    protected void onDestroy() {
        closeLoading();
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
        return isLogin() ? getCurrentAccount().userId : "";
    }

    public String getUserName() {
        return isLogin() ? getCurrentAccount().userName : "";
    }

    public String getNickName() {
        return isLogin() ? getCurrentAccount().nickName : "";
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
            loadingDialog.setCancelable(false);
        }
        loadingDialog.setMessage(msg);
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

    /** Registers the app with WeChat: true when WeChat takes the registration, so shares can be sent. */
    public boolean isWeixinShareOpen() {
        return WXAPIFactory.createWXAPI(this, MyConstants.WeChat_APP_ID).registerApp(MyConstants.WeChat_APP_ID);
    }

    /** The installed WeChat is new enough to share to the timeline. */
    public boolean isWeixinShareAvailable() {
        return WXAPIFactory.createWXAPI(this, MyConstants.WeChat_APP_ID).getWXAppSupportAPI() >= Build.TIMELINE_SUPPORTED_SDK_INT;
    }
}
