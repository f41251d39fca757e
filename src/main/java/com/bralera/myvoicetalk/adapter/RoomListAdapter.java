/*
 * Renders each CollectRoom as a view_room_item row for a ListView, filling name, creator,
 * description, time and topic and choosing an icon by room type. A holder stored in each row's tag
 * lets recycled rows skip the view lookups. Each bind rewrites every field, so nothing from a
 * previous room remains. Types 1 and 0 show the opening-time and topic lines, and every other
 * value hides them.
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
import com.bralera.myvoicetalk.model.CollectRoom;

import java.util.ArrayList;

public class RoomListAdapter extends BaseAdapter {
    private String tag = "RoomListAdapter";
    private Context context = null;
    /**
     * Held by reference, so getCount and getView read whatever the caller's list currently holds.
     */
    private ArrayList<CollectRoom> rooms = null;

    public RoomListAdapter(Context context, ArrayList<CollectRoom> rooms){
        this.context = context;
        this.rooms = rooms;
    }

    @Override
    public int getCount() {
        return rooms.size();
    }

    @Override
    public Object getItem(int position) {
        return rooms.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position is returned as the id, so it is not stable when rooms are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // For an empty list or a position past the end, the recycled view is returned untouched,
        // null if there was none.
        if(rooms.isEmpty() || rooms.size() <= position){
            return convertView;
        }

        CollectRoom room = rooms.get(position);
        RoomHolder holder = null;
        if(convertView == null){
            convertView = View.inflate(context, R.layout.view_room_item, null);
            holder = new RoomHolder();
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
            holder = (RoomHolder) convertView.getTag();
        }

        holder.nameText.setText(room.getRoomName());
        holder.creatorText.setText("创建者：" + room.getCreatorUser());
        holder.descText.setText("房间描述：" + room.getRoomDescribe());
        // countText gets getTime() with no label, unlike the lines around it.
        holder.countText.setText(room.getTime());
        holder.openTimeText.setText("开房时间：" + room.getRoomTime());
        holder.themeText.setText("房间主题：" + room.getRoomTopic());

        // Every branch sets both visibilities because the row may have been recycled from a room
        // of another type. Otherwise a row hidden for an unknown type would stay hidden when
        // reused for type 0 or 1.
        if(1 == room.getRoomType()){
            holder.themeImage.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.ac_crowd_grey));
            holder.openTimeText.setVisibility(View.VISIBLE);
            holder.themeText.setVisibility(View.VISIBLE);
        }
        else if (room.getRoomType() == 0){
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

    private class RoomHolder{
        TextView nameText;
        TextView creatorText;
        TextView descText;
        TextView countText;
        ImageView themeImage;
        TextView openTimeText;
        TextView themeText;
    }
}
