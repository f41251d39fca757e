/*
 * Lists RoomUserInfo entries in a ListView, showing only each member's user name in a
 * view_member_item row. The list is held by reference, so getCount and getView follow its current
 * contents. The holder in each row's tag lets a recycled row skip findViewById.
 */
package com.bralera.myvoicetalk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bralera.myvoicetalk.R;
import com.bralera.myvoicetalk.model.RoomUserInfo;

import java.util.ArrayList;

public class MemberListAdapter extends BaseAdapter {
    private Context context = null;
    private String tag = "MemberListAdapter";
    private ArrayList<RoomUserInfo> members = null;

    public MemberListAdapter(Context context, ArrayList<RoomUserInfo> members){
        this.context = context;
        this.members = members;
    }

    @Override
    public int getCount() {
        return members.size();
    }

    @Override
    public Object getItem(int position) {
        return members.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // No row is built past the end of the list; the recycled view, possibly null, is returned
        // as is.
        if(members.isEmpty() || members.size() <= position){
            return convertView;
        }

        RoomUserInfo member = members.get(position);
        MemberHolder holder = null;
        if(convertView == null){
            convertView = View.inflate(context, R.layout.view_member_item, null);
            holder = new MemberHolder();
            holder.nameText = convertView.findViewById(R.id.username_TextView);
            convertView.setTag(holder);
        }
        else {
            holder = (MemberHolder) convertView.getTag();
        }

        // Set on every bind so a recycled row never keeps the previous member's name.
        holder.nameText.setText(member.getUserName());

        return convertView;
    }

    private class MemberHolder{
        TextView nameText;
    }
}
