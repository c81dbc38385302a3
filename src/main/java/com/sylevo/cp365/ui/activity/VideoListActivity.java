/*
 * Builds the intent for a screen titled "小视频" that lists a user's short videos.
 */
package com.sylevo.cp365.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/** All short videos of a user. */
public class VideoListActivity extends BaseActivity {
    /**
     * Returns the intent rather than starting it, so the caller chooses how to launch it.
     */
    public static Intent newIntent(Context context, String userName) {
        return new Intent(context, VideoListActivity.class).putExtra("userName", userName);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("小视频");
    }
}
