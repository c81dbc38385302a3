/*
 * Shows an alert dialog whose message comes from a string resource and whose only button, the
 * platform's OK text, has no listener and just dismisses it.
 */
package com.sylevo.cp365.ui.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.sylevo.caibo.R;
import com.sylevo.cp365.caibodata.ThirdPartyLoginData;

/** Tells the user that Weibo sign-in is closed for now. */
public class WeiboHintDialogFragment extends DialogFragment {

    public static WeiboHintDialogFragment newInstance(ThirdPartyLoginData.DataBean data) {
        WeiboHintDialogFragment fragment = new WeiboHintDialogFragment();
        Bundle args = new Bundle();
        // putSerializable accepts the bean because DataBean is Serializable, and the bean is saved
        // and restored with the fragment's arguments.
        args.putSerializable("data", data);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.weibo_closed)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
