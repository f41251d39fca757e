/*
 * Keeps a RoomUser list in step with a map of uid to SurfaceView and binds each user's status to a
 * holder's views. syncStreamsAt walks the map and gathers each uid's status, volume and spec,
 * reaching the local user under either 0 or localId. It passes these to upsertUser, which updates
 * or inserts a RoomUser, and then pruneList drops users whose uid has no surface left. The local
 * user is kept at index 0 under uid localId. bindStatus later turns the stored flags, volume and
 * spec into mask, icon and info views.
 */
package com.bralera.myvoicetalk.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bralera.myvoicetalk.R;
import com.bralera.myvoicetalk.model.DisplayConfig;
import com.bralera.myvoicetalk.model.ProductSpec;
import com.bralera.myvoicetalk.model.RoomUser;
import com.bralera.myvoicetalk.view.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class VideoSyncHelper {
    public static void syncStreams(@NonNull ArrayList<RoomUser> mUsers, @NonNull HashMap<Integer, SurfaceView> uids, int localId,
                                   @Nullable HashMap<Integer, Integer> stats,
                                   @Nullable HashMap<Integer, Integer> volume, @Nullable HashMap<Integer, ProductSpec> specs){
        syncStreamsAt(mUsers, uids, localId, stats, volume, specs, 0);
    }
    public static void syncStreamsAt(@NonNull ArrayList<RoomUser> mUsers, @NonNull HashMap<Integer, SurfaceView> uids, int localId,
                                   @Nullable HashMap<Integer, Integer> stats, @Nullable HashMap<Integer, Integer> volume,
                                     @Nullable HashMap<Integer, ProductSpec> specs, int draggingCloneUid){
        // One by one check
        for(Map.Entry<Integer, SurfaceView> entry : uids.entrySet()) {
            int uid = entry.getKey();
            // The dragged uid is skipped, so its RoomUser keeps its earlier status, volume and
            // spec; a value of 0 never counts as a dragged uid.
            if(uid == draggingCloneUid && draggingCloneUid != 0)  continue;
            // Process Local
            boolean isLocal = uid == 0 || uid == localId;
            // For the local view, fall back to the other of the two local keys (0 / localId)
            Integer status = null;
            Integer volu = 0;
            if (stats != null) {
                // status may remain null, and upsertUser then keeps the stored status instead of
                // clearing it.
                status = stats.get(uid);
                if (isLocal && status == null) {
                    status = stats.get(uid == 0 ? localId : 0);
                }
            }
            if (volume != null) {
                volu = volume.get(uid);
                if (isLocal && volu == null) {
                    volu = volume.get(uid == 0 ? localId : 0);
                }
            }
            // A uid missing from volume, and for the local user under both keys, ends at volume 0
            // before being unboxed into upsertUser's int.
            if (volu == null) volu = 0;

            ProductSpec spec = null;
            if (specs != null) {
                spec = specs.get(uid);
                if (isLocal && spec == null) {
                    spec = specs.get(uid == 0 ? localId : 0);
                }
            }

            upsertUser(mUsers, entry, localId, status, volu, spec);
        }

        pruneList(mUsers, uids, localId);
    }

    /**
     * Clears both z-order flags on every surface, then sets each user's status and volume to 0 and
     * spec to null before pruning. On the next bind, the mask, message icon, speaking icon and
     * spec info all switch off.
     */
    public static void resetZOrder(@NonNull ArrayList<RoomUser> mUsers, @NonNull HashMap<Integer, SurfaceView> uids, int localId){
        // All in
        for(Map.Entry<Integer, SurfaceView> entry : uids.entrySet()) {
            SurfaceView view = entry.getValue();
            view.setZOrderOnTop(false);
            view.setZOrderMediaOverlay(false);

            upsertUser(mUsers, entry, localId, 0, 0, null);
        }
        pruneList(mUsers, uids, localId);
    }

    /**
     * Removes users with no non-null surface in uids, but always keeps the one whose uid is
     * localId, because upsertUser stores the local view under localId even when its map key is 0.
     * Example: uids keys {0, 7} with localId 5 keep users 5 and 7 and remove user 9.
     */
    private static void pruneList(@NonNull ArrayList<RoomUser> mUsers, @NonNull HashMap<Integer, SurfaceView> uids, int localId) {
        // Cleanup
        Iterator<RoomUser> iter = mUsers.iterator();
        while (iter.hasNext()) {
            RoomUser user = iter.next();
            if (uids.get(user.uid) == null && user.uid != localId) {
                iter.remove();
            }
        }
    }

    /**
     * A null status leaves the mask and message icon as they are and goes straight to the
     * timestamp check.
     */
    public static void bindStatus(Context context, RoomUser user, VideoUserStatusHolder holder){
        if(user.status != null){
            // status flags: bit 0 shows the mask view, bit 1 the message icon
            if((user.status & 1) != 0){
                holder.maskView.setVisibility(View.VISIBLE);
                holder.backgroundView.setBackgroundColor(context.getResources().getColor(android.R.color.darker_gray));
            }
            else {
                holder.maskView.setVisibility(View.GONE);
                holder.backgroundView.setBackgroundColor(Color.TRANSPARENT);
            }

            if((user.status & 2) != 0){
                holder.voiceIcon.setImageResource(R.drawable.ic_dialog_msg);
                holder.voiceIcon.setVisibility(View.VISIBLE);
                // The tag records when the message icon appeared. A later bind with a null status
                // returns early until 1500 ms have passed: shown at t, a bind at t+1000 leaves the
                // icon alone, and one at t+1600 lets volume decide. This early return also leaves
                // infoLayout as it was.
                holder.voiceIcon.setTag(System.currentTimeMillis());
                return;
            }
            holder.voiceIcon.setTag(null);
            holder.voiceIcon.setVisibility(View.INVISIBLE);
        }

        Object tag = holder.voiceIcon.getTag();
        if(tag != null){
            long elapsedMillis = System.currentTimeMillis() - (long) tag;
            if(elapsedMillis < 1500L) {
                return;
            }
        }
        if(user.volume > 0){
            holder.voiceIcon.setImageResource(R.drawable.ic_menu_voicechat);
            holder.voiceIcon.setVisibility(View.VISIBLE);
        }
        else {
            holder.voiceIcon.setVisibility(View.INVISIBLE);
        }

        // infoLayout is shown only while the global showSpec switch is on and the user has a spec.
        if(DisplayConfig.showSpec && user.getSpec() != null){
            ProductSpec spec = user.getSpec();
            holder.infoText.setText(ViewUtil.formatSpec(context, spec));
            holder.infoLayout.setVisibility(View.VISIBLE);
        }
        else {
            holder.infoLayout.setVisibility(View.GONE);
        }
    }

    /**
     * For a local key (0 or localId), updates the first user that either equals localId or has uid
     * 0 while the key is 0, rewriting its uid to localId; if none matches, the local user goes in
     * at index 0. Other uids update their matching user or are appended. A null stat keeps the
     * stored status, volume and spec are always overwritten, and new users start with an empty
     * name.
     */
    private static void upsertUser(@NonNull ArrayList<RoomUser> mUsers, Map.Entry<Integer, SurfaceView> entry, int localId, Integer stat, int volume, @Nullable ProductSpec spec) {
        boolean found = false;

        if(entry.getKey() == 0 || entry.getKey() == localId){
            for(RoomUser u : mUsers) {
                if(u.uid == entry.getKey() && u.uid == 0 || u.uid == localId){
                    u.uid = localId;
                    if(stat != null) u.status = stat;
                    u.volume = volume;
                    u.setSpec(spec);
                    found = true;
                    break;
                }
            }
            if(!found){
                // Insert local view in the first place
                mUsers.add(0, new RoomUser(localId, entry.getValue(), stat, volume, spec, ""));
            }
            return;
        }

        for(RoomUser u : mUsers) {
            if(u.uid == entry.getKey()){
                if(stat != null) u.status = stat;
                u.volume = volume;
                u.setSpec(spec);
                found = true;
                break;
            }
        }
        if(!found){
            mUsers.add(new RoomUser(entry.getKey(), entry.getValue(), stat, volume, spec, ""));
        }
    }

    public static void detachView(SurfaceView target) {
        // Detach from old parent
        if(target.getParent() != null){
            // The parent is expected to be a FrameLayout, and the surface must leave its old
            // parent before addView elsewhere or Android throws IllegalStateException.
            FrameLayout parent = (FrameLayout) target.getParent();
            parent.removeView(target);
        }
    }
}
