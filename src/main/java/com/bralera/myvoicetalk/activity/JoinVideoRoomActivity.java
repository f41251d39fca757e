/*
 * Runs a video call for one room. onCreate reads the room name, channel name and engine key from
 * the intent and asks for microphone and camera permission, and a denial closes the screen. On
 * grant, an Agora RtcEngine is created, the local view is registered under uid 0, and the channel
 * is joined. After a successful join, insertRoomUser records the user's uid on a worker thread and
 * then builds the grid adapter on the UI thread from the shared uids map. Remote users who join or
 * leave change that map on the UI thread and refresh the grid.
 */
package com.bralera.myvoicetalk.activity;

import android.Manifest;
import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bralera.myvoicetalk.R;
import com.bralera.myvoicetalk.adapter.VideoGridAdapter;
import com.bralera.myvoicetalk.settings.GlobalPrefs;
import com.bralera.myvoicetalk.tools.HttpUtil;
import com.bralera.myvoicetalk.tools.PermissionUtils;

import java.util.HashMap;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;

/**
 * 视频房间：获得录音和相机权限后以房间的声网ID加入频道，加入后把本人记入房间成员，再显示所有人的视频窗口。
 */
public class JoinVideoRoomActivity extends Activity implements View.OnClickListener, PermissionUtils.PermissionListener {
    private TextView roomNameText = null;
    private RecyclerView gridView = null;

    private String roomName = "";
    private String channelName = "";
    private String channelKey = "";

    /**
     * Null until onGranted succeeds and again after onDestroy; the UI runnables check it so that
     * events arriving after leaving do nothing.
     */
    private RtcEngine rtcEngine = null;
    /**
     * Stays null until the join has been recorded, so refreshGrid does nothing before then,
     * although uids still collects the remote views.
     */
    private VideoGridAdapter adapter = null;
    // uid和视频窗口的映射，本人的窗口在0下
    private final HashMap<Integer, SurfaceView> uids = new HashMap<>();
    /**
     * Holds the uid reported by onJoinChannelSuccess; the local view itself stays under key 0 in
     * uids.
     */
    private int localUid = 0;

    /**
     * Engine callbacks arrive off the UI thread, so every change to uids and the grid is posted
     * with runOnUiThread.
     */
    private final IRtcEngineEventHandler eventHandler = new IRtcEngineEventHandler() {
        @Override
        public void onJoinChannelSuccess(String channel, final int uid, int elapsed) {
            Log.i("JoinVideoRoomActivity", "onJoinChannelSuccess, uid is " + uid);
            // Called on the engine thread; insertRoomUser starts its own thread, so the callback
            // is not held up by the post.
            insertRoomUser(uid);
        }

        @Override
        public void onUserJoined(final int uid, int elapsed) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (rtcEngine == null) {
                        return;
                    }
                    // Each join creates a new renderer view, and a uid that joins again replaces
                    // its earlier entry in the map.
                    SurfaceView surface = RtcEngine.CreateRendererView(getBaseContext());
                    rtcEngine.setupRemoteVideo(new VideoCanvas(surface, VideoCanvas.RENDER_MODE_HIDDEN, uid));
                    uids.put(uid, surface);
                    refreshGrid();
                }
            });
        }

        @Override
        public void onUserOffline(final int uid, int reason) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Removing an unknown uid leaves the map unchanged, but the grid is refreshed
                    // anyway.
                    uids.remove(uid);
                    refreshGrid();
                }
            });
        }
    };

    private void initViews() {
        roomNameText = findViewById(R.id.room_name_tv);
        gridView = findViewById(R.id.grid_video_view_container);
        findViewById(R.id.btn_CloseRoom).setOnClickListener(this);
        findViewById(R.id.btn_see_members).setOnClickListener(this);
        findViewById(R.id.leave_msg_btn).setOnClickListener(this);
    }

    private void initData() {
        if (null != this.getIntent() && null != this.getIntent().getExtras()) {
            this.roomName = this.getIntent().getExtras().getString("PREFERENCES_GLOBAL_ROOM_NAME", "");
            this.channelName = this.getIntent().getExtras().getString("PREFERENCES_GLOBAL_CHANNEL_NAME", "");
            this.channelKey = this.getIntent().getExtras().getString("PREFERENCES_GLOBAL_CHANNEL_KEY", "");
        }
        roomNameText.setText(roomName);

        // The answer comes back through onGranted or onDenied; the engine is only created in
        // onGranted.
        PermissionUtils.requestPermissions(this,
                new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA}, this);
    }

    @Override
    public void onDenied() {
        Toast.makeText(this, "未获得权限，无法加入房间", Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void onGranted() {
        try {
            // channelKey is passed as the engine's app id; if creation throws, the screen closes
            // without joining.
            rtcEngine = RtcEngine.create(getBaseContext(), channelKey, eventHandler);
        } catch (Exception e) {
            Log.e("JoinVideoRoomActivity", "RtcEngine.create, " + e.toString());
            Toast.makeText(this, "加入房间失败", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // Video is enabled before the local view is set up and the channel is joined.
        rtcEngine.enableVideo();
        rtcEngine.setAudioEffectPreset(GlobalPrefs.getUserAudioEffect(this));
        SurfaceView local = RtcEngine.CreateRendererView(getBaseContext());
        // Canvas uid 0 means the local user, and the same 0 is the local view's key in uids.
        rtcEngine.setupLocalVideo(new VideoCanvas(local, VideoCanvas.RENDER_MODE_HIDDEN, 0));
        uids.put(0, local);
        // With a null token and uid 0, the engine assigns the uid that onJoinChannelSuccess later
        // reports.
        rtcEngine.joinChannel(null, channelName, "", 0);
    }

    /**
     * 把本人记入房间成员，之后显示视频窗口
     */
    private void insertRoomUser(final int uid) {
        final String userName = GlobalPrefs.getUserName(this);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // uid comes from the engine and is appended as a number; the two names are
                // encoded.
                String content = "room_name=" + Uri.encode(roomName) + "&user_name=" + Uri.encode(userName)
                        + "&uid=" + uid + "&key=YOUR_APP_KEY";
                String ret = "";
                try {
                    ret = HttpUtil.post("https://room-server.example/insertRoomUserInfo",
                            "application/x-www-form-urlencoded", content, "UTF-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.i("JoinVideoRoomActivity", "insertRoomUserInfo, ret is " + ret);
                // The grid is built whether the post succeeded or not; ret is only logged.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The screen may have been destroyed while the post was in flight.
                        if (rtcEngine == null) {
                            return;
                        }
                        localUid = uid;
                        // The adapter gets the live uids map, and refreshGrid later passes that
                        // same map again.
                        adapter = new VideoGridAdapter(JoinVideoRoomActivity.this, localUid, uids, roomName);
                        gridView.setAdapter(adapter);
                    }
                });
            }
        }).start();
    }

    private void refreshGrid() {
        if (adapter != null) {
            adapter.notifyUiChanged(uids, localUid);
        }
    }

    @Override
    public void onClick(View v) {
        // The members and message buttons go through the voice room's shared openRoomPage, which
        // tells them apart by view id.
        if (v.getId() == R.id.btn_CloseRoom) {
            finish();
        } else {
            JoinVioceRoomActivity.openRoomPage(this, v.getId(), roomName);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_join_video_room);

        initViews();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 离开频道
        if (rtcEngine != null) {
            // Leaves the channel before destroying the engine, and nulling the field makes later
            // UI runnables return early.
            rtcEngine.leaveChannel();
            RtcEngine.destroy();
            rtcEngine = null;
        }
    }
}
