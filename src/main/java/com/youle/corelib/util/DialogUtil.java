package com.youle.corelib.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sylevo.caibo.R;

/** Confirm and hint dialogs of the app. */
public class DialogUtil {

    public static Dialog showConfirmDialog(Context context, boolean cancelable, String msg, DialogCallback callback) {
        // Back closes the dialog, when cancelable, without calling the callback.
        AlertDialog dialog = new AlertDialog.Builder(context).setMessage(msg).setCancelable(cancelable)
                .setPositiveButton("确定", (d, which) -> callback.onConfirm())
                .setNegativeButton("取消", (d, which) -> callback.onCancel())
                .create();
        dialog.show();
        return dialog;
    }

    /**
     * A dialog of the given layout, by id: title, message, a confirm button and, where the layout
     * has one, a cancel button; cancelling it (also with back) calls onCancel.
     */
    public static Dialog showHintDialog(Context context, int layoutRes, String title, String msg, DialogCallback callback) {
        // Inflated without a parent, so the layout root's own layout params are dropped.
        View view = LayoutInflater.from(context).inflate(layoutRes, null);
        Dialog dialog = new Dialog(context);
        dialog.setContentView(view);
        TextView titleView = view.findViewById(R.id.dialog_title);
        // Layouts without a title view are allowed.
        if (titleView != null) {
            titleView.setText(title);
        }
        ((TextView) view.findViewById(R.id.dialog_message)).setText(msg);
        // Dismisses first; confirming never goes through cancel, so onCancel is not called.
        view.findViewById(R.id.dialog_confirm).setOnClickListener(v -> {
            dialog.dismiss();
            callback.onConfirm();
        });
        View cancel = view.findViewById(R.id.dialog_cancel);
        if (cancel != null) {
            // cancel() rather than dismiss(), so the cancel listener below fires and onCancel
            // runs.
            cancel.setOnClickListener(v -> dialog.cancel());
        }
        dialog.setOnCancelListener(d -> callback.onCancel());
        dialog.show();
        return dialog;
    }

    /** A hint dialog of the given layout without a title, its buttons worded as given; the listener hears it go away. */
    public static Dialog showDialog(Activity activity, int layoutRes, String msg, String cancelText, String confirmText,
                                    DialogActionListener listener) {
        // The layout must have dialog_cancel and dialog_confirm, both TextViews.
        Dialog dialog = showHintDialog(activity, layoutRes, null, msg, listener);
        ((TextView) dialog.findViewById(R.id.dialog_cancel)).setText(cancelText);
        ((TextView) dialog.findViewById(R.id.dialog_confirm)).setText(confirmText);
        // Set after showHintDialog; onDismiss follows both confirm and cancel.
        dialog.setOnDismissListener(d -> listener.onDismiss());
        return dialog;
    }
}
