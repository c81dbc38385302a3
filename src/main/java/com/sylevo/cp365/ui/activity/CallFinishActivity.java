/*
 * Shows one text block built from the intent: the call kind, the caller and callee names, and a
 * billing line when the charge flag is set.
 */
package com.sylevo.cp365.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

/** Shortest after-call screen: who called whom, in which room, and whether it was charged. */
public class CallFinishActivity extends BaseActivity {

    /**
     * Stores every argument as an extra under its own key. onCreate reads back call_type, caller,
     * callee and charge.
     */
    public static void start(Context context, boolean isOutgoing, String callerName, String calleeName,
                             String roomId, String placeId, int callType, boolean chargeRequired) {
        context.startActivity(new Intent(context, CallFinishActivity.class)
                .putExtra("is_outgoing", isOutgoing).putExtra("caller", callerName).putExtra("callee", calleeName)
                .putExtra("room_id", roomId).putExtra("place_id", placeId).putExtra("call_type", callType)
                .putExtra("charge", chargeRequired));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        TextView summary = new TextView(this);
        // A call_type of 1, or no call_type extra (default 1), gives the video label, and any
        // other value gives voice. A missing name extra is concatenated as "null". A missing
        // charge extra counts as false, which adds no billing line.
        summary.setText((intent.getIntExtra("call_type", 1) == 1 ? "视频" : "语音") + "通话已结束\n"
                + intent.getStringExtra("caller") + " → " + intent.getStringExtra("callee")
                + (intent.getBooleanExtra("charge", false) ? "\n按分钟计费" : ""));
        setContentView(summary);
    }
}
