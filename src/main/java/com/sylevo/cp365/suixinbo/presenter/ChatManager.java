package com.sylevo.cp365.suixinbo.presenter;

import com.sylevo.caibo.CaiboApp;
import com.sylevo.cp365.caibodata.LiveGiftBean;
import com.sylevo.cp365.network.NetworkApi;
import com.sylevo.cp365.suixinbo.model.CustomMessage;
import com.sylevo.cp365.suixinbo.presenter.view.ChatView;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMValueCallBack;
import com.trello.rxlifecycle2.LifecycleProvider;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Presenter of a one-to-one chat: the IM conversation with the peer (latest messages, history
 * pages, sending, read marks, draft), the server's checks before a text, voice or gift goes out,
 * and the gift lists and balance, all told to the ChatView. The view is the screen, whose
 * lifecycle bounds the server calls.
 */
public class ChatManager implements Observer {

    /**
     * Messages fetched per history page.
     */
    private static final int PAGE_SIZE = 20;

    private final ChatView view;
    private final NetworkApi networkApi;
    private final LifecycleProvider<?> provider;
    private final TIMConversation conversation;
    private boolean loadingHistory;

    public ChatManager(ChatView view, String identify, TIMConversationType type, NetworkApi networkApi) {
        this.view = view;
        this.networkApi = networkApi;
        // The view must be a LifecycleProvider, or this cast throws. The server calls below end
        // with its lifecycle.
        provider = (LifecycleProvider<?>) view;
        conversation = TIMManager.getInstance().getConversation(type, identify);
    }

    /** Listens for messages and shows the draft, balance and gift lists. */
    public void init() {
        // Must be matched by destroy, which removes the observer.
        ChatObservable.getInstance().addObserver(this);
        if (conversation.getDraft() != null) {
            view.onDraftChanged(conversation.getDraft());
        }
        loadBalance();
        loadGifts("1");
        loadGifts("2");
    }

    private void loadBalance() {
        // Without a signed-in account no balance is asked for.
        if (CaiboApp.getInstance().getCurrentAccount() == null) {
            return;
        }
        NetworkApi.getGoldenMoney(CaiboApp.getInstance().getCurrentAccount().userName).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .compose(provider.bindToLifecycle())
                .subscribe(gold -> view.setGoldBalance(gold.getData() == null ? "" : gold.getData().getGold_amount()), e -> {
                });
    }

    /**
     * vip "1" fills the ordinary list; any other value, here "2", fills the VIP list.
     */
    private void loadGifts(String vip) {
        NetworkApi.getGiftList("2", vip).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .compose(provider.bindToLifecycle())
                .subscribe(gifts -> {
                    // Only code "0000" with data changes a list. The data is copied into the
                    // ArrayList the view takes.
                    if ("0000".equals(gifts.getCode()) && gifts.getData() != null) {
                        ArrayList<LiveGiftBean.DataBean> list = new ArrayList<>(gifts.getData());
                        if ("1".equals(vip)) {
                            view.setGiftList(list);
                        } else {
                            view.setVipGiftList(list);
                        }
                    }
                }, e -> {
                });
    }

    /** The newest page of messages. */
    public void fetchLatest() {
        loadHistory(null);
    }

