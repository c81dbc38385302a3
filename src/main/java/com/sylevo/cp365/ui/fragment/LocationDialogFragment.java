package com.sylevo.cp365.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.sylevo.caibo.activity.SpUtils;
import com.sylevo.cp365.event.LiveStatusEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Location for the nearby list, by mode: 0 = ready, asks consent to use it (stores key_location_get
 * and posts LiveStatusEvent(1)); 1 = asks for the location permission; 2 = opens the location
 * settings to switch GPS on. After 1 and 2 the list checks again when its screen resumes.
 */
public class LocationDialogFragment extends DialogFragment {
    /**
     * MESSAGES and BUTTONS are indexed by mode, so both must keep the same order and mode must be
     * 0, 1 or 2. Any other value throws ArrayIndexOutOfBoundsException in onCreateDialog.
     */
    private static final String[] MESSAGES = {"使用你的位置，查看附近的人", "查看附近的人需要定位权限", "查看附近的人需要打开GPS定位"};
    private static final String[] BUTTONS = {"好的", "去授权", "去设置"};

    public static LocationDialogFragment newInstance(int mode) {
        Bundle args = new Bundle();
        args.putInt("mode", mode);
        LocationDialogFragment fragment = new LocationDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Arguments are set only by newInstance. A fragment created any other way has none, and
        // this line throws NullPointerException.
        int mode = getArguments().getInt("mode");
        return new AlertDialog.Builder(getActivity())
                .setTitle("提示")
                .setMessage(MESSAGES[mode])
                .setPositiveButton(BUTTONS[mode], (dialog, which) -> {
                    if (mode == 0) {
                        SpUtils.putBoolean(getActivity(), "key_location_get", true);
                        EventBus.getDefault().post(new LiveStatusEvent(1));
                    } else if (mode == 1) {
                        // ActivityCompat delivers the answer to the activity's
                        // onRequestPermissionsResult with request code 1, not to this fragment.
                        ActivityCompat.requestPermissions(getActivity(), new String[]{"android.permission.ACCESS_FINE_LOCATION"}, 1);
                    } else {
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("取消", null)
                .create();
    }
}
