package com.sylevo.cp365.ui.activity;

import android.content.Context;
import android.content.Intent;

/** Opens as an empty screen for the user it is given: its content is not part of the code base yet. */
public class VisitorActivity extends BaseActivity {

    public static Intent newIntent(Context context, String userId) {
        return new Intent(context, VisitorActivity.class).putExtra("userId", userId);
    }
}
