/*
 * Shows a call over other apps through a bound service. LocalBinder hands the service object to
 * the client, which then calls showVideo or showVoice. Each of those adds a new 240 by 400,
 * top-right, non-focusable overlay window holding either the call's AVRootView or a per-second
 * clock. callType and avRootView record what was shown, so the call screen can read them back.
 * onDestroy removes the window that show created last.
 */
package com.sylevo.caibo.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sylevo.cp365.ui.activity.CallActivity;
import com.tencent.ilivesdk.view.AVRootView;

import java.util.Locale;

/**
 * Shows a minimised call in a small window over other apps: the call's video, or for a voice call
 * its running clock. A tap on the window brings the call screen back.
 */
public class FloatVideoWindowService extends Service {
    private final IBinder binder = new LocalBinder();
    private WindowManager windowManager;
    private FrameLayout window;
    private AVRootView avRootView;
    private int callType;

    public class LocalBinder extends Binder {
        public FloatVideoWindowService getService() {
            return FloatVideoWindowService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /** 1 video, 2 voice, as last shown. */
    public int getCallType() {
        return callType;
    }

    public AVRootView getAvRootView() {
        return avRootView;
    }

    public void showVideo(AVRootView view) {
        callType = 1;
        avRootView = view;
        // A view can have only one parent, so it is detached from its current container before the
        // overlay adopts it.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        show().addView(view);
    }

    /** Shows the call's clock, counting on from the seconds already elapsed. */
    public void showVoice(long elapsedSeconds) {
        callType = 2;
        TextView clock = new TextView(this);
        clock.setTextColor(Color.WHITE);
        show().addView(clock);
        // The start time is back-dated: with 65 elapsed seconds, the first tick shows 01:05.
        long start = System.currentTimeMillis() / 1000 - elapsedSeconds;
        Runnable tick = new Runnable() {
            @Override
            public void run() {
                long s = System.currentTimeMillis() / 1000 - start;
                // Minutes are not capped at 59, so an 80-minute call shows 80:00.
                clock.setText(String.format(Locale.US, "%02d:%02d", s / 60, s % 60));
                // Each tick posts the next one a second later. It recomputes from start, so delays
                // in posting don't add up.
                clock.postDelayed(this, 1000);
            }
        };
        tick.run();
    }

    private FrameLayout show() {
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        window = new FrameLayout(this);
        window.setBackgroundColor(Color.DKGRAY);
        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a Service
        // context.
        window.setOnClickListener(v -> startActivity(new Intent(this, CallActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)));
        // From API 26 overlays must use TYPE_APPLICATION_OVERLAY instead of TYPE_PHONE.
        // FLAG_NOT_FOCUSABLE leaves key input with whatever app is behind.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(240, 400,
                Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.END;
        windowManager.addView(window, params);
        return window;
    }

    @Override
    public void onDestroy() {
        // Only the window held in the field is removed. Its children are detached first, releasing
        // the video view.
        if (window != null) {
            window.removeAllViews();
            windowManager.removeView(window);
        }
        super.onDestroy();
    }
}
