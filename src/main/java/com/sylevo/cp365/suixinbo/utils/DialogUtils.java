package com.sylevo.cp365.suixinbo.utils;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.sylevo.caibo.R;

/** The app's small dialogs and delayed UI work. */
public class DialogUtils {

    /**
     * Shows a message dialog of the given layout (with dialog_title, dialog_message and
     * dialog_button); the button closes it and then calls the listener.
     */
    public static Dialog showDialog(Activity activity, int layoutRes, String button, String title, String message,
                                    View.OnClickListener listener) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layoutRes);
        ((TextView) dialog.findViewById(R.id.dialog_title)).setText(title);
        ((TextView) dialog.findViewById(R.id.dialog_message)).setText(message);
        TextView buttonView = (TextView) dialog.findViewById(R.id.dialog_button);
        buttonView.setText(button);
        buttonView.setOnClickListener(v -> {
            dialog.dismiss();
            listener.onClick(v);
        });
        if (!activity.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    /** Runs the task on the main thread after the delay, if the fragment is still added then. */
    public static void delayThenRun(Fragment owner, long millis, Runnable task) {
        TimeUtils.runDelayed(millis, tick -> {
            if (owner.isAdded()) {
                task.run();
            }
        });
    }
}
