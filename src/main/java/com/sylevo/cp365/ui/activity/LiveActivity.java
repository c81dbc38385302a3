/*
 * Shows a live room named by its intent and closes when a one-to-one call starts. The static
 * factories build the launch intent. onCreate reads back only the room id and shows it as plain
 * text. When a LiveCallStartEvent is delivered, the screen finishes and broadcasts a LiveExitEvent
 * so other subscribers learn the room was left.
 */
package com.sylevo.cp365.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.sylevo.cp365.event.LiveCallStartEvent;
import com.sylevo.cp365.event.LiveExitEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/** Shortest live-room screen: shows its room and leaves it when a one-to-one call is accepted. */
public class LiveActivity extends BaseActivity {
    /** Whether the room is in a co-host call; this screen never starts one. */
    private static boolean calling;

    /**
     * The flag is static, so every instance and caller reads one shared value rather than a
     * per-screen one.
     */
    public static boolean isCalling() {
        return calling;
    }

    /**
     * Puts all four extras under the keys "room_id", "place_id", "is_audience" and "extra".
     * onCreate reads only "room_id".
     */
    public static Intent createIntent(Context context, String roomId, String placeId, boolean isAudience, String extra) {
        return new Intent(context, LiveActivity.class).putExtra("room_id", roomId).putExtra("place_id", placeId)
                .putExtra("is_audience", isAudience).putExtra("extra", extra);
    }

    /**
     * Same as createIntent with an empty extra string, so "extra" is always present on the intent.
     */
    public static Intent newIntent(Context context, String roomId, String placeId, boolean isAudience) {
        return createIntent(context, roomId, placeId, isAudience, "");
    }

    public static Intent newIntentWithExtra(Context context, String roomId, String placeId, boolean isAudience, String extra) {
        return createIntent(context, roomId, placeId, isAudience, extra);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView room = new TextView(this);
        // A missing "room_id" extra reads as null and shows as "直播间 null".
        room.setText("直播间 " + getIntent().getStringExtra("room_id"));
        setContentView(room);
    }

    @Subscribe
    public void onCallStart(LiveCallStartEvent event) {
        // Finishing first and then posting means subscribers get the exit event while this screen
        // is already closing.
        finish();
        EventBus.getDefault().post(new LiveExitEvent(true));
    }
}
