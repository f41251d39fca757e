/*
 * Turns each ChatItemModel of the shared list into one ListView row and picks one of two layouts
 * by sender. Rows are reused through a ChatHolder kept in each view's tag. The list is not copied,
 * so after changing it the caller needs notifyDataSetChanged to bring the count and the rows back
 * in step.
 */
package com.bralera.myvoicetalk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bralera.myvoicetalk.R;
import com.bralera.myvoicetalk.model.ChatItemModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * ListView adapter of a chat: one row per message with name, text and time, the peer's
 * (user_type 1) and this user's own (user_type 0) in their own row layouts. items is the caller's
 * list itself, not a copy.
 */
public class ChatAdapter extends BaseAdapter {
    private Context context = null;
    private ArrayList<ChatItemModel> items = null;

    public ChatAdapter(Context context, ArrayList<ChatItemModel> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not stay with a message when messages are
        // inserted or removed.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two types give ListView separate recycle pools, so a peer row is never rebound as an own
        // row. This must cover every value getItemViewType returns, which is 0 and 1.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Any user_type other than 1, such as 0 or an unknown 2, gets type 0 and the own-message
        // layout.
        return items.get(position).getUser_type() == 1 ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChatItemModel item = items.get(position);
        ChatHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, getItemViewType(position) == 1
                    ? R.layout.view_chat_item_peer : R.layout.view_chat_item_own, null);
            holder = new ChatHolder();
            holder.nameText = convertView.findViewById(R.id.chat_user_name_tv);
            holder.contentText = convertView.findViewById(R.id.chat_content_tv);
            holder.timeText = convertView.findViewById(R.id.chat_time_tv);
            convertView.setTag(holder);
        } else {
            // A recycled row comes from the pool of the same type, so its tag holds the holder
            // made for that layout.
            holder = (ChatHolder) convertView.getTag();
        }

        holder.nameText.setText(item.getUserName());
        holder.contentText.setText(item.getContent());
        // releaseTime is read as milliseconds since the epoch and printed to the minute in the
        // device's time zone. A fresh item's 0 shows the epoch instant.
        holder.timeText.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
                .format(new Date(item.getReleaseTime())));
        return convertView;
    }

    private class ChatHolder {
        TextView nameText;
        TextView contentText;
        TextView timeText;
    }
}
