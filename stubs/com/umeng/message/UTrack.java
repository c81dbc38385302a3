// Stand-in for Umeng push's click statistics. No Umeng server is present: the clicks reported
// are kept in memory.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

import java.util.ArrayList;
import java.util.List;

public class UTrack {
    private static final UTrack INSTANCE = new UTrack();
    private final List<String> clickedIds = new ArrayList<>();

    public static UTrack getInstance(Context context) {
        return INSTANCE;
    }

    public void trackMsgClick(UMessage message) {
        clickedIds.add(message.msg_id);
    }

    /** The ids of the messages whose clicks were reported, oldest first. */
    public List<String> getClickedIds() {
        return clickedIds;
    }
}
