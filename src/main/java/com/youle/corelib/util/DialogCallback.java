package com.youle.corelib.util;

/** Outcome of a confirm dialog. */
public interface DialogCallback {
    void onConfirm();

    /**
     * From showConfirmDialog only by the negative button; back closes it without a call.
     */
    void onCancel();
}
