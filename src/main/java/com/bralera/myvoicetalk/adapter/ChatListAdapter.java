/*
 * Shows each ChatListItemModel of the shared list as one row of a single layout. Rows are reused
 * through a ChatListHolder kept in the view's tag. The list is not copied, so after changing it
 * the caller needs notifyDataSetChanged to refresh the count and the rows.
 */
package com.bralera.myvoicetalk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bralera.myvoicetalk.R;
import com.bralera.myvoicetalk.model.ChatListItemModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * ListView adapter of the conversation list: each conversation's title, unread count (hidden when
 * there is none) and update time. items is the caller's list itself, not a copy.
 */
public class ChatListAdapter extends BaseAdapter {
    private Context context = null;
    private ArrayList<ChatListItemModel> items = null;

    public ChatListAdapter(Context context, ArrayList<ChatListItemModel> items) {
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
        // The position doubles as the id, so an id shifts when conversations are reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChatListItemModel item = items.get(position);
        ChatListHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.view_chat_list_item, null);
            holder = new ChatListHolder();
            holder.titleText = convertView.findViewById(R.id.chat_title_tv);
            holder.unreadText = convertView.findViewById(R.id.chat_unread_tv);
            holder.timeText = convertView.findViewById(R.id.chat_time_tv);
            convertView.setTag(holder);
        } else {
            // There is only one layout, so every recycled row carries a ChatListHolder.
            holder = (ChatListHolder) convertView.getTag();
        }

        holder.titleText.setText(item.getConversationTitle());
        // The count is written even when it is zero, because the next line then hides it. For
        // example, unRead 3 shows "3", while 0 or a negative value hides the badge.
        holder.unreadText.setText(String.valueOf(item.getUnRead()));
        // Visibility is set on every bind, because a recycled row may still be hidden or shown
        // from the conversation it showed before.
        holder.unreadText.setVisibility(item.getUnRead() > 0 ? View.VISIBLE : View.GONE);
        // updateTime is taken as milliseconds since the epoch and printed to the minute in the
        // device's time zone.
        holder.timeText.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
                .format(new Date(item.getUpdateTime())));
        return convertView;
    }

    private class ChatListHolder {
        TextView titleText;
        TextView unreadText;
        TextView timeText;
    }
}
