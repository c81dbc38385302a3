// Stand-in for Umeng push's notification-click activity, the base of the app's push-click
// screen. The vendor channels that would call onMessage do not exist here.
package com.umeng.message;

import android.app.Activity;
import android.content.Intent;

public class UmengNotifyClickActivity extends Activity {

    public void onMessage(Intent intent) {
    }
}
