/*
 * Runs the voice-only room and is the base of the board room, which swaps the layout through
 * getLayoutId. onCreate reads the room and channel from the intent, binds an empty member list to
 * the adapter and asks for microphone permission; onGranted creates the engine and joins. Engine
 * callbacks post to the UI thread. The local user goes first in members and is recorded on the
 * server, each remote user is added under a placeholder name and renamed when
 * queryRoomUserInfoByUid answers, and a user who goes offline is removed. openRoomPage, shared
 * with the video room, opens the message board at once or looks up the room's creator before
 * opening the member list.
 */
package com.bralera.myvoicetalk.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bralera.myvoicetalk.R;
import com.bralera.myvoicetalk.adapter.VioceViewAdapter;
import com.bralera.myvoicetalk.model.MemberInfo;
import com.bralera.myvoicetalk.settings.GlobalPrefs;
import com.bralera.myvoicetalk.tools.HttpUtil;
import com.bralera.myvoicetalk.tools.PermissionUtils;

import java.util.ArrayList;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 语音房间：获得录音权限后只用声音加入频道，加入后把本人记入房间成员，列出频道里每个人的名字。
 * 白板房间继承它，在白板旁同样语音交流。
 */
public class JoinVioceRoomActivity extends Activity implements View.OnClickListener, PermissionUtils.PermissionListener {
    private TextView roomNameText = null;
    private RecyclerView memberView = null;

    private String roomName = "";
    private String channelName = "";
    private String channelKey = "";

    private RtcEngine rtcEngine = null;
    private VioceViewAdapter adapter = null;
    /**
     * The list behind adapter, created in initData and only changed on the UI thread; once joined,
     * index 0 holds the local user.
     */
    private ArrayList<MemberInfo> members = null;

