/*
 * Opens a photo album screen titled "相册" for the user named in its launch intent.
 */
package com.sylevo.cp365.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/** All private photos of a user. */
public class PrivatePhotoListActivity extends BaseActivity {
    /**
     * The user name travels as the "userName" extra.
     */
    public static void start(Context context, String userName) {
        context.startActivity(new Intent(context, PrivatePhotoListActivity.class).putExtra("userName", userName));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("相册");
    }
}
