package com.sylevo.cp365.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.sylevo.caibo.activity.SpUtils;
import com.sylevo.cp365.caibodata.PrivatePhotoListData;
import com.sylevo.cp365.network.NetworkApi;
import com.sylevo.cp365.util.TextFormatter;
import com.youle.corelib.util.LogUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * A screen that shows a user's private photos: a tapped photo goes to its preview, told whether
 * the viewer may see it unblurred. Also opens the chat with customer service.
 */
public abstract class BasePrivatePhotoActivity extends BaseActivity {
    protected final TextFormatter textFormatter = new TextFormatter();

    /** Asks the server which account customer service is once the screen opens. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NetworkApi.getUserState(getUserName()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle()).subscribe(state -> {
                    if (state.data != null) {
                        setServiceValue(state.data.service);
                    }
                }, e -> LogUtil.d("service value: " + e));
    }

    protected void lookPhoto(PrivatePhotoListData.DataBean item, int position, View view) {
        previewPhoto(item, "1".equals(item.getLook_status()));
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