    private final IRtcEngineEventHandler eventHandler = new IRtcEngineEventHandler() {
        @Override
        public void onJoinChannelSuccess(String channel, final int uid, int elapsed) {
            Log.i("JoinVioceRoomActivity", "onJoinChannelSuccess, uid is " + uid);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String userName = GlobalPrefs.getUserName(JoinVioceRoomActivity.this);
                    // Inserting at index 0 keeps the local user on top even if remote users were
                    // added first.
                    members.add(0, new MemberInfo(uid, userName));
                    adapter.notifyDataSetChanged();
                    // The membership post runs on its own thread after the local entry is already
                    // shown.
                    insertRoomUser(userName, uid);
                }
            });
        }

        @Override
        public void onUserJoined(final int uid, int elapsed) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A placeholder, so the user appears at once; uid 1234, for example, shows as
                    // "用户1234" until the name query succeeds.
                    MemberInfo info = new MemberInfo(uid, "用户" + uid);
                    members.add(info);
                    adapter.notifyDataSetChanged();
                    // The same MemberInfo object is renamed later, so the list need not be
                    // searched again.
                    queryUserName(info);
                }
            });
        }

        @Override
        public void onUserOffline(final int uid, int reason) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Removes only the first entry with this uid. If none matches, the list is
                    // unchanged but the adapter is still notified.
                    for (int i = 0; i < members.size(); i++) {
                        if (members.get(i).getUid() == uid) {
                            members.remove(i);
                            break;
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            });
        }
    };

    private void initViews() {
        roomNameText = findViewById(R.id.room_name_tv);
        memberView = findViewById(R.id.vioce_view_container);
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

        // It must exist before permission is requested, because the callbacks after joining write
        // into it.
        members = new ArrayList<MemberInfo>();
        adapter = new VioceViewAdapter(this, members);
        memberView.setAdapter(adapter);

        // The answer comes back through onGranted or onDenied; only onGranted creates the engine.
        PermissionUtils.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, this);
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
            Log.e("JoinVioceRoomActivity", "RtcEngine.create, " + e.toString());
            Toast.makeText(this, "加入房间失败", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        rtcEngine.setAudioEffectPreset(GlobalPrefs.getUserAudioEffect(this));
        // With a null token and uid 0, the engine assigns the uid that onJoinChannelSuccess
        // reports.
        rtcEngine.joinChannel(null, channelName, "", 0);
    }

    /**
     * 把本人记入房间成员
     */
    private void insertRoomUser(final String userName, final int uid) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String content = "room_name=" + Uri.encode(roomName) + "&user_name=" + Uri.encode(userName)
                        + "&uid=" + uid + "&key=YOUR_APP_KEY";
                try {
                    String ret = HttpUtil.post("https://voiceserver.example/insertRoomUserInfo",
                            "application/x-www-form-urlencoded", content, "UTF-8");
                    // The reply is only logged, and a failure leaves the local list as it is.
                    Log.i("JoinVioceRoomActivity", "insertRoomUserInfo, ret is " + ret);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 按uid查询新加入用户的名字
     */
    private void queryUserName(final MemberInfo info) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // startnum is always 0 here, and only the first entry of the returned data is
                // read.
                String content = "room_name=" + Uri.encode(roomName) + "&user_uid=" + info.getUid()
                        + "&startnum=0" + "&key=YOUR_APP_KEY";
                String ret = "";
                try {
                    ret = HttpUtil.post("https://voiceserver.example/queryRoomUserInfoByUid",
                            "application/x-www-form-urlencoded", content, "UTF-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // An empty reply keeps the placeholder name.
                if (TextUtils.isEmpty(ret)) {
                    Log.e("JoinVioceRoomActivity", "queryRoomUserInfoByUid, response is null.");
                    return;
                }
                try {
                    JSONObject json = new JSONObject(ret);
                    JSONArray data = json.optJSONArray("data");
                    // A rename needs code 200 and a non-empty data array; an empty user_name keeps
                    // the placeholder.
                    if (200 == json.optInt("code") && data != null && data.length() > 0) {
                        final String name = data.optJSONObject(0).optString("user_name", "");
                        if (!TextUtils.isEmpty(name)) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Set on the UI thread, because the adapter reads this object
                                    // while drawing.
                                    info.setName(name);
                                    adapter.notifyDataSetChanged();
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 房间页面的留言板，和带着房间创建者（按房间名查询）的成员列表
     */
    static void openRoomPage(final Activity activity, int id, final String roomName) {
        // The message board needs only the room name, so it opens at once without a request.
        if (id == R.id.leave_msg_btn) {
            activity.startActivity(new Intent(activity, LeaveMessageActivity.class)
                    .putExtra("PREFERENCES_GLOBAL_ROOM_NAME", roomName));
            return;
        }
        // On the member list path the creator lookup runs off the UI thread; if it fails or data
        // is empty, creator stays "" and the list still opens.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String creator = "";
                try {
                    String ret = HttpUtil.post("https://api.example/queryRoomListsByRoomName", "application/x-www-form-urlencoded",
                            "room_name=" + Uri.encode(roomName) + "&key=YOUR_API_KEY", "UTF-8");
                    // A reply that is not JSON throws here and is caught, which leaves creator
                    // empty.
                    JSONArray data = new JSONObject(ret).optJSONArray("data");
                    if (data != null && data.length() > 0) {
                        creator = data.optJSONObject(0).optString("creator_user", "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final Intent intent = new Intent(activity, MemberListsActivity.class)
                        .putExtra("PREFERENCES_GLOBAL_ROOM_NAME", roomName)
                        .putExtra("PREFERENCES_GLOBAL_ROOM_CREATERNAME", creator);
                // startActivity is posted back to the calling activity's UI thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.startActivity(intent);
                    }
                });
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_CloseRoom) {
            finish();
        } else {
            openRoomPage(this, v.getId(), roomName);
        }
    }

    /**
     * 本页面的布局，白板房间换成自己的
     */
    protected int getLayoutId() {
        // onCreate calls this before initViews, so any override must provide the same view ids.
        return R.layout.activity_join_vioce_room;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The window feature is requested before the content view is set, which the platform
        // requires.
        setContentView(getLayoutId());

        initViews();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 离开频道
        if (rtcEngine != null) {
            // Leaves the channel before destroying the engine, and nulling the field keeps a
            // second onDestroy from repeating this.
            rtcEngine.leaveChannel();
            RtcEngine.destroy();
            rtcEngine = null;
        }
    }
}
