/*
 * Holds an item view and its user_name_tv TextView, found once so each bind can set the name
 * directly.
 */
package com.bralera.myvoicetalk.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralera.myvoicetalk.R;

public class VoiceUserStatusHolder extends RecyclerView.ViewHolder {
    public final TextView nameText;
    public VoiceUserStatusHolder(View base) {
        super(base);
        nameText = base.findViewById(R.id.user_name_tv);
    }
}
