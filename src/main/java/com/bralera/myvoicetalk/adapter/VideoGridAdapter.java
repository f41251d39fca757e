package com.bralera.myvoicetalk.adapter;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.SurfaceView;

import java.util.HashMap;

/**
 * The video grid of a room: one tile per user in the uid-to-surface map, the local user first,
 * one above the other across the screen's width, sharing its height (half each for one or two).
 */
public class VideoGridAdapter extends VideoViewAdapter {

    public VideoGridAdapter(Activity activity, int selfUid, HashMap<Integer, SurfaceView> uids, String roomName) {
        super(activity, selfUid, uids, roomName);
    }

    @Override
    protected void loadSurfaces(HashMap<Integer, SurfaceView> uids, boolean reload) {
        // Runs from the base constructor too, so only the base class's fields are used here.
        VideoSyncHelper.syncStreams(users, uids, selfUid, null, null, specMap);

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        itemWidth = metrics.widthPixels;
        itemHeight = metrics.heightPixels / Math.max(users.size(), 2);
    }

    /**
     * Brings the grid in step with the map after a user joined or left.
     */
    public void notifyUiChanged(HashMap<Integer, SurfaceView> uids, int localUid) {
        setSelfUid(localUid);
        loadSurfaces(uids, false);
        notifyDataSetChanged();
    }
}
