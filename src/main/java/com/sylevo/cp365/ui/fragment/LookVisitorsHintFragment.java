/*
 * Builds an alert dialog with one fixed VIP message and one button that has no listener, so the
 * button only dismisses it. newInstance attaches no arguments, and onCreateDialog reads none.
 */
package com.sylevo.cp365.ui.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

/** Tells the user that seeing who visited takes VIP membership. */
public class LookVisitorsHintFragment extends DialogFragment {

    public static LookVisitorsHintFragment newInstance() {
        return new LookVisitorsHintFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity()).setMessage("开通VIP后即可查看谁看过我")
                .setPositiveButton("知道了", null).create();
    }
}
