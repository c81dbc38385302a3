/*
 * Builds the chat screen's input bar from a layout and turns each tap, press and mode switch into
 * a call on the ChatView given by setChatView. Taps are wired once in the constructor through
 * onTap, which reads the chatView field at tap time, so the view may be set after construction.
 * setInputMode decides which of the text field, hold-to-talk button and gift panel show. The hold
 * button's touch listener tracks one press in slidOut and reports its stages as numbered voice
 * states. Callers fill the balance and the two gift rows through the setters.
 */
package com.sylevo.cp365.suixinbo.customviews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylevo.caibo.R;
import com.sylevo.cp365.caibodata.LiveGiftBean;
import com.sylevo.cp365.event.GiftPanelEvent;
import com.sylevo.cp365.suixinbo.presenter.view.ChatView;
import com.sylevo.cp365.ui.activity.LiveMyRechargeActivity;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * The input panel at the foot of the chat screen: text with its send button, or a button held to
 * record a voice message; album, camera, gift, video call, voice call and (for players of it) the
 * mora game; the gift panel with the balance, ordinary and VIP gifts. Each action goes to the ChatView.
 */
public class ConversationChatInput extends LinearLayout {

    public enum InputMode {
        NONE, TEXT, VOICE, GIFT
    }

    private final EditText text;
    private final TextView hold;
    private final View giftPanel;
    private final TextView balance;
    private final LinearLayout gifts;
    private final LinearLayout vipGifts;
    private ChatView chatView;
    /**
     * True while the current press on the hold button has moved above its top edge; reset on each
     * ACTION_DOWN and read on ACTION_UP.
     */
    private boolean slidOut;

    public ConversationChatInput(Context context) {
        this(context, null);
    }

    @SuppressLint("ClickableViewAccessibility")
    public ConversationChatInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.conversation_chat_input, this);
        text = findViewById(R.id.chat_input_text);
        hold = findViewById(R.id.chat_input_hold);
        giftPanel = findViewById(R.id.chat_input_gift_panel);
        balance = findViewById(R.id.chat_input_balance);
        gifts = findViewById(R.id.chat_input_gifts);
        vipGifts = findViewById(R.id.chat_input_vip_gifts);
        onTap(R.id.chat_input_send, ChatView::sendMessage);
        // Toggles by what shows: when the hold button is visible it goes back to TEXT, otherwise
        // to VOICE; TEXT leaves the keyboard as it is.
        findViewById(R.id.chat_input_voice_mode).setOnClickListener(v ->
                setInputMode(hold.getVisibility() == VISIBLE ? InputMode.TEXT : InputMode.VOICE));
        onTap(R.id.chat_input_album, ChatView::openAlbum);
        onTap(R.id.chat_input_camera, ChatView::openCamera);
        onTap(R.id.chat_input_video, ChatView::startVideoCall);
        onTap(R.id.chat_input_voice_call, ChatView::startVoiceCall);
        onTap(R.id.chat_input_game, ChatView::startGame);
        onTap(R.id.chat_input_gift, chatView -> {
            chatView.onGiftClicked();
            // After the ChatView, any subscriber to the default EventBus also hears of the gift
            // tap.
            EventBus.getDefault().post(new GiftPanelEvent());
        });
        onTap(R.id.chat_input_recharge, chatView -> {
            chatView.onChargeStateChanged(2);
            getContext().startActivity(new Intent(getContext(), LiveMyRechargeActivity.class));
        });
        // Reports a press as voice states: 0 on touch, 1 when the finger moves above the button, 2
        // when it returns, then 3 if released above it or cancelled, and 4 if released over it.
        hold.setOnTouchListener((v, event) -> {
            if (chatView == null) {
                // The touch is consumed even without a chat view, so the press does nothing else.
                return true;
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    slidOut = false;
                    chatView.onVoiceStateChanged(0);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // getY is relative to the button, so a negative value means above its top
                    // edge; a getY of -5 gives out as true.
                    boolean out = event.getY() < 0;
                    // Only a change is reported, so a drag gives one call per crossing rather than
                    // one per move event.
                    if (out != slidOut) {
                        slidOut = out;
                        chatView.onVoiceStateChanged(out ? 1 : 2);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    chatView.onVoiceStateChanged(slidOut ? 3 : 4);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    chatView.onVoiceStateChanged(3);
                    break;
                default:
                    break;
            }
            // Returning true for ACTION_DOWN is what keeps the later move and up events coming to
            // this listener.
            return true;
        });
    }

    private interface ChatAction {
        void run(ChatView chatView);
    }

    /** A tap on that view goes to the chat view; before one is set (a chat without a peer) it does nothing. */
    private void onTap(int id, ChatAction action) {
        findViewById(id).setOnClickListener(v -> {
            if (chatView != null) {
                action.run(chatView);
            }
        });
    }

    public void setChatView(ChatView chatView) {
        this.chatView = chatView;
    }

    /** NONE closes the keyboard and the gift panel. */
    public void setInputMode(InputMode mode) {
        // Example: GIFT shows the panel, keeps the text field, and hides the hold button and the
        // keyboard; VOICE hides the text field and shows the hold button.
        giftPanel.setVisibility(mode == InputMode.GIFT ? VISIBLE : GONE);
        hold.setVisibility(mode == InputMode.VOICE ? VISIBLE : GONE);
        text.setVisibility(mode == InputMode.VOICE ? GONE : VISIBLE);
        if (mode != InputMode.TEXT) {
            InputMethodManager ime = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            ime.hideSoftInputFromWindow(text.getWindowToken(), 0);
        }
    }

    public Editable getText() {
        return text.getText();
    }

    public void setText(String value) {
        text.setText(value);
    }

    public void setHint(String hint) {
        text.setHint(hint);
    }

    public void setGoldBalance(String gold) {
        balance.setText("余额: " + gold);
    }

    public void setGiftList(ArrayList<LiveGiftBean.DataBean> list) {
        fill(gifts, list);
    }

    public void setVipGiftList(ArrayList<LiveGiftBean.DataBean> list) {
        fill(vipGifts, list);
    }

    private void fill(LinearLayout row, ArrayList<LiveGiftBean.DataBean> list) {
        // Clearing first means each call replaces the gifts instead of adding to them; an empty
        // list leaves the row empty.
        row.removeAllViews();
        for (LiveGiftBean.DataBean gift : list) {
            TextView item = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.conversation_gift_item, row, false);
            item.setText(gift.getGIFT_NAME());
            // Each item keeps its own gift, and the chatView field is read at tap time.
            item.setOnClickListener(v -> chatView.sendGift(gift));
            row.addView(item);
        }
    }

    public void showGiftPanel() {
        setInputMode(InputMode.GIFT);
    }

    /** Shows the mora game's button. */
    public void setMoraEnabled(boolean enabled) {
        findViewById(R.id.chat_input_game).setVisibility(enabled ? VISIBLE : GONE);
    }
}
