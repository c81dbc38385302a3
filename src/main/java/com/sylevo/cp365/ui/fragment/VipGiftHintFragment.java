package com.sylevo.cp365.ui.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

/** Tells the user that a gift (type 1, the default) or a free chat (type 2) is for VIP members only. */
public class VipGiftHintFragment extends DialogFragment {

    /**
     * With no arguments, onCreateDialog takes the gift message, the same as type 1.
     */
    public static VipGiftHintFragment newInstance() {
        return new VipGiftHintFragment();
    }

    public static VipGiftHintFragment newInstance(int type) {
        VipGiftHintFragment fragment = new VipGiftHintFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // getArguments() is null for the no-argument factory, hence the check. Every type other
        // than 2 shows the gift text.
        boolean chat = getArguments() != null && getArguments().getInt("type") == 2;
        return new AlertDialog.Builder(getActivity()).setMessage(chat ? "开通VIP后即可畅聊" : "该礼物为VIP专属，开通VIP后即可赠送")
                .setPositiveButton("知道了", null).create();
    }
}
