package com.sylevo.cp365.suixinbo.presenter.view;

import com.sylevo.cp365.caibodata.LiveGiftBean;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageDraft;

import java.util.ArrayList;
import java.util.List;

/** What a one-to-one chat screen is told by its ChatManager and its input panel. */
public interface ChatView {

    // messages

    /** A message sent or received in this conversation; null only asks for a redraw. */
    void onNewMessage(TIMMessage message);

    /** A page of older messages, newest first. */
    void onHistoryLoaded(List<TIMMessage> messages);

    void clearMessages();

    /** The IM refused to send the message (80001: sensitive words). */
    void onMessageRejected(int code, String desc, TIMMessage message);

    void onDraftChanged(TIMMessageDraft draft);

    // input

    void openAlbum();

    void openCamera();

    /** The send button: check and send the input's text. */
    void sendMessage();

    /** The server let this text go: send it. */
    void onMessageSent(String chatText);

    void onSendCancelled();

    // voice

    /** 0 pressed, 1 slid out (cancel hint), 2 back in (send hint), 3 cancelled, 4 released. */
    void onVoiceStateChanged(int state);

    void sendVoice();

    void onVoiceCancelled();

    // gifts and charging

    void showVipHint();

    void onGiftClicked();

    void onChargeStateChanged(int state);

    void sendGift(LiveGiftBean.DataBean data);

    void setGoldBalance(String balance);

    void setGiftList(ArrayList<LiveGiftBean.DataBean> giftList);

    void setVipGiftList(ArrayList<LiveGiftBean.DataBean> vipGiftList);

    void showRechargeDialog();

    /** The server refused a paid message for too low a balance: tell it and go to recharge. */
    void onRechargeNeeded(String msg);

    void onGiftSent(LiveGiftBean.DataBean gift);

    // other

    void showNotice(String msg);

    void startVideoCall();

    void startGame();

    void startVoiceCall();
}
