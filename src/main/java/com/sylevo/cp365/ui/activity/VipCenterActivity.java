package com.sylevo.cp365.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/** The VIP centre, opened for the signed-in user (or to give VIP to another). */
public class VipCenterActivity extends BaseActivity {
    public static void start(Context context, String userName) {
        // from 0 is the ordinary, in-app open.
        start(context, userName, 0);
    }

    /** Also from a context outside an activity (a push). */
    public static void start(Context context, String userName, int from) {
        Intent intent = new Intent(context, VipCenterActivity.class);
        intent.putExtra("userName", userName);
        intent.putExtra("from", from);
        // This flag is added for every caller, so non-activity contexts such as a push can start
        // the screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("VIP会员");
    }
}
