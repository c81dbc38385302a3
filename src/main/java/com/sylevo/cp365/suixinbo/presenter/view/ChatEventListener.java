/*
 * Declares the callbacks a room or call screen implements to hear about entering and leaving,
 * members, messages, gifts, counts and live state. Most payloads, counts included, arrive as
 * strings and not numbers. Nothing here fixes a calling order.
 */
package com.sylevo.cp365.suixinbo.presenter.view;

import com.sylevo.cp365.suixinbo.customviews.InputDialog;
import com.sylevo.cp365.suixinbo.model.RoomListener;

import java.util.List;

/** What a call or room screen is told about its room, its members and its messages. */
public interface ChatEventListener {
    void onEnterRoom(int i, boolean b);
    void onQuitRoom(int i, boolean b, RoomListener roomListener);
    void onInviteDialog();
    void onTextMessage(String text, String nickName, String level, String official, String vip);
    void onThumbUp();
    void onRefreshUi(String s);
    void onMemberLeave(String s);
    void onCustomNotice(String error, String message, String identifier, String headPic, String callback);
    void onCallEndReason(String reason_type, String reason, String id);
    void onHostLeave();
    void onHostBack();
    void onOnlineChanged(boolean isOnline);
    void onMembersRefreshed(boolean quiet, List<String> idLists);
    void onMemberJoin(String identifier, String message);
    void onMemberQuit(String identifier, String message);
    /**
     * Counts, levels and callbacks come as strings, so an implementer parses them before using
     * them as numbers.
     */
    void onUserCountChanged(String user_count, String level, String callback, String identifier, String headPic);
    void onUserExit(String exit_style, String user_count, String level, String callback);
    void onRoomStatusChanged(String id, String status, String is_room_manager, String call_amount, String room_status);
    void onUserBanned(String is_banned, String user_count, String level, String callback);
    void onGiftReceived(String gift_pic, String gift_name, String gift_count, String user_name);
    void onFlowerReceived(String callback, String flower_count, String invite_status, String is_room_manager);
    void onLikeReceived();
    void onRoomClosed();
    void onLiveStateChanged(String liveState, String end_type, String follow_status, String liveAccount, String message);
    void onGuardChanged(String id, String status, String count);
    void onRankChanged(String status, String id, String count);
    void onScreenMessage(String s);
    void onNickNameChanged(String nickName);
    /**
     * The InputDialog the text was typed in comes along with the text, so the implementer holds
     * that dialog.
     */
    void onSendMessage(String message, InputDialog inputDialog);
}
