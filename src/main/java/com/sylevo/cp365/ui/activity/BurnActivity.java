/*
 * Builds a full-screen image view and asks networkApi.openBurn for the photo with the img_id
 * extra, keyed by the current user name. The reply code picks the outcome: load the image, go to
 * recharge, or just show the message.
 */
package com.sylevo.cp365.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.sylevo.cp365.network.ErrorConsumer;
import com.sylevo.cp365.util.ImageLoadUtil;

/** Shows a paid ("burn after reading") photo of a chat once the server lets this user see it. */
public class BurnActivity extends BaseActivity {

    public static Intent createIntent(Context context, String imgId, String imgUrl) {
        return new Intent(context, BurnActivity.class).putExtra("img_id", imgId).putExtra("img_url", imgUrl);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView photo = new ImageView(this);
        photo.setScaleType(ImageView.ScaleType.FIT_CENTER);
        setContentView(photo);
        networkApi.openBurn(this, getUserName(), getIntent().getStringExtra("img_id"), res -> {
            // All three checks are needed before get(0), which would throw on an empty list. Only
            // the first item's URL is shown.
            if ("0000".equals(res.getCode()) && res.getData() != null && !res.getData().isEmpty()) {
                ImageLoadUtil.loadImage(this, res.getData().get(0).getImg_url(), photo, -1, -1);
            } else if ("0005".equals(res.getCode())) {
                showToast(res.getMessage());
                startActivity(new Intent(this, LiveMyRechargeActivity.class));
                // Finishing here means going back from the recharge screen skips this screen,
                // which has no photo.
                finish();
            } else {
                // Any other code leaves the image view empty, with only the server's message
                // shown.
                showToast(res.getMessage());
            }
        }, new ErrorConsumer(this));
    }
}
