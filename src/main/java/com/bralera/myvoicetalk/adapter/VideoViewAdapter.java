/*
 * Abstract RecyclerView adapter that shows one video tile per RoomUser. Each tile is a FrameLayout
 * with the user's SurfaceView at index 0, beneath status views bound through VideoSyncHelper.
 * Subclasses fill users through loadSurfaces, which the constructor already calls, and set
 * itemWidth and itemHeight for new tiles. While a bound user has no name, a background thread
 * waits two seconds, posts the room name and uid to a user-info endpoint, and on success labels
 * the tile, stores the name and shows a welcome toast.
 */
package com.bralera.myvoicetalk.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bralera.myvoicetalk.R;
import com.bralera.myvoicetalk.model.ProductSpec;
import com.bralera.myvoicetalk.model.RoomUser;
import com.bralera.myvoicetalk.tools.HttpUtil;
import com.kwad.sdk.utils.bw;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class VideoViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected final LayoutInflater inflater;
    protected final Context context;
    // view和用户的映射
    protected final ArrayList<RoomUser> users;
    // 本人uid
    protected int selfUid;
    /**
     * Applied to each tile in onCreateViewHolder and left at 0 unless a subclass sets them first.
     */
    protected int itemWidth;
    protected int itemHeight;
    /**
     * Sent URL-encoded as room_name in the user-name lookup.
     */
    private String roomName = "";

    protected HashMap<Integer, ProductSpec> specMap;

    public VideoViewAdapter(Activity activity, int selfUid, HashMap<Integer, SurfaceView> uids, String roomName) {
        this.inflater = activity.getLayoutInflater();
        this.context = activity.getApplicationContext();
        this.selfUid = selfUid;
        this.users = new ArrayList<>();
        this.roomName = roomName;
        // loadSurfaces runs here, before the subclass constructor body and its field initialisers,
        // so an implementation must not depend on subclass fields being set yet.
        reloadUsers(uids);
    }

    private void reloadUsers(HashMap<Integer, SurfaceView> uids){
        // Clearing first means loadSurfaces starts from an empty users list.
        users.clear();
        loadSurfaces(uids, true);
    }

    public void setSelfUid(int selfUid) {
        this.selfUid = selfUid;
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    @Override
    public long getItemId(int position) {
        // The id joins the uid and the surface's identity hash into one string, so a user gets a
        // new id when their SurfaceView is replaced. Example: uid 12 with identity hash 345 yields
        // the hash of "12345". A user with a null surface throws, with uid, status and volume in
        // the message.
        RoomUser user = users.get(position);
        SurfaceView surface = user.surface;
        if (surface == null) {
            throw new NullPointerException("SurfaceView destroyed for user "
                    + user.uid + " " + user.status + " " + user.volume);
        }
        return (String.valueOf(user.uid) + System.identityHashCode(surface)).hashCode();
    }

    // 加载新的surface到users数组中
    protected abstract void loadSurfaces(HashMap<Integer, SurfaceView> uids, boolean reload);

    /** RecyclerView.Adapter **/
    private int baseChildCount = 0;
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        VideoUserStatusHolder myHolder = (VideoUserStatusHolder) holder;
        RoomUser user = users.get(position);
        Log.i("VideoViewAdapter", "user_uid=" + user.uid);
        FrameLayout view = (FrameLayout) myHolder.itemView;

        // A surface is added only while the item still has just its layout's own children. A
        // recycled item that holds another user's surface has it removed first, and one that holds
        // this user's is left alone. Index 0 keeps the surface beneath the status views.
        if (view.getChildCount() > baseChildCount && view.getChildAt(0) != user.surface) {
            view.removeViewAt(0);
        }
        if (view.getChildCount() == baseChildCount) {
            SurfaceView target = user.surface;
            // Detaching first lets a surface move from another tile into this one.
            VideoSyncHelper.detachView(target);
            view.addView(target, 0, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        VideoSyncHelper.bindStatus(context, user, myHolder);

        // Names are fetched lazily: each bind of a still-unnamed user starts its own lookup
        // thread, and a name is stored only after a non-empty data array comes back.
        if (TextUtils.isEmpty(user.getName())) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(2000);
                        String data = "room_name=" + Uri.encode(roomName) + "&user_uid=" + user.uid
                                + "&startnum=0" + "&key=YOUR_APP_KEY";
                        // A failed post leaves response empty, which is only logged below.
                        String response = "";
                        try{
                            response = HttpUtil.post("https://room-server.example/queryRoomUserInfoByUid",
                                    "application/x-www-form-urlencoded", data, "UTF-8");
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        if (!TextUtils.isEmpty(response)) {
                            try {
                                JSONObject json = new JSONObject(response);
                                // optInt yields 0 when code is absent, which takes the error
                                // branch.
                                int code = json.optInt("code");
                                Log.i("VideoViewAdapter", "queryRoomUserInfoByUid, code is " + code);
                                bw.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // An empty data array shows the fallback label without
                                        // storing it, so later binds query again. A missing data
                                        // array changes nothing. A holder rebound to another user
                                        // meanwhile keeps its label.
                                        boolean shown = view.getChildAt(0) == user.surface;
                                        if (200 == code){
                                            JSONArray jarr = json.optJSONArray("data");
                                            if (jarr != null){
                                                if(jarr.length() > 0){
                                                    // The name is saved on the RoomUser even when the
                                                    // tile no longer shows it, so the next bind uses it
                                                    // without another lookup.
                                                    if (shown) myHolder.nameText.setText(jarr.optJSONObject(0).optString("user_name", ""));
                                                    user.setName(jarr.optJSONObject(0).optString("user_name", ""));
                                                    Toast.makeText(context, "欢迎" + jarr.optJSONObject(0).optString("user_name", "") + "加入房间！", Toast.LENGTH_SHORT).show();
                                                }
                                                else {
                                                    if (shown) myHolder.nameText.setText("用户" + user.uid);
                                                }
                                            }
                                        }
                                        else {
                                            String desc = json.optString("desc", "");
                                            Log.e("VideoViewAdapter", "queryRoomUserInfoByUid, desc is " + desc);
                                            // A non-200 code shows the fallback label without
                                            // storing a name.
                                            if (shown) myHolder.nameText.setText("用户" + user.uid);
                                        }
                                    }
                                });
                            } catch (JSONException e) {
                                // A reply that is not valid JSON is printed and ignored, leaving
                                // the name unset.
                                e.printStackTrace();
                            }
                        }
                        else {
                            Log.e("VideoViewAdapter", "queryRoomUserInfoByUid, response is null.");
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
        else {
            myHolder.nameText.setText(user.getName());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false so the RecyclerView attaches it, then resized to the
        // tile size the subclass chose.
        ViewGroup itemLayout = (ViewGroup) inflater.inflate(
                R.layout.video_user_status_layout, parent, false);
        itemLayout.getLayoutParams().width = itemWidth;
        itemLayout.getLayoutParams().height = itemHeight;
        // Counted on the fresh layout before any surface is added, and onBindViewHolder treats any
        // higher count as a tile already holding a surface. All tiles share this one value, so
        // they must all come from this layout.
        baseChildCount = itemLayout.getChildCount();
        return new VideoUserStatusHolder(itemLayout);
    }
}
