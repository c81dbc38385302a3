package com.sylevo.cp365.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sylevo.caibo.R;

/** Shortest recharge screen: its layout; nothing is sold here (every account stays unpaid). */
public class LiveMyRechargeActivity extends BaseActivity {

    public static Intent createIntent(Context context) {
        return new Intent(context, LiveMyRechargeActivity.class);
    }

    /** Opens the screen; from says where from (0 a list, 1 a push). */
    public static void start(Context context, int from) {
        // Only a non-activity context, such as a push, gets FLAG_ACTIVITY_NEW_TASK. Android needs
        // it to start a screen with no task. An activity keeps the caller's task.
        context.startActivity(createIntent(context).putExtra("from", from)
                .addFlags(context instanceof android.app.Activity ? 0 : Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_my_recharge);
    }
}
