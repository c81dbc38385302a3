package com.sylevo.cp365.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.sylevo.cp365.util.ImageLoadUtil;

/** Shows a paid ("burn after reading") photo of a chat. */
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
        ImageLoadUtil.loadImage(this, getIntent().getStringExtra("img_url"), photo, -1, -1);
    }
}
