/*
 * Feeds a ListView with view_message_item rows, one per Comment, filling three text fields in each
 * row. getView keeps the looked-up TextViews in a holder stored in the row's tag. A recycled row
 * then needs no findViewById calls, and only a newly inflated row pays for the lookups.
 */
package com.bralera.myvoicetalk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bralera.myvoicetalk.R;
import com.bralera.myvoicetalk.model.Comment;

import java.util.ArrayList;

/**
 * ListView adapter showing each Comment's content, user name and time. comments is the caller's list
 * itself, not a copy.
 */
public class ContactListAdapter extends BaseAdapter {
    private Context context = null;
    private ArrayList<Comment> comments = null;

    public ContactListAdapter(Context context, ArrayList<Comment> comments){
        this.context = context;
        this.comments = comments;
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public Object getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, so it shifts whenever items are inserted or removed ahead
        // of a row.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // On an empty list, or for a position past the end, no row is built and the recycled view
        // is handed back unchanged, which can be null.
        if(comments.isEmpty() || comments.size() <= position){
            return convertView;
        }

        Comment comment = comments.get(position);
        ContactHolder holder = null;
        if(convertView == null){
            convertView = View.inflate(context, R.layout.view_message_item, null);
            holder = new ContactHolder();
            holder.idText = convertView.findViewById(R.id.idText);
            holder.statusText = convertView.findViewById(R.id.statusText);
            holder.titleText = convertView.findViewById(R.id.titleText);

            convertView.setTag(holder);
        }
        else {
            holder = (ContactHolder) convertView.getTag();
        }

        // Every bind writes all three fields, so a recycled row keeps no text from the comment it
        // showed before.
        holder.titleText.setText(comment.getContent());
        holder.idText.setText(comment.getUserName());
        holder.statusText.setText(comment.getTime());

        return convertView;
    }

    private class ContactHolder{
        TextView titleText;
        TextView idText;
        TextView statusText;
    }
}
