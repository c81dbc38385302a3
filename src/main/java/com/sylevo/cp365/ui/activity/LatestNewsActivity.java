package com.sylevo.cp365.ui.activity;

import android.os.Bundle;

/** The message centre, opened from the Live tab's message entry. */
public class LatestNewsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the title is set here; the layout and any message list come from the base class, if
        // at all.
        setTitle("消息");
    }
}
