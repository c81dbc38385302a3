package com.sylevo.cp365.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sylevo.caibo.CaiboApp;
import com.sylevo.caibo.activity.SpUtils;
import com.sylevo.cp365.caibodata.Account;
import com.sylevo.cp365.event.ExtraItemsEvent;
import com.sylevo.cp365.event.LiveEntryRefreshEvent;
import com.sylevo.cp365.event.UserLevelChangedEvent;
import com.sylevo.cp365.network.NetworkApi;
import com.youle.corelib.util.LogUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * Started after every login: keeps the signed-in user's state from the server (charged before,
 * anchor, own badges, customer service) and tells the open tabs to show it, an anchor's Mine rows
 * included.
 */
public class LoginIntentService extends IntentService {

    public LoginIntentService() {
        super("LoginIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Account account = CaiboApp.getInstance().getCurrentAccount();
        // Without a signed-in account nothing is requested and the saved values stay as they were.
        if (account == null) {
            return;
        }
        NetworkApi.getUserState(account.userName).subscribe(state -> {
            // Without data nothing is saved and no event is posted.
            if (state.data == null) {
                LogUtil.d("LoginIntentService: " + state.getMessage());
                return;
            }
            SpUtils.put(this, "key_charge_before", state.data.charge_before);
            SpUtils.putString(this, "is1v1anchor", state.data.is1v1anchor);
            SpUtils.putString(this, "userlevel", state.data.user_level);
            SpUtils.putString(this, "uservip", state.data.vip_img);
            // The key ends with a space; anything reading it must use the same string.
            SpUtils.putString(this, "official ", state.data.official);
            SpUtils.putString(this, "key_service_value", state.data.service);
            // The events go out on the main thread only after every value above is saved, so
            // subscribers read the new state.
            new Handler(Looper.getMainLooper()).post(() -> {
                // Sticky: a Mine tab opened later adds an anchor's rows too. A status the tabs
                // already have is not posted again, so an open tab adds them once.
                ExtraItemsEvent extra = EventBus.getDefault().getStickyEvent(ExtraItemsEvent.class);
                if (extra == null || !extra.getStatus().equals(state.data.is1v1anchor)) {
                    EventBus.getDefault().postSticky(new ExtraItemsEvent(state.data.is1v1anchor));
                }
                EventBus.getDefault().post(new LiveEntryRefreshEvent());
                EventBus.getDefault().post(new UserLevelChangedEvent());
            });
        }, e -> LogUtil.d("LoginIntentService: " + e));
    }
}
