package com.sylevo.caibo;

import android.app.Activity;
import android.os.Bundle;

import com.sylevo.cp365.util.IntentUtil;

/** The launcher: a signed-in user goes to the main tabs, anyone else to the login screen. */
public class CaiboActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(CaiboApp.getInstance().isLogin() ? IntentUtil.getMainIntent(this) : IntentUtil.getLoginIntent(this));
        // Finished so that Back from the next screen does not return to this screen, which has no
        // view of its own.
        finish();
    }
}
