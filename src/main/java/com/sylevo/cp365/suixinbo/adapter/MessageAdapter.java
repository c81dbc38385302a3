/*
 * Fills each row of layoutRes for one ChatMessage and picks the left or right bubble from isSelf.
 * Plain messages show their content as it is. Custom messages add fields read from their JSON
 * payload, chosen by message type. Taps post EventBus events instead of acting directly: a burn
 * message posts its image id and URL, and a video message posts the peer's identifier.
 */
package com.sylevo.cp365.suixinbo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylevo.caibo.R;
import com.sylevo.cp365.event.BurnItemClickEvent;
import com.sylevo.cp365.event.RejectCallEvent;
import com.sylevo.cp365.suixinbo.model.ChatMessage;
import com.sylevo.cp365.suixinbo.model.CustomMessage;
import com.sylevo.cp365.util.ImageLoadUtil;
import com.tencent.TIMMessageStatus;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.util.List;

/**
 * Rows of a one-to-one chat: the peer's messages on the left beside the peer's avatar, this user's
 * on the right, the time above a message sent 5 minutes after the one before, a warning under a
 * refused one. A paid photo opens its viewer, a call record calls the peer again.
 */
public class MessageAdapter extends ArrayAdapter<ChatMessage> {

    private final int layoutRes;
    private final String peerHeadUrl;
    private final String peerIdentify;

    public MessageAdapter(Context context, int layoutRes, List<ChatMessage> messages, String selfIdentifier,
                          String peerHeadUrl, String peerIdentify) {
        super(context, layoutRes, messages);
        this.layoutRes = layoutRes;
        this.peerHeadUrl = peerHeadUrl;
        this.peerIdentify = peerIdentify;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so every visibility, text and listener below must be set on every
        // path, or a row keeps the previous message's state.
        View row = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(layoutRes, parent, false);
        final ChatMessage message = getItem(position);
        boolean self = message.getMessage().isSelf();
        TextView time = row.findViewById(R.id.message_time);
        time.setVisibility(message.hasTime() ? View.VISIBLE : View.GONE);
        // The timestamp is in seconds and is multiplied by 1000 for DateFormat; the text is set
        // even when the line is hidden.
        time.setText(DateFormat.format("MM-dd HH:mm", message.getMessage().timestamp() * 1000));
        ImageView avatar = row.findViewById(R.id.message_avatar);
        avatar.setVisibility(self ? View.GONE : View.VISIBLE);
        // The avatar loads only for the peer; this user's rows hide it.
        if (!self) {
            ImageLoadUtil.loadHead(getContext(), peerHeadUrl, avatar, R.drawable.binding_placeholder_avatar, R.drawable.binding_placeholder_avatar);
        }
        TextView left = row.findViewById(R.id.message_left);
        TextView right = row.findViewById(R.id.message_right);
        TextView content = self ? right : left;
        (self ? left : right).setVisibility(View.GONE);
        content.setVisibility(View.VISIBLE);
        content.setText(text(message));
        // The listener is replaced on each bind; tapping a plain message does nothing.
        content.setOnClickListener(v -> onClick(message));
        TextView warning = row.findViewById(R.id.message_warning);
        // A non-empty warning wins whatever the status; only a SendFail message without one gets
        // the fixed send-failed text.
        String warningText = message.getMessage().status() == TIMMessageStatus.SendFail && TextUtils.isEmpty(message.getWarning())
                ? "发送失败" : message.getWarning();
        warning.setVisibility(TextUtils.isEmpty(warningText) ? View.GONE : View.VISIBLE);
        warning.setText(warningText);
        return row;
    }

    /** The message's line, with the gift's name, the call's or game's detail or the voice's length. */
    private static String text(ChatMessage message) {
        if (!(message instanceof CustomMessage)) {
            return message.getContent();
        }
        CustomMessage custom = (CustomMessage) message;
        JSONObject payload = json(custom.getPayload());
        switch (custom.getType()) {
            case GIFT:
                return custom.getContent() + " " + payload.optString("GIFT_NAME");
            case VOICE:
                // optLong gives 0 when duration is missing; a duration of 12 shows as content + "
                // 12\"".
                return custom.getContent() + " " + payload.optLong("duration") + "\"";
            case GAME:
                return custom.getContent() + " " + payload.optString("gameName");
            case GAME_RESULT:
                // A game result shows the raw payload string after the content, without parsing
                // it.
                return custom.getContent() + " " + custom.getPayload();
            case ORDERMSG:
                // An order message shows only its payload, without the content.
                return custom.getPayload();
            default:
                return custom.getContent();
        }
    }

    private void onClick(ChatMessage message) {
        if (!(message instanceof CustomMessage)) {
            return;
        }
        CustomMessage custom = (CustomMessage) message;
        if (custom.getType() == CustomMessage.MessageType.BURN) {
            // optString returns "" for a missing key, so the event may carry empty id and URL.
            JSONObject payload = json(custom.getPayload());
            EventBus.getDefault().post(new BurnItemClickEvent(payload.optString("img_id"), payload.optString("img_url")));
        } else if (custom.getType() == CustomMessage.MessageType.VIDEO) {
            EventBus.getDefault().post(new RejectCallEvent(peerIdentify));
        }
    }

    /**
     * Any parse failure, including a null payload, gives an empty object, so the opt calls above
     * fall back to "" or 0 instead of throwing.
     */
    private static JSONObject json(String text) {
        try {
            return new JSONObject(text);
        } catch (Exception e) {
            return new JSONObject();
        }
    }
}