    /** The page of messages older than anchor (the newest page when null), newest first. */
    public void loadHistory(TIMMessage anchor) {
        // One request at a time: a call while one runs is dropped, not queued. Both outcomes clear
        // the flag, so a failure does not block later pages.
        if (loadingHistory) {
            return;
        }
        loadingHistory = true;
        conversation.getMessage(PAGE_SIZE, anchor, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onSuccess(List<TIMMessage> messages) {
                loadingHistory = false;
                view.onHistoryLoaded(messages);
            }

            @Override
            public void onError(int code, String desc) {
                loadingHistory = false;
            }
        });
    }

    /** Sends and shows the message; the view hears of a refusal. */
    public void sendMessage(TIMMessage message) {
        sendWithCallback(message, null);
    }

    /** Sends and shows the message; the callback also hears the result. */
    public void sendWithCallback(final TIMMessage message, final TIMValueCallBack<TIMMessage> callBack) {
        // The send starts first, then the message is shown at once, before the IM answers. Success
        // later only redraws.
        send(message, null, callBack);
        ChatObservable.getInstance().onNewMessage(message);
    }

    /** Sends the message without showing it (the caller shows it itself). */
    public void send(TIMMessage message, String token) {
        // No callback is given, so only a refusal reaches the view.
        send(message, token, null);
    }

    private void send(final TIMMessage message, String token, final TIMValueCallBack<TIMMessage> callBack) {
        conversation.sendMessage(message, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onSuccess(TIMMessage sent) {
                // Null makes every observer redraw (see update) without adding a line.
                ChatObservable.getInstance().onNewMessage(null);
                if (callBack != null) {
                    callBack.onSuccess(sent);
                }
            }

            @Override
            public void onError(int code, String desc) {
                // The view gets the message that was refused, so it can mark that line.
                view.onMessageRejected(code, desc, message);
                if (callBack != null) {
                    callBack.onError(code, desc);
                }
            }
        });
    }

    /** Asks the server whether the text may go; if so the view sends it (onMessageSent). */
    public void sendText(String selfUserId, String peerUserName, final String text) {
        // The text is only passed back to the view on "0000". Any other code, or a failed call,
        // shows a notice and nothing is sent.
        networkApi.checkMessageLimit(provider, selfUserId, peerUserName, text, "0", limit -> {
            if ("0000".equals(limit.getCode())) {
                view.onMessageSent(text);
            } else {
                view.showNotice(limit.getMessage());
            }
        }, e -> view.showNotice(e.getMessage()));
    }

    /**
     * Asks the server as for a text (type "1" in paid chat: charged), then sends the recording as a
     * VOICE message whose push text is desc.
     */
    public void sendVoice(String selfUserId, String peerUserName, final String desc, String type, final long duration,
                          final String path, final String headUrl, final String selfIdentifier) {
        networkApi.checkMessageLimit(provider, selfUserId, peerUserName, desc, type, limit -> {
            // "0005" is checked before "0000" and sends the view to recharge with the server's
            // message.
            if ("0005".equals(limit.getCode())) {
                view.onRechargeNeeded(limit.getMessage());
                return;
            }
            if (!"0000".equals(limit.getCode())) {
                view.showNotice(limit.getMessage());
                return;
            }
            String payload;
            try {
                // For example, duration 12 gives {"duration":12,"path":...}.
                payload = new JSONObject().put("duration", duration).put("path", path).toString();
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
            CustomMessage voice = new CustomMessage(CustomMessage.MessageType.VOICE, payload, headUrl, selfIdentifier);
            ((TIMCustomElem) voice.getMessage().getElement(0)).setDesc(desc);
            // The push's description is the message's content, the VOICE label; desc only goes on
            // the element.
            voice.getMessage().setOfflinePushSettings(voice.buildOfflinePushSettings(CaiboApp.getInstance().getPackageName()));
            // Shown at once and sent through the conversation.
            sendMessage(voice.getMessage());
        }, e -> view.showNotice(e.getMessage()));
    }

    /** Pays for the gift on the server: then the view sends it; too low a balance or no VIP are told to the view. */
    public void sendGift(final LiveGiftBean.DataBean gift, String selfUserId, String peerUserName) {
        // Unlike loadBalance, this needs a signed-in account.
        String userName = CaiboApp.getInstance().getCurrentAccount().userName;
        // The first argument is the current time in milliseconds, as text.
        NetworkApi.sendGift(String.valueOf(System.currentTimeMillis()), String.valueOf(gift.getGIFT_ID()), "", "",
                userName, peerUserName, "0", "1")
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .compose(provider.bindToLifecycle())
                .subscribe(result -> {
                    if ("0000".equals(result.getCode())) {
                        view.onGiftSent(gift);
                        // The balance is fetched again only after a paid gift.
                        loadBalance();
                    } else if ("0331".equals(result.getCode())) {
                        view.showRechargeDialog();
                    } else if ("0901".equals(result.getCode())) {
                        view.showVipHint();
                    } else {
                        view.showNotice(result.getMessage());
                    }
                }, e -> view.showNotice(e.getMessage()));
    }

    /** Marks every message of the conversation read. */
    public void markRead(String selfUserId) {
        conversation.setReadMessage(null, null);
    }

    /** Leaving the screen: what was shown has been read. */
    public void pause() {
        markRead(null);
    }

    public void destroy() {
        ChatObservable.getInstance().deleteObserver(this);
    }

    /** A message of this conversation is shown; null (something was sent) only redraws. */
    @Override
    public void update(Observable observable, Object data) {
        // data must be a TIMMessage or null; anything else throws here.
        TIMMessage message = (TIMMessage) data;
        if (message == null) {
            view.onNewMessage(null);
        } else if (message.getConversation() != null && message.getConversation().getType() == conversation.getType()
                && conversation.getPeer().equals(message.getConversation().getPeer())) {
            view.onNewMessage(message);
        }
    }
}
