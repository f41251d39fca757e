/*
 * Looks up the six overlay views of a video tile once, in the constructor, and exposes them as
 * final public fields. Binding code can then set them without searching the view tree again.
 */
package com.bralera.myvoicetalk.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralera.myvoicetalk.R;

/**
 * Holds a video tile's status views, looked up once per created item.
 */
public class VideoUserStatusHolder extends RecyclerView.ViewHolder {
    public final View maskView;
    public final View backgroundView;
    public final ImageView voiceIcon;
    public final View infoLayout;
    public final TextView infoText;
    public final TextView nameText;

    /**
     * base must be the inflated tile layout. Any of these ids it lacks leaves that field null.
     */
    public VideoUserStatusHolder(View base) {
        super(base);
        maskView = base.findViewById(R.id.user_control_mask);
        backgroundView = base.findViewById(R.id.user_background_view);
        voiceIcon = base.findViewById(R.id.user_voice_icon);
        infoLayout = base.findViewById(R.id.video_info_container);
        infoText = base.findViewById(R.id.video_info_metadata);
        nameText = base.findViewById(R.id.name_textView);
    }
}
