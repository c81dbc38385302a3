/*
 * Shows each message of the list it is given, held by reference and not copied, as one TextView
 * line at the constructor's sp size. The owner must call notify methods after changing that list,
 * and callMode picks the color each time a row is bound.
 */
package com.sylevo.cp365.suixinbo.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sylevo.cp365.suixinbo.model.ChatMessage;

import java.util.List;

/** Chat lines "sender: text" over a call or room. */
public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.Holder> {
    private final List<ChatMessage> messages;
    private final int textSizeSp;
    /**
     * Read only at bind time, so changing it restyles only rows bound afterwards.
     */
    private boolean callMode;

    public ChatAdapter(List<ChatMessage> messages, int textSizeSp) {
        this.messages = messages;
        this.textSizeSp = textSizeSp;
    }

    /** Over a call the lines are white, to read on the video. */
    public void setCallMode(boolean callMode) {
        this.callMode = callMode;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView text = new TextView(parent.getContext());
        // setTextSize with a single argument takes the value in sp.
        text.setTextSize(textSizeSp);
        return new Holder(text);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ChatMessage message = messages.get(position);
        // The color is set on every bind because holders are recycled and may still carry the
        // other mode's color.
        holder.text.setTextColor(callMode ? Color.WHITE : Color.DKGRAY);
        holder.text.setText(message.getSenderName() + ": " + message.getContent());
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView text;

        Holder(TextView text) {
            super(text);
            this.text = text;
        }
    }
}
