package com.sylevo.cp365.ui.activity;

import android.content.Context;
import android.content.Intent;

/** Opens as an empty screen: its content is not part of the code base yet. */
public class FeeActivity extends BaseActivity {

    /**
     * Returns the intent unstarted: the caller chooses how to start it.
     */
    public static Intent newIntent(Context context) {
        return new Intent(context, FeeActivity.class);
    }
}
