// Stand-in for the Tencent iLive SDK's room manager. No AV cloud is present: it keeps the room
// the call stand-in entered and sends group messages through the IM stand-in's group
// conversation of that room.
package com.tencent.ilivesdk.core;

import android.os.Handler;
import android.os.Looper;

import com.tencent.TIMConversationType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMValueCallBack;
import com.tencent.ilivesdk.ILiveCallBack;

public class ILiveRoomManager {

    private static final String MODULE = "ILiveRoom";
    private static final String IM_MODULE = "IMSDK";
    /** Error code for a room call made outside a room. */
    public static final int ERR_NOT_IN_ROOM = 8003;

    private static final ILiveRoomManager INSTANCE = new ILiveRoomManager();

    private int roomId;
    private String imGroupId = "";
    private boolean enterRoom;

    public static ILiveRoomManager getInstance() {
        return INSTANCE;
    }

    /** Enters the AV room with its IM group (the call stand-in does this when a call connects). */
    public void joinRoom(int roomId, String imGroupId) {
        this.roomId = roomId;
        this.imGroupId = imGroupId == null ? "" : imGroupId;
        enterRoom = true;
    }

    /** Leaves the room (the call stand-in does this when a call ends). */
    public void quitRoom() {
        roomId = 0;
        imGroupId = "";
        enterRoom = false;
    }

    public String getIMGroupId() {
        return imGroupId;
    }

    public boolean isEnterRoom() {
        return enterRoom;
    }

    /** Sends to the room's IM group; the sent message is handed back on success. */
    public void sendGroupMessage(TIMMessage message, final ILiveCallBack callBack) {
        if (!enterRoom) {
            new Handler(Looper.getMainLooper()).post(() -> callBack.onError(MODULE, ERR_NOT_IN_ROOM, "not in a room"));
            return;
        }
        TIMManager.getInstance().getConversation(TIMConversationType.Group, imGroupId)
                .sendMessage(message, new TIMValueCallBack<TIMMessage>() {
                    @Override
                    public void onError(int code, String desc) {
                        callBack.onError(IM_MODULE, code, desc);
                    }

                    @Override
                    public void onSuccess(TIMMessage data) {
                        callBack.onSuccess(data);
                    }
                });
    }
}
