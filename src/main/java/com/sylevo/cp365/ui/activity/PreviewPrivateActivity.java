package com.sylevo.cp365.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sylevo.cp365.caibodata.PrivatePhotoListData;

import java.util.ArrayList;

/** Full-screen pager over a user's photos, opened at one of them. */
public class PreviewPrivateActivity extends BaseActivity {
    public static void start(Context context, ArrayList<PrivatePhotoListData.DataBean> photos, int index) {
        context.startActivity(new Intent(context, PreviewPrivateActivity.class)
                .putExtra("photos", photos).putExtra("index", index));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("相册");
    }
}
