package com.youle.corelib.util.callback;

/** Choice made in a two-button dialog: 1 confirm, 2 cancel. */
public interface DialogClickListener {
    /**
     * which is 1 for confirm and 2 for cancel; only these two are defined here.
     */
    void onClick(int which);
}
