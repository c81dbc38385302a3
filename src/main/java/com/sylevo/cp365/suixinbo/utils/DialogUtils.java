package com.sylevo.cp365.suixinbo.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.sylevo.caibo.R;
import com.youle.corelib.util.DialogCallback;
import com.youle.corelib.util.DialogUtil;
import com.youle.corelib.util.callback.DialogClickListener;

/** The app's small dialogs (from a layout, or the home page's) and delayed UI work. */
public class DialogUtils {

    /** The home page's button labels per dialog type; the listener is told 1, 2 or 4. */
    private static final String[][] HOMEPAGE_BUTTONS = {
            {"成为VIP", "再看看", null},   // 0: VIP needed
            {"查看", "取消", null},        // 1: confirm viewing a contact
            {"去充值", "去赚钱", "关闭"},  // 2: balance too low
            {"复制", "关闭", null},        // 3: the contact
            {"去私聊", "取消", null},      // 4: no contact, chat instead
    };

    /** The listener gets 1 for confirm and 2 for cancel. */
    public static Dialog showDialog(Context context, int layoutRes, String title, String msg, DialogClickListener listener) {
        return DialogUtil.showHintDialog(context, layoutRes, title, msg, new DialogCallback() {
            @Override
            public void onConfirm() {
                listener.onClick(1);
            }

            @Override
            public void onCancel() {
                listener.onClick(2);
            }
        });
    }

    /** On a dark sheet, which keeps the white parts of the server's texts readable. */
    public static void showHomepageDialog(Context context, int type, CharSequence text, DialogClickListener listener) {
        // type must be 0 to 4; any other value throws ArrayIndexOutOfBoundsException.
        String[] buttons = HOMEPAGE_BUTTONS[type];
        // The positive button gives 1, the negative 2 and the neutral 4. Only type 2 has a neutral
        // button.
        DialogInterface.OnClickListener click = (dialog, which) -> listener.onClick(
                which == DialogInterface.BUTTON_POSITIVE ? 1 : which == DialogInterface.BUTTON_NEGATIVE ? 2 : 4);
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Theme_AppCompat_Dialog_Alert)
                .setMessage(text)
                .setPositiveButton(buttons[0], click)
                .setNegativeButton(buttons[1], click);
        // Only type 2 has a third label, so only it gets a neutral button.
        if (buttons[2] != null) {
            builder.setNeutralButton(buttons[2], click);
        }
        // The dialog is not returned, so a caller cannot dismiss it; only its buttons, Back or a
        // tap outside close it.
        builder.show();
    }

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
        // The dialog is closed before the listener runs, so the listener always sees it dismissed.
        buttonView.setOnClickListener(v -> {
            dialog.dismiss();
            listener.onClick(v);
        });
        // A finishing activity's window may be gone. The dialog is then returned without being
        // shown.
        if (!activity.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    /** Runs the task on the main thread after the delay, if the fragment is still added then. */
    public static void delayThenRun(Fragment owner, long millis, Runnable task) {
        // The Disposable is not kept, so a scheduled task cannot be cancelled. Checking isAdded
        // when the delay ends is what skips it for a fragment that has been removed.
        TimeUtils.runDelayed(millis, tick -> {
            if (owner.isAdded()) {
                task.run();
            }
        });
    }
}
