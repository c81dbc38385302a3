package com.sylevo.cp365.suixinbo.utils;

import android.app.Dialog;
import android.content.Context;

import com.youle.corelib.util.DialogCallback;
import com.youle.corelib.util.DialogUtil;
import com.youle.corelib.util.callback.DialogClickListener;

/** Dialogs drawn from a layout with a title, a message, a confirm and a cancel button. */
public class DialogUtils {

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
}
