package com.sylevo.cp365.suixinbo.customviews;

import android.content.Context;
import android.graphics.Color;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Chronometer;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The overlay shown while a voice message is being recorded: the time recorded so far and a hint
 * (release to send, slide up to cancel).
 */
public class VoiceSendingView extends LinearLayout {

    private static final String SEND_HINT = "松开发送 上划取消";

    private final Chronometer chronometer;
    private final TextView hint;

    public VoiceSendingView(Context context) {
        this(context, null);
    }

    public VoiceSendingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // Black at alpha 0xCC, about 80% opaque.
        setBackgroundColor(0xCC000000);
        // 24 dp in pixels: 72 px at density 3.0.
        int pad = (int) (24 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        chronometer = new Chronometer(context);
        chronometer.setTextColor(Color.WHITE);
        // This overload takes sp.
        chronometer.setTextSize(28);
        hint = new TextView(context);
        hint.setText(SEND_HINT);
        addView(chronometer);
        addView(hint);
    }

    /** Recording began: the time runs from 0 and the hint says how to send. */
    public void start() {
        hint.setText(SEND_HINT);
        // A base of now makes the display start at 00:00 on every recording.
        chronometer.setBase(SystemClock.elapsedRealtime());
        chronometer.start();
    }

    public void stop() {
        // Freezes the time shown; only start resets it.
        chronometer.stop();
    }

    public void setHintText(String text) {
        hint.setText(text);
    }

    /** colour as "#RRGGBB". */
    public void setHintTextColor(String color) {
        // Color.parseColor throws IllegalArgumentException on a string it cannot read.
        hint.setTextColor(Color.parseColor(color));
    }
}
