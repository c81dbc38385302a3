/*
 * Shows one dialog with the caller's message over an otherwise empty screen. The positive button
 * opens this package's system page for drawing over other apps, and any way the dialog closes
 * finishes the activity.
 */
package com.sylevo.cp365.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

/** Shortest permission prompt: the message passed in, and a way to the system's setting. */
public class AlertPermissionActivity extends BaseActivity {

    public static void start(Context context, String message) {
        context.startActivity(new Intent(context, AlertPermissionActivity.class).putExtra("message", message));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A button press also dismisses the dialog, so the screen finishes as the settings page
        // opens.
        new AlertDialog.Builder(this).setMessage(getIntent().getStringExtra("message"))
                .setPositiveButton("去开启", (d, w) -> startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getPackageName()))))
                .setNegativeButton("取消", null)
                .setOnDismissListener(d -> finish())
                .show();
    }
}
