package com.sylevo.cp365.ui.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

/** Tells the user that a gift is for VIP members only. */
public class VipGiftHintFragment extends DialogFragment {

    public static VipGiftHintFragment newInstance() {
        return new VipGiftHintFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity()).setMessage("该礼物为VIP专属，开通VIP后即可赠送")
                .setPositiveButton("知道了", null).create();
    }
}
