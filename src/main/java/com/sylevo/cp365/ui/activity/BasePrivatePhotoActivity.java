/*
 * Subclasses supply the photo list, preview and paging, and this base handles the tap. lookPhoto
 * previews at once when a photo is free to see, and otherwise asks the server to unlock it. The
 * customer-service account fetched in onCreate is stored in preferences.
 */
package com.sylevo.cp365.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.sylevo.caibo.activity.CustomWebActivity;
import com.sylevo.caibo.activity.SpUtils;
import com.sylevo.cp365.caibodata.PrivatePhotoListData;
import com.sylevo.cp365.network.ErrorConsumer;
import com.sylevo.cp365.network.NetworkApi;
import com.sylevo.cp365.suixinbo.utils.DialogUtils;
import com.sylevo.cp365.util.IntentUtil;
import com.sylevo.cp365.util.NumberUtil;
import com.sylevo.cp365.util.TextFormatter;
import com.youle.corelib.util.LogUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * A screen that shows a user's private photos: a tapped photo goes to its preview once the viewer
 * may see it (free, own, or paid for through the server). Also opens the chat with customer service.
 */
public abstract class BasePrivatePhotoActivity extends BaseActivity {
    protected final TextFormatter textFormatter = new TextFormatter();

    /** Asks the server which account customer service is once the screen opens. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bound to the lifecycle, so a reply after destruction is dropped. An empty data part
        // leaves the stored value unchanged, and errors are only logged.
        NetworkApi.getUserState(getUserName()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle()).subscribe(state -> {
                    if (state.data != null) {
                        setServiceValue(state.data.service);
                    }
                }, e -> LogUtil.d("service value: " + e));
    }

    protected void lookPhoto(PrivatePhotoListData.DataBean item, int position, View view) {
        // There are three free cases, checked in order: look_status "1", an amount that parses to
        // 0, or the photo's nick name equal to the viewer's. Ownership is judged by nickname, not
        // by id.
        if ("1".equals(item.getLook_status()) || NumberUtil.parseInt(item.getAmount(), 0) == 0
                || getNickName().equals(item.getUser_nick_name())) {
            previewPhoto(item, true);
            return;
        }
        // 0000 means unlocked and previews the photo, 0004 opens the low-balance dialog, and any
        // other code only shows the server's message.
        NetworkApi.unlockPrivatePhoto(this, getUserName(), item.getImg_id(), res -> {
            if ("0000".equals(res.getCode())) {
                previewPhoto(item, true);
            } else if ("0004".equals(res.getCode())) {
                DialogUtils.showHomepageDialog(this, 2, res.getMessage(), which -> {
                    // In dialog type 2, 1 is recharge and 2 is earn, while 4 (close) does nothing.
                    // A guest who picks earn goes to login instead.
                    if (which == 1) {
                        LiveMyRechargeActivity.start(this, 0);
                    } else if (which == 2) {
                        startActivity(isLogin() ? CustomWebActivity.newIntentWithType(this, "", 0) : IntentUtil.getLoginIntent(this));
                    }
                });
            } else {
                showToast(res.getMessage());
            }
        }, new ErrorConsumer(this));
    }

    protected abstract void previewPhoto(PrivatePhotoListData.DataBean item, boolean isLookStatus);

    protected abstract void refreshPhotos();

    protected abstract void loadMorePhotos();

    protected abstract void onLayoutHeightChanged(int height);

    protected abstract View getPhotoContainer();

    /** Keeps the account of customer service that {@link #openService} chats with. */
    protected void setServiceValue(String value) {
        SpUtils.putString(this, "key_service_value", value);
    }

    protected void openService(String serviceValue) {
        ConversationActivity.start(this, serviceValue);
    }
}
