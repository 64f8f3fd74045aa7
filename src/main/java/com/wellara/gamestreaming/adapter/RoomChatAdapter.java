/*
 * Shows chat messages in a RecyclerView, one TextView row per string, with the framework callbacks
 * delegating to createHolder and bindHolder. The list passed in is kept by reference, so messages
 * added to it appear once the adapter is notified.
 */
package com.wellara.gamestreaming.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellara.gamestreaming.R;

import java.util.List;

public class RoomChatAdapter extends RecyclerView.Adapter {
    private Context      context;
    private List<String> messages;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        this.bindHolder((RoomChatAdapter.ChatViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.createHolder(parent, viewType);
    }

    public RoomChatAdapter(Context context, List<String> messages) {
        this.context = context;
        this.messages = messages;
    }

    /**
     * Returns 0 for a null list. getItemCount calls size directly, so it needs a non-null list.
     */
    public int getMessageCount() {
        return messages != null ? messages.size() : 0;
    }

    public RoomChatAdapter.ChatViewHolder createHolder(ViewGroup parent, int viewType) {
        // The root of the textview layout must itself be a TextView, because the holder casts the
        // whole row to one.
        return new RoomChatAdapter.ChatViewHolder(LayoutInflater.from(context).inflate(R.layout.textview, parent, false));
    }

    public void bindHolder(RoomChatAdapter.ChatViewHolder holder, int position) {
        holder.textView.setText((messages.get(position)));
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    class ChatViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        public ChatViewHolder(View itemView) {
            super(itemView);
            this.textView = (TextView) itemView;
        }
    }
}
