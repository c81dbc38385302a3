/*
 * Opens the ranking screen titled "排行榜" from any context, with no extras.
 */
package com.sylevo.cp365.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/** The charm ranking screen. */
public class RankListActivity extends BaseActivity {

    /**
     * Starts without a new-task flag, so the context should be one that can start activities
     * directly.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, RankListActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("排行榜");
    }
}
