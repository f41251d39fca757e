/*
 * Lists video rooms fetched page by page from a server in a pull-to-refresh ListView. A logged-in
 * user can join a room after typing its password, or long-press to bookmark someone else's room.
 * List loading goes through RoomMessageHandler: arg1 1000 reloads from the start, 1001 appends the
 * next page, 1002 shows the shared loading dialog and 1003 hides it. loadRooms runs the GET on a
 * worker thread, parses the JSON into RoomInfo objects and changes the adapter's list only on the
 * UI thread. Both click paths require stored privacy consent and a stored user name. Pressing back
 * twice within two seconds closes the screen.
 */
package com.bralera.myvoicetalk.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.hb.dialog.myDialog.MyAlertInputDialog;
import com.bralera.myvoicetalk.MyApplication;
import com.bralera.myvoicetalk.adapter.MeetingListAdapter;
import com.bralera.myvoicetalk.dialog.MessageDialog;
import com.bralera.myvoicetalk.model.RoomInfo;
import com.bralera.myvoicetalk.settings.GlobalPrefs;
import com.bralera.myvoicetalk.tools.AdUtils;
import com.bralera.myvoicetalk.tools.HttpUtil;
import com.bralera.myvoicetalk.tools.LoadingDialog;
import com.bralera.myvoicetalk.view.SwipeRefreshView;
import com.bralera.myvoicetalk.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoRoomsListsActivity extends Activity implements AdapterView.OnItemClickListener,
        SwipeRefreshLayout.OnRefreshListener, SwipeRefreshView.OnLoadMoreListener, AdapterView.OnItemLongClickListener {

    private SwipeRefreshView refreshLayout = null;
    private ListView roomListView = null;
    private MeetingListAdapter roomAdapter = null;
    /**
     * Backing list shared with roomAdapter. It changes only on the UI thread, and each change is
     * followed by notifyDataSetChanged so the ListView stays in step with it.
     */
    private ArrayList<RoomInfo> rooms = null;
    /**
     * Created in initRoomList. onRefresh, onLoadMore and loadRooms all send through it, so
     * initRoomList must run before any of them.
     */
    private RoomMessageHandler handler = null;
    private Dialog loadingDialog = null;
    /**
     * Counts the pages loaded after the first. A full reload resets it to 1, and it goes up only
     * after a load-more request returns rows. loadRooms multiplies it by 20 to get the server's
     * startnum offset.
     */
    private int pageIndex = 1;
    /**
     * Epoch milliseconds of the last back press that showed the exit hint. Its start value of 0 is
     * far in the past, so the first press always shows the hint.
     */
    private long lastBackPressTime = 0;

    private Dialog privacyDialog = null;

    /**
     * Builds the consent text from the caller's reason, the app name and the policy text read from
     * the roommetting_yszc.txt asset. It then shows that text with a disagree button and an agree
     * button. Disagree stores false and leaves the screen open. Agree stores true and finishes
     * this activity, since the dialog text asks for a restart before the feature can be used.
     */
    private void showPrivacyDialog(String privacyContent) {
        String content = privacyContent + "\n阅读并同意隐私政策，重启APP后，方可使用，" +
                "《" + VideoRoomsListsActivity.this.getResources().getString(R.string.app_name) + "》隐私政策：\n";
        content += AdUtils.readAssetText("roommetting_yszc.txt");

        privacyDialog = MessageDialog.show(
                this,
                content,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (privacyDialog != null) {
                            privacyDialog.dismiss();
                        }

                        GlobalPrefs.setPrivacyPolicy(VideoRoomsListsActivity.this, false);
                    }
                },
                R.string.disagree,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (privacyDialog != null) {
                            privacyDialog.dismiss();
                        }

                        GlobalPrefs.setPrivacyPolicy(VideoRoomsListsActivity.this, true);
                        finish();
                    }
                },R.string.agree
            );
    }

    /**
     * Posts 1002 to show the loading dialog. For a full reload it also empties the list and resets
     * pageIndex before the thread starts, so old rows disappear at once. The worker thread uses
     * startnum 0 for a reload and pageIndex*20 for load-more. For example, after the first page
     * pageIndex is 1, so load-more asks for startnum=20; if that succeeds pageIndex becomes 2, and
     * the next request asks for startnum=40.
     */
    private void loadRooms(final boolean loadMore) {
        Message message = new Message();
        message.arg1 = 1002;
        // Sent through the handler rather than shown directly. The dialog therefore appears when
        // the main looper handles the message, after the current callback has returned.
        handler.sendMessage(message);

        if (!loadMore) {
            rooms.clear();
            roomAdapter.notifyDataSetChanged();
            pageIndex = 1;
        }

        new Thread(
                new Runnable() {
                    @Override
                    public void run() {
                        int startIndex = 0;

                        if (loadMore) {
                            startIndex = pageIndex * 20;
                        }

                        String url = "https://server.example/queryRoomLists?type=1" + "&startnum=" + startIndex +
                                        "&key=YOUR_API_KEY";

                        String response = HttpUtil.get(MyApplication.getContext(), url);

                        Message message = new Message();
                        message.arg1 = 1003;
                        // The dialog is hidden as soon as the request returns and before any
                        // parsing, so it closes on every outcome, including empty or malformed
                        // replies.
                        handler.sendMessage(message);

                        if (!TextUtils.isEmpty(response)) {
                            try {
                                JSONObject object = new JSONObject(response);
                                int code = object.optInt("code");

                                Log.i("VideoRoomsLists", "queryRoomLists, code is " + code);

                                // Only code 200 with a non-empty data array changes the list. A
                                // 200 with a missing or empty array changes nothing and shows no
                                // toast, and pageIndex stays where it was.
                                if (200 == code) {
                                    JSONArray array = object.optJSONArray("data");

                                    if (array != null && array.length() > 0) {
                                        final ArrayList<RoomInfo> loaded = new ArrayList<RoomInfo>();

                                        // Missing fields become empty strings, or 0 for room_type,
                                        // so each RoomInfo gets a value for every property set
                                        // here.
                                        for (int i = 0; i < array.length(); ++i) {
                                            RoomInfo roomInfo = new RoomInfo();

                                            roomInfo.setRoomName(array.optJSONObject(i).optString("room_name", ""));
                                            roomInfo.setAgoraId(array.optJSONObject(i).optString("agora_id", ""));
                                            roomInfo.setRoomDescribe(array.optJSONObject(i).optString("room_describe", ""));
                                            roomInfo.setCreatorUser(array.optJSONObject(i).optString("creator_user", ""));
                                            roomInfo.setRoomPassword(array.optJSONObject(i).optString("room_password", ""));
                                            roomInfo.setTime(array.optJSONObject(i).optString("Time", ""));
                                            roomInfo.setChannelName(array.optJSONObject(i).optString("channel_name", ""));
                                            roomInfo.setRoomType(array.optJSONObject(i).optInt("room_type", 0));
                                            roomInfo.setRoomTopic(array.optJSONObject(i).optString("room_topic", ""));
                                            roomInfo.setRoomTime(array.optJSONObject(i).optString("room_time", ""));

                                            loaded.add(roomInfo);
                                        }

                                        // The rows are parsed off the UI thread into a local list.
                                        // Only the final merge into rooms is posted back, because
                                        // rooms backs the adapter.
                                        runOnUiThread(
                                                new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (loadMore) {
                                                            pageIndex = pageIndex + 1;
                                                        } else {
                                                            // A reload replaces the whole list, which also drops
                                                            // any rows added after the clear at the start of
                                                            // loadRooms.
                                                            rooms.clear();
                                                        }
                                                        rooms.addAll(loaded);
                                                        roomAdapter.notifyDataSetChanged();
                                                    }
                                                }
                                        );
                                    }
                                } else {
                                    // Any code other than 200 shows the server's desc text in a
                                    // long toast and leaves the list unchanged.
                                    final String desc = object.optString("desc", "");

                                    Log.e("VideoRoomsLists", "queryRoomLists, desc is " + desc);

                                    runOnUiThread(
                                            new Runnable() {
                                                @Override
                                                public void run() {
                                                    Toast.makeText(MyApplication.getContext(), "我是有底线的，" + desc, Toast.LENGTH_LONG).show();
                                                }
                                            }
                                    );
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // A reply that is not valid JSON and a null or empty reply each
                                // show their own fixed toast with a support contact.
                                runOnUiThread(
                                        new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(MyApplication.getContext(), "服务器返回错误，请联系客服：10000000000", Toast.LENGTH_LONG).show();
                                            }
                                        }
                                );
                            }
                        } else {
                            Log.e("VideoRoomsLists", "queryRoomLists, response is null.");
                            runOnUiThread(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(MyApplication.getContext(), "服务器返回空，请联系客服：10000000000", Toast.LENGTH_LONG).show();
                                        }
                                    }
                            );
                        }
                    }
                }
        ).start();
    }

    /**
     * Checks the typed text against the password stored in the RoomInfo. No server call is made
     * for the check. On a match it opens JoinVideoRoomActivity and passes the room name, channel
     * name and agora id as extras. The dialog closes after either outcome, so after a wrong
     * password the user must tap the room again.
     */
    private void showPasswordDialog(final RoomInfo room) {
        final MyAlertInputDialog dialog = new MyAlertInputDialog(VideoRoomsListsActivity.this).builder()
                .setTitle("请输入密码")
                .setEditText("请输入6位房间密码！");
        dialog.setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog.getResult().equals(room.getRoomPassword())) {
                            Intent intent = new Intent(VideoRoomsListsActivity.this, JoinVideoRoomActivity.class);
                            intent.putExtra("PREFERENCES_GLOBAL_ROOM_NAME", room.getRoomName());
                            intent.putExtra("PREFERENCES_GLOBAL_CHANNEL_NAME", room.getChannelName());
                            intent.putExtra("PREFERENCES_GLOBAL_CHANNEL_KEY", room.getAgoraId());
                            startActivity(intent);
                        } else {
                            Toast.makeText(VideoRoomsListsActivity.this, "密码错误，请重试！", Toast.LENGTH_LONG).show();
                        }

                        dialog.dismiss();
                    }
                })
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

        dialog.show();
    }

    /**
     * Must run after initViews because it attaches the adapter to roomListView. It creates the
     * loading dialog and the handler before the first loadRooms call, which needs both.
     */
    private void initRoomList() {
        loadingDialog = LoadingDialog.createLoadingDialog(VideoRoomsListsActivity.this, this.getString(R.string.loading));
        handler = new RoomMessageHandler();
        rooms = new ArrayList<RoomInfo>();
        roomAdapter = new MeetingListAdapter(this, rooms);
        roomListView.setAdapter(roomAdapter);

        loadRooms(false);
    }

    private void initViews() {
        refreshLayout = findViewById(R.id.room_SwipeRefreshView);

        refreshLayout.setColorSchemeResources(R.color.refresh_first,
                android.R.color.holo_blue_bright, R.color.colorPrimaryDark,
                android.R.color.holo_orange_dark,
                android.R.color.holo_red_dark, android.R.color.holo_purple);
        // Uses the same 20 that loadRooms multiplies pageIndex by to build startnum.
        refreshLayout.setItemCount(20);
        refreshLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);

        roomListView = findViewById(R.id.room_listView);
        roomListView.setOnItemClickListener(VideoRoomsListsActivity.this);
        roomListView.setOnItemLongClickListener(this);
    }

    /**
     * Called by SwipeRefreshView. The load is queued as message 1001 instead of being run
     * directly. The layout's own loading state is cleared at once, and the loading dialog shows
     * progress from then on.
     */
    @Override
    public void onLoadMore() {
        Message message = new Message();
        message.arg1 = 1001;
        handler.sendMessage(message);

        refreshLayout.setLoading(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_video_rooms_lists);

        initViews();
        initRoomList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // A dialog still on screen when its activity is destroyed makes the platform report a
        // leaked window, so it is dismissed here.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

        System.gc();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Consent is checked on every tap. Without it, only the privacy dialog appears.
        if (!GlobalPrefs.getPrivacyPolicy(VideoRoomsListsActivity.this)) {
            showPrivacyDialog("使用本功能，需要收集您的个人信息！");
            return;
        }

        // ListView positions include header views, so subtracting their count gives an index into
        // rooms; e.g. with one header, position 3 maps to rooms.get(2). The bounds check below
        // drops taps on headers (negative index) or past the last room.
        position = position - roomListView.getHeaderViewsCount();

        if (!rooms.isEmpty() && rooms.size() > position && position > -1) {
            RoomInfo room = rooms.get(position);

            if (room != null) {
                // An empty stored user name is treated as logged out. The user is sent to
                // LoginActivity instead of getting the password prompt.
                if (TextUtils.isEmpty(GlobalPrefs.getUserName(VideoRoomsListsActivity.this))) {
                    Toast.makeText(this, "请登录！", Toast.LENGTH_SHORT).show();

                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    showPasswordDialog(room);
                }
            }
        }
    }

    /**
     * Returns true on every path, so the long press is consumed and no item click follows it. The
     * consent, index and login checks match the ones in onItemClick.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (!GlobalPrefs.getPrivacyPolicy(VideoRoomsListsActivity.this)) {
            showPrivacyDialog("使用本功能，需要收集您的个人信息！");
            return true;
        }

        position = position - roomListView.getHeaderViewsCount();

        if (!rooms.isEmpty() && rooms.size() > position && position > -1) {
            final RoomInfo room = rooms.get(position);

            if (room != null) {
                if (TextUtils.isEmpty(GlobalPrefs.getUserName(VideoRoomsListsActivity.this))) {
                    Toast.makeText(this, "请登录！", Toast.LENGTH_SHORT).show();

                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    // Bookmarking is allowed only for rooms whose creator_user is not the stored
                    // user name. Pressing on one's own room just shows a toast.
                    if (!room.getCreatorUser().equals(GlobalPrefs.getUserName(VideoRoomsListsActivity.this))) {
                        Message message = new Message();
                        message.arg1 = 1002;
                        // Shown here on the UI thread. The worker thread below hides it with 1003
                        // once the POST returns.
                        handler.sendMessage(message);

                        new Thread(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        // The whole room record is sent as a form-encoded body,
                                        // password included, with each text value passed through
                                        // Uri.encode. room_type is an int, so it is sent as is.
                                        String data = "collect_user_name=" + Uri.encode(GlobalPrefs.getUserName(VideoRoomsListsActivity.this))
                                                + "&room_name=" + Uri.encode(room.getRoomName()) + "&room_password=" + Uri.encode(room.getRoomPassword()) +
                                                "&creator_user=" + Uri.encode(room.getCreatorUser()) + "&room_type=" + room.getRoomType()
                                                + "&room_topic=" + Uri.encode(room.getRoomTopic()) + "&room_describe=" + Uri.encode(room.getRoomDescribe()) +
                                                "&room_time=" + Uri.encode(room.getRoomTime()) +
                                                "&key=YOUR_API_KEY";

                                        String response = "";

                                        try {
                                            response = HttpUtil.post("https://server.example/insertCollectRoomLists",
                                                    "application/x-www-form-urlencoded", data, "UTF-8");
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            // A thrown exception becomes null so that the check
                                            // below can tell it apart from a reply that came back
                                            // empty.
                                            response = null;
                                        }

                                        Message message = new Message();
                                        message.arg1 = 1003;
                                        // The dialog is hidden before the reply is examined, so it
                                        // closes on every outcome.
                                        handler.sendMessage(message);

                                        if (!TextUtils.isEmpty(response)) {
                                            try {
                                                JSONObject object = new JSONObject(response);
                                                int code = object.optInt("code");

                                                Log.i("VideoRoomsLists", "insertCollectRoomLists, code is " + code);

                                                if (200 == code) {
                                                    runOnUiThread(
                                                            new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    Toast.makeText(VideoRoomsListsActivity.this, "收藏成功！", Toast.LENGTH_SHORT).show();
                                                                }
                                                            }
                                                    );
                                                } else {
                                                    final String desc = object.optString("desc", "");
                                                    Log.e("VideoRoomsLists", "insertCollectRoomLists, desc is " + desc);
                                                    runOnUiThread(
                                                            new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    Toast.makeText(VideoRoomsListsActivity.this, "失败：" + desc, Toast.LENGTH_SHORT).show();
                                                                }
                                                            }
                                                    );
                                                }
                                            } catch (JSONException e) {
                                                // A malformed reply is only logged here; this case
                                                // shows no toast.
                                                e.printStackTrace();
                                            }
                                        } else {
                                            Log.e("VideoRoomsLists", "insertCollectRoomLists, response is null.");
                                            // null means the request threw and gives a
                                            // network-error message. A non-null empty body is
                                            // reported as the room already being bookmarked.
                                            final String text = response == null ? "收藏失败，请检查网络！" : "房间已收藏！";
                                            runOnUiThread(
                                                    new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            Toast.makeText(VideoRoomsListsActivity.this, text, Toast.LENGTH_SHORT).show();
                                                        }
                                                    }
                                            );
                                        }
                                    }
                                }
                        ).start();
                    } else {
                        Toast.makeText(VideoRoomsListsActivity.this, "自己的房间不需要收藏哦！", Toast.LENGTH_SHORT).show();
                    }
                }
            }

        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back and home key codes both go through the two-press exit. Returning true stops the
        // default back action on the first press.
        if ((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_HOME)) {
            long currentTime = System.currentTimeMillis();

            // A press more than 2000 ms after the last recorded one only shows the hint and
            // records its time. For example, presses at t and t+1500 close the screen, while
            // presses at t and t+2500 show the hint twice.
            if ((currentTime - lastBackPressTime) > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                lastBackPressTime = currentTime;
            } else {
                finish();
            }

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Queues a full reload as message 1000 and stops the layout's spinner at once, leaving the
     * loading dialog to show progress.
     */
    @Override
    public void onRefresh() {
        Message message = new Message();
        message.arg1 = 1000;
        handler.sendMessage(message);

        refreshLayout.setRefreshing(false);
    }

    /**
     * Created on the UI thread without an explicit Looper, so it is bound to the main looper.
     * Every message is handled on the UI thread, including the 1003 messages sent from worker
     * threads. Messages are told apart by arg1 alone; what is ignored.
     */
    private class RoomMessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.arg1) {
                case 1000: {
                    // Running loads from here keeps every loadRooms call on the UI thread, which
                    // the rooms list and pageIndex depend on.
                    loadRooms(false);
                }
                break;
                case 1001: {
                    loadRooms(true);
                }
                break;
                case 1002: {
                    if (loadingDialog != null) {
                        loadingDialog.show();
                    }
                }
                break;
                case 1003: {
                    // Dismisses only when the dialog is actually visible, so a 1003 with no
                    // matching 1002 does nothing.
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
                break;
                default:
                    break;
            }
        }
    }
}
