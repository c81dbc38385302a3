/*
 * Opens a screen titled "小视频" for one short video, with its list type, the video and its position
 * passed as extras.
 */
package com.sylevo.cp365.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sylevo.cp365.caibodata.ShortVideoListData;

/** Plays one short video of a list. */
public class VideoDetailActivity extends BaseActivity {
    /**
     * putExtra accepts the video bean only as Serializable or Parcelable, and it travels under the
     * "video" key alongside "type" and "index".
     */
    public static void start(Context context, int type, ShortVideoListData.DataBean video, int index) {
        context.startActivity(new Intent(context, VideoDetailActivity.class)
                .putExtra("type", type).putExtra("video", video).putExtra("index", index));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("小视频");
    }
}
