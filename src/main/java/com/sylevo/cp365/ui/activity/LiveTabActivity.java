package com.sylevo.cp365.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sylevo.caibo.R;

/** The main screen: hosts the home tabs. */
public class LiveTabActivity extends BaseActivity {
    public static final String EXTRA_TAB = "tab";
    public static final String EXTRA_NOTIFY = "notify";
    public static final String EXTRA_JMS_ID = "jmsId";

    public static Intent createIntent(Context context, int tab) {
        Intent intent = new Intent(context, LiveTabActivity.class);
        intent.putExtra(EXTRA_TAB, tab);
        return intent;
    }

    public static Intent createIntentWithNotify(Context context, int tab, boolean notify, String jmsId) {
        Intent intent = createIntent(context, tab);
        intent.putExtra(EXTRA_NOTIFY, notify);
        intent.putExtra(EXTRA_JMS_ID, jmsId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_tab);
    }
}
