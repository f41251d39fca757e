/*
 * Binds each RoomInfo to a view_room_item row for a ListView, writing labelled text fields and
 * picking an icon from the room type. Rows are recycled through a holder kept in the view's tag,
 * so each bind sets every text, the image and both visibilities again. Room types 1 and 0 show the
 * open-time and topic lines, and any other type hides them.
 */
package com.bralera.myvoicetalk.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralera.myvoicetalk.R;
import com.bralera.myvoicetalk.model.RoomInfo;

import java.util.ArrayList;

public class MeetingListAdapter extends BaseAdapter {
    private Context context = null;
    private String tag = "RoomListAdapter";
    private ArrayList<RoomInfo> meetings = null;

    public MeetingListAdapter(Context context, ArrayList<RoomInfo> meetings){
        this.context = context;
        // Held by reference, so getCount and getView read whatever the caller's list holds at that
        // moment.
        this.meetings = meetings;
    }

    @Override
    public int getCount() {
        return meetings.size();
    }

    @Override
    public Object getItem(int position) {
        return meetings.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id, so ids are not stable when meetings are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // An empty list or an out-of-range position returns the recycled view as it is, null when
        // nothing was recycled.
        if(meetings.isEmpty() || meetings.size() <= position){
            return convertView;
        }

        RoomInfo meeting = meetings.get(position);
        MeetingHolder holder = null;
        if(convertView == null){
            convertView = View.inflate(context, R.layout.view_room_item, null);
            holder = new MeetingHolder();
            holder.nameText = convertView.findViewById(R.id.room_name_TextView);
            holder.creatorText = convertView.findViewById(R.id.creatorText);
            holder.descText = convertView.findViewById(R.id.descText);
            holder.countText = convertView.findViewById(R.id.countText);
            holder.themeImage = convertView.findViewById(R.id.themeImage);
            holder.openTimeText = convertView.findViewById(R.id.openTimeText);
            holder.themeText = convertView.findViewById(R.id.themeText);

            convertView.setTag(holder);
        }
        else {
            holder = (MeetingHolder) convertView.getTag();
        }

        holder.nameText.setText(meeting.getRoomName());
        // Creator, description, open time and topic get fixed Chinese label prefixes, while
        // countText shows getTime() without one.
        holder.creatorText.setText("创建者：" + meeting.getCreatorUser());
        holder.descText.setText("房间描述：" + meeting.getRoomDescribe());
        holder.countText.setText(meeting.getTime());
        holder.openTimeText.setText("开会时间：" + meeting.getRoomTime());
        holder.themeText.setText("房间主题：" + meeting.getRoomTopic());

        // Each branch sets both visibilities because a recycled row may have shown a room of
        // another type. Without the VISIBLE calls, a row last used for type 2 would keep its
        // open-time and topic lines hidden when reused for type 1.
        if(1 == meeting.getRoomType()){
            // The bitmap is decoded from resources again on every bind.
            holder.themeImage.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.ac_crowd_grey));
            holder.openTimeText.setVisibility(View.VISIBLE);
            holder.themeText.setVisibility(View.VISIBLE);
        }
        else if (meeting.getRoomType() == 0){
            holder.themeImage.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.ac_cut_grey));
            holder.openTimeText.setVisibility(View.VISIBLE);
            holder.themeText.setVisibility(View.VISIBLE);
        }
        else {
            holder.themeImage.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.ac_leaf_grey));
            holder.openTimeText.setVisibility(View.GONE);
            holder.themeText.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Holds the seven views looked up once when a row is inflated.
     */
    private class MeetingHolder{
        TextView nameText;
        TextView creatorText;
        TextView descText;
        TextView countText;
        ImageView themeImage;
        TextView openTimeText;
        TextView themeText;
    }
}
