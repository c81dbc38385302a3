package com.sylevo.cp365.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.sylevo.caibo.CaiboApp;
import com.sylevo.caibo.activity.SpUtils;
import com.sylevo.cp365.ui.activity.BaseActivity;
import com.sylevo.cp365.ui.activity.ConversationActivity;
import com.trello.rxlifecycle2.components.support.RxFragment;
import com.umeng.analytics.MobclickAgent;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import org.greenrobot.eventbus.EventBus;

/**
 * Base of the app's fragments: lifecycle-bound Rx, ButterKnife binding (the fragment's
 * *_ViewBinding) when the view is created, EventBus registration for fragments with @Subscribe
 * methods once the views are set up, the current user, analytics, toasts and the host screen's loading dialog.
 */
public class BaseFragment extends RxFragment {
    private Unbinder unbinder;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding happens after super, on the created view. The unbinder is released in
        // onDestroyView.
        unbinder = ButterKnife.bind(this, view);
    }

    /** Registers once the subclass has set its views up, so a sticky event finds them. */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Paired with the unregister in onDestroyView, so a view recreated from the back stack
        // registers again.
        BaseActivity.registerSubscriber(this);
    }

    @Override
    public void onDestroyView() {
        // Unregistering comes before unbinding, so no event reaches views that are being released.
        EventBus.getDefault().unregister(this);
        // The unbinder is null if views were never bound. Nulling it after unbind keeps a second
        // call from unbinding twice.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        super.onDestroyView();
    }

    public boolean isLogin() {
        return CaiboApp.getInstance().isLogin();
    }

    public String getUserId() {
        // Signed out, this and the two getters below return an empty string, not null.
        return isLogin() ? CaiboApp.getInstance().getCurrentAccount().userId : "";
    }

    public String getUserName() {
        return isLogin() ? CaiboApp.getInstance().getCurrentAccount().userName : "";
    }

    public String getNickName() {
        return isLogin() ? CaiboApp.getInstance().getCurrentAccount().nickName : "";
    }

    /** The signed-in user is a one-to-one anchor: the top and hello entries are theirs. */
    public boolean isGreetEnabled() {
        // A stored "1" means anchor. A missing value reads as "0", so the greet entries stay off.
        return isLogin() && "1".equals(SpUtils.getString(getContext(), "is1v1anchor", "0"));
    }

    public void trackEvent(String event) {
        MobclickAgent.onEvent(getContext(), event);
    }

    public void trackEventWithLabel(String event, String label) {
        MobclickAgent.onEvent(getContext(), event, label);
    }

    public void showToast(String msg) {
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /** Shows the host screen's loading dialog with this message. */
    public void showLoading(String msg) {
        // Only a BaseActivity host has the dialog. Any other host, or a detached fragment with a
        // null activity, does nothing.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showLoading(msg);
        }
    }

    /** Keeps the account of customer service that {@link #openService} chats with. */
    protected void setServiceValue(String value) {
        SpUtils.putString(getContext(), "key_service_value", value);
    }

    protected void openService(String serviceValue) {
        ConversationActivity.start(getContext(), serviceValue);
    }

    /** Closes the host screen's loading dialog. */
    public void closeLoading() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).closeLoading();
        }
    }
}
