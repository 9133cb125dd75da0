/*
 * Lists messages with their text and time. Unread ones are drawn in dark text with a visible dot,
 * read ones in grey without it. A tapped message is handed to the registered
 * OnMessageClickListener. After a caller changes a message's read flag, updateMessage redraws only
 * that row, found by object identity in the list BaseListAdapter keeps.
 */
package com.jalvarel.soft.adapter;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvarel.soft.R;
import com.jalvarel.soft.entity.Message;

import java.util.ArrayList;

/**
 * 消息列表Adapter
 */

public class MessageAdapter extends BaseListAdapter<Message, MessageAdapter.MessageViewHolder> {

    /**
     * Read at tap time; with no listener set, taps do nothing.
     */
    private OnMessageClickListener messageClickListener;

    public MessageAdapter(LayoutInflater inflater) {
        super(inflater);
    }

    /**
     * The list is copied, but the Message objects are shared with the caller, so changing
     * isRead on them and calling notifyDataSetChanged redraws the rows.
     */
    public void setMessages(ArrayList<Message> messages) {
        setItems(messages);
    }

    /**
     * Redraws the row holding this message, matched by reference.
     */
    public void updateMessage(Message message) {
        // A linear search using ==, so only the very object passed to setMessages is found; an
        // equal copy, or a message not in the list, redraws nothing.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) == message) {
                notifyItemChanged(i);
                // Stops at the first match, so if one object sits twice in the list only its first
                // row is redrawn.
                return;
            }
        }
    }

    @Override
    protected MessageViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_message, parent, false);
        return new MessageViewHolder(view);
    }

    @Override
    protected void bindItem(final Message message, MessageViewHolder holder, int position) {
        holder.content.setText(message.content);
        holder.time.setText(message.createTime);
        // isRead 1 = read: grey text and no dot; anything else counts as unread
        if (message.isRead == 1) {
            holder.content.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.text_95A0B6));
            // INVISIBLE rather than GONE keeps the space the dot takes in the layout.
            holder.unreadDot.setVisibility(View.INVISIBLE);
        } else {
            holder.content.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.text_020433));
            holder.unreadDot.setVisibility(View.VISIBLE);
        }
        // Set again on each bind so the captured message is the one the row now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (messageClickListener != null)
                    messageClickListener.onMessageClick(message);
            }
        });
    }

    static class MessageViewHolder extends RecyclerView.ViewHolder {
        TextView content, time;
        View unreadDot;
        public MessageViewHolder(View itemView) {
            super(itemView);
            content = (TextView) itemView.findViewById(R.id.content_tv);
            time = (TextView) itemView.findViewById(R.id.time_tv);
            unreadDot = itemView.findViewById(R.id.unread_v);
        }
    }

    public void setOnItemClickListener(OnMessageClickListener listener) {
        this.messageClickListener = listener;
    }

    public interface OnMessageClickListener {
        void onMessageClick(Message message);
    }
}
