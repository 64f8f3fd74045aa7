/*
 * Renders chat messages in a list, one coloured text line each: the sender's name in orange
 * followed by a colon, then the content, with the content in yellow for type 10 messages. The
 * adapter holds the caller's list itself, not a copy.
 */
package com.wellara.gamestreaming.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellara.gamestreaming.R;
import com.wellara.gamestreaming.socketio.message.SocketMessage;

import java.util.List;

public class DanmakuAdapter extends BaseAdapter {

    private Context context;
    private List<SocketMessage> messages;

    public DanmakuAdapter(Context context, List<SocketMessage> messages) {
        this.context = context;
        this.messages = messages;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.textview, parent, false);
            holder.textView = (TextView) convertView.findViewById(R.id.danmaku);
            // Text size is set only when a row is inflated; recycled rows keep it.
            holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();
        // For an out-of-range position or a null message, the row is returned without rebinding
        // its text.
        if (messages == null || position >= messages.size()) {
            return convertView;
        }
        SocketMessage message = messages.get(position);
        if (message == null) {
            return convertView;
        }
        bindMessage(message, holder.textView);
        return convertView;
    }

    private void bindMessage(SocketMessage message, TextView textView) {
        // Messages with empty content are not bound at all.
        if (message == null || TextUtils.isEmpty(message.content)) {
            return;
        }
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        String nick = "";
        // Type 3 messages, and messages without a user, get a fixed label in place of a nick.
        if (message.type != 3 && message.user != null) {
            nick = message.user.nick;
        } else {
            nick = "直播消息";
        }
        ForegroundColorSpan nickColor = new ForegroundColorSpan(
                Color.parseColor("#ff9116"));
        ssb.append(nick + ":");
        // The span covers the nick and its colon; for the nick Ann the text is Ann: and the span
        // runs from 0 to 4.
        ssb.setSpan(nickColor, 0, nick.length() + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        String content = message.content;
        if (message.type == 10) {
            ForegroundColorSpan giftColor = new ForegroundColorSpan(
                    Color.parseColor("#f8e81c"));
            ssb.append(content);
            // The span starts just after the colon; with Ann and the content rose the text is
            // Ann:rose and the yellow span runs from 4 to 8.
            ssb.setSpan(giftColor, nick.length() + 1,
                    nick.length() + content.length() + 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else
            ssb.append(content);
        textView.setText(ssb);
    }

    class ViewHolder {
        TextView textView;
    }

}
