/*
 * RecyclerView adapter that binds the name of each MemberInfo in the caller's list to a
 * layout_room item through VoiceUserStatusHolder.
 */
package com.bralera.myvoicetalk.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bralera.myvoicetalk.R;
import com.bralera.myvoicetalk.model.MemberInfo;

import java.util.ArrayList;

public class VioceViewAdapter extends RecyclerView.Adapter {

    protected final LayoutInflater inflater;
    protected final Context context;
    /**
     * Held by reference, so the item count and bindings follow the caller's list as it changes.
     */
    private ArrayList<MemberInfo> items;

    public VioceViewAdapter(Activity activity, ArrayList<MemberInfo> members){
        this.inflater = activity.getLayoutInflater();
        this.context = activity.getApplicationContext();
        items = members;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        VoiceUserStatusHolder myHolder = (VoiceUserStatusHolder) holder;
        MemberInfo info = items.get(position);
        myHolder.nameText.setText(info.getName());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each item comes from layout_room, which must contain user_name_tv for the holder's
        // lookup.
        ViewGroup itemLayout = (ViewGroup) inflater.inflate(
                R.layout.layout_room, parent, false);
        return new VoiceUserStatusHolder(itemLayout);
    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions themselves, so they follow the index rather than the member.
        return position;
    }
}
