package com.youle.corelib.util.callback;

/** Told which button of a dialog was pressed. */
public interface DialogClickListener {
    void onClick(int which);
}
