package com.sylevo.cp365.ui.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.Toast;

import com.sylevo.caibo.CaiboApp;
import com.sylevo.cp365.caibodata.Account;
import com.sylevo.cp365.util.AccountManager;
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
        registerSubscriber(this);
    }

    /** Registers a screen or fragment with EventBus if it has @Subscribe methods. */
    public static void registerSubscriber(Object subscriber) {
        for (Method method : subscriber.getClass().getMethods()) {
            if (method.isAnnotationPresent(Subscribe.class)) {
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
}
