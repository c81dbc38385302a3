package com.sylevo.cp365.ui.activity;

import android.content.Context;
import android.content.Intent;

/** Opens as an empty screen: its content is not part of the code base yet. */
public class CertificationIntroduceActivity extends BaseActivity {

    /**
     * Needs an Activity context: the intent carries no FLAG_ACTIVITY_NEW_TASK.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, CertificationIntroduceActivity.class));
    }
}
