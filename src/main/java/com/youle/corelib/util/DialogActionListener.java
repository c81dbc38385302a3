package com.youle.corelib.util;

/** Outcome of a two-button dialog, also told when it is closed or goes away. */
public interface DialogActionListener extends DialogCallback {
    void onClose();

    /**
     * Called by DialogUtil.showDialog whenever the dialog goes, after confirm and after cancel.
     */
    void onDismiss();
}
