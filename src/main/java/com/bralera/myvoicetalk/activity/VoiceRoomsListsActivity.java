/*
 * Shows a paged, pull-to-refresh list of voice rooms fetched from a server, and lets the user join
 * a room by password on tap or bookmark it on the server on long press. Refresh and load-more
 * gestures post arg1 codes to RoomsHandler, which calls loadRoomList on the main thread.
 * loadRoomList and the bookmark request do their HTTP work on background threads and bracket it
 * with show-loading and hide-loading messages. They hand list changes and toasts back through
 * runOnUiThread. Both item handlers first require accepted privacy consent and a stored user name.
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

/**
 * The activity is its own listener for item taps, long presses, pull-to-refresh and load-more, so
 * all user-driven paths end in the methods of this class.
 */
public class VoiceRoomsListsActivity extends Activity implements AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener, SwipeRefreshView.OnLoadMoreListener, AdapterView.OnItemLongClickListener {

    private SwipeRefreshView refreshView = null;
    private ListView listView = null;
    private MeetingListAdapter adapter = null;
    /**
     * Backing list shared by reference with the adapter; it is cleared and filled only on the main
     * thread, and each change is followed by notifyDataSetChanged.
     */
    private ArrayList<RoomInfo> rooms = null;
    /**
     * Built with the no-argument Handler constructor in initData, which runs from onCreate, so its
     * messages are handled on the main thread; it must exist before loadRoomList or any listener
     * callback runs.
     */
    private RoomsHandler handler = null;
    /**
     * One dialog instance reused for every request; message 1002 shows it and 1003 hides it.
     */
    private Dialog loadingDialog = null;

    // 页数计算
    private int pageIndex = 1;

    // 记录上次按下返回键的时间
    private long lastBackPressTime = 0L;

    /**
     * Kept in a field so the two button listeners can dismiss the dialog that MessageDialog.show
     * returned.
     */
    private Dialog privacyDialog = null;
    /**
     * Joins the caller's reason, the app name and the policy text read from an asset into one
     * message. Agreeing stores consent as true; refusing stores false and closes this screen.
     * Until consent is true, both item handlers stop at this dialog.
     */
    private void showPrivacyDialog(String message) {
        privacyDialog = MessageDialog.show(VoiceRoomsListsActivity.this, message + "\n阅读并同意隐私政策，重启APP后，方可使用，《" + getResources().getString(R.string.app_name) + "》隐私政策：\n" + AdUtils.readAssetText("roommetting_yszc.txt"),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The field is assigned from the return value of show, so the null check
                        // covers a click that arrives before that assignment.
                        if (privacyDialog != null) {
                            privacyDialog.dismiss();
                        }
                        // 用户同意APP隐私并使用
                        GlobalPrefs.setPrivacyPolicy(VoiceRoomsListsActivity.this, true);
                    }
                },
                R.string.pro_txt,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (privacyDialog != null) {
                            privacyDialog.dismiss();
                        }
                        // 用户不同意APP隐私只能退出
                        GlobalPrefs.setPrivacyPolicy(VoiceRoomsListsActivity.this, false);
                        // Refusal leaves the app without a usable room list, so the screen is
                        // closed.
                        finish();
                    }
                },
                R.string.pro_no
        );
    }

    /**
     * 获取房间列表数据
     */
    private void loadRoomList(final boolean loadmore) {
        // The loading dialog is requested by message rather than shown directly. Because
        // loadRoomList itself runs inside the handler, the message is processed after this call
        // returns.
        Message message = new Message();
        message.arg1 = 1002;
        handler.sendMessage(message);
        // A refresh empties the visible list at once and restarts paging. A load-more keeps the
        // current rows and appends to them.
        if (!loadmore) {
            this.rooms.clear();
            this.adapter.notifyDataSetChanged();
            this.pageIndex = 1;
        }
        // The blocking request runs on a worker thread because Android does not allow network
        // calls on the main thread; the UI is touched again only through the handler or
        // runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 开始请求数据
                String url = "https://voiceserver.example/queryRoomLists?type=" + 0 + "&startnum=" + (loadmore ? pageIndex * 20 : 0) + "&key=YOUR_APP_KEY";
                // The offset is 0 for a refresh and pageIndex * 20 for a load-more, matching the
                // 20-item page set in initView. After the first page pageIndex is 1, so the next
                // request asks for startnum=20; on success pageIndex becomes 2 and the following
                // one asks for 40.
                String response = HttpUtil.get(MyApplication.getContext(), url);

                // The loading dialog is hidden as soon as the request returns, whatever the
                // outcome, before the response is examined.
                Message message = new Message();
                message.arg1 = 1003;
                handler.sendMessage(message);
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        final int code = jsonObject.optInt("code");
                        Log.i("VoiceRoomsLists", "queryRoomLists, code is " + code);
                        // Only code 200 is treated as success. Any other code, or a missing code,
                        // which optInt reads as 0, goes to the error toast.
                        if (200 == code) {
                            // 请求成功
                            JSONArray jsonArray = jsonObject.optJSONArray("data");
                            // A missing or empty data array changes nothing: the rows stay and
                            // pageIndex is not advanced, so a later load-more asks for the same
                            // offset again.
                            if (jsonArray != null && jsonArray.length() > 0) {
                                // Rows are collected into a separate list on the worker thread so
                                // that the shared rooms list is changed only on the main thread.
                                final ArrayList<RoomInfo> loaded = new ArrayList<>();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // 添加到房间列表
                                    final RoomInfo room = new RoomInfo();
                                    // Absent keys fall back to an empty string, or to 0 for
                                    // room_type, so a partial entry still yields a RoomInfo.
                                    room.setRoomName(jsonArray.optJSONObject(i).optString("room_name", ""));
                                    room.setAgoraId(jsonArray.optJSONObject(i).optString("agora_id", ""));
                                    room.setRoomDescribe(jsonArray.optJSONObject(i).optString("room_describe", ""));
                                    room.setCreatorUser(jsonArray.optJSONObject(i).optString("creator_user", ""));
                                    room.setRoomPassword(jsonArray.optJSONObject(i).optString("room_password", ""));
                                    room.setTime(jsonArray.optJSONObject(i).optString("Time", ""));
                                    room.setChannelName(jsonArray.optJSONObject(i).optString("channel_name", ""));
                                    room.setRoomType(jsonArray.optJSONObject(i).optInt("room_type", 0));
                                    room.setRoomTopic(jsonArray.optJSONObject(i).optString("room_topic", ""));
                                    room.setRoomTime(jsonArray.optJSONObject(i).optString("room_time", ""));
                                    loaded.add(room);
                                }
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // pageIndex advances only after a non-empty load-more page
                                        // is applied. A refresh clears again here because rows
                                        // appended by a load-more that finished in the meantime
                                        // would otherwise stay above the new first page.
                                        if (loadmore) {
                                            pageIndex += 1;
                                        } else {
                                            rooms.clear();
                                        }
                                        rooms.addAll(loaded);
                                        adapter.notifyDataSetChanged();
                                    }
                                });
                            }
                        } else {
                            // The server's desc text, or an empty string, is appended to a fixed
                            // prefix in the toast.
                            final String desc = jsonObject.optString("desc", "");
                            Log.e("VoiceRoomsLists", "queryRoomLists, desc is " + desc);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(MyApplication.getContext(), "我是有底线的，" + desc, Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    } catch (JSONException e) {
                        // A response that is not valid JSON produces a generic server-error toast
                        // instead of an update to the list.
                        e.printStackTrace();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(MyApplication.getContext(), "服务器返回错误，请联系客服：12345678900", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                } else {
                    Log.e("VoiceRoomsLists", "queryRoomLists, response is null.");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(MyApplication.getContext(), "服务器返回空，请联系客服：12345678900", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Dispatches on arg1 rather than what: 1000 refreshes, 1001 loads the next page, 1002 shows
     * the loading dialog and 1003 hides it. Any other value is ignored.
     */
    private class RoomsHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.arg1) {
                case 1000: {
                    // 刷新
                    loadRoomList(false);
                    break;
                }
                case 1001: {
                    // 加载更多
                    loadRoomList(true);
                    break;
                }
                case 1002: {
                    // 显示加载
                    if (loadingDialog != null) {
                        loadingDialog.show();
                    }
                    break;
                }
                case 1003: {
                    // 关闭加载
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Order matters here. The dialog and handler must exist before loadRoomList posts to them, and
     * listView must already be set by initView. The adapter wraps the same rooms list, so later
     * notifyDataSetChanged calls show in-place changes.
     */
    private void initData() {
        loadingDialog = LoadingDialog.createLoadingDialog(this, getString(R.string.loading));
        handler = new RoomsHandler();
        rooms = new ArrayList<>();
        adapter = new MeetingListAdapter(this, rooms);
        listView.setAdapter(adapter);
        loadRoomList(false);
    }

    private void initView() {
        // Sets the page size to 20, the same step loadRoomList uses to compute startnum, and
        // routes both refresh and load-more gestures to this activity.
        refreshView = findViewById(R.id.swipRefreshLayout);
        // 进度圆圈的颜色
        refreshView.setColorSchemeResources(R.color.boo_color, android.R.color.holo_blue_bright,
                R.color.colorPrimaryDark, android.R.color.holo_orange_dark, android.R.color.holo_red_dark,
                android.R.color.holo_purple);
        // 设置每页的加载项条目
        refreshView.setItemCount(20);
        refreshView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // 刷新
        refreshView.setOnRefreshListener(this);
        // 加载更多
        refreshView.setOnLoadMoreListener(this);

        listView = findViewById(R.id.lv);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
    }

    /**
     * Posts 1001 instead of loading inline, then clears the view's loading flag at once; progress
     * is shown by the loading dialog rather than by the view.
     */
    @Override
    public void onLoadMore() {
        Message message = new Message();
        message.arg1 = 1001;
        handler.sendMessage(message);
        refreshView.setLoading(false);
    }

    /**
     * initView must run before initData because initData attaches the adapter to listView and
     * starts the first load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_voice_rooms_lists);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The loading dialog is dismissed here so it is not left showing once the activity is
        // gone.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        System.gc();
    }

    /**
     * Tapping a room asks for its password. A matching entry opens JoinVioceRoomActivity with the
     * room's name, channel name and id, and a wrong one shows an error toast.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {
        if (!GlobalPrefs.getPrivacyPolicy(this)) {
            showPrivacyDialog("使用本功能，需要收集您的个人信息！");
            return;
        }
        // List positions include header views. With one header, tapping position 1 selects
        // rooms[0], and tapping the header gives -1, which the range check rejects.
        int position = i - listView.getHeaderViewsCount();
        if (rooms.isEmpty()) return;
        if (rooms.size() > position && position > -1) {
            final RoomInfo room = rooms.get(position);
            if (room != null) {
                // 传递房间到开启房间界面
                if (TextUtils.isEmpty(GlobalPrefs.getUserName(this))) {
                    // 未登录，跳转登录页面
                    Toast.makeText(VoiceRoomsListsActivity.this, "请登录！", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(VoiceRoomsListsActivity.this, LoginActivity.class));
                } else {
                    final MyAlertInputDialog dialog = new MyAlertInputDialog(this).builder().setTitle("请输入密码").setEditText("请输入6位房间密码！");
                    dialog.setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The password must equal the stored room password exactly, so a room
                            // with an empty password matches an empty entry. The dialog closes on
                            // both outcomes.
                            if (dialog.getResult().equals(room.getRoomPassword())) {
                                Intent intent = new Intent(VoiceRoomsListsActivity.this, JoinVioceRoomActivity.class);
                                // These extra keys carry the room to the next screen, so they must
                                // match the keys read there.
                                intent.putExtra("PREFERENCES_GLOBAL_ROOM_NAME", room.getRoomName());
                                intent.putExtra("PREFERENCES_GLOBAL_CHANNEL_NAME", room.getChannelName());
                                intent.putExtra("PREFERENCES_GLOBAL_CHANNEL_KEY", room.getAgoraId());
                                startActivity(intent);
                            } else {
                                Toast.makeText(VoiceRoomsListsActivity.this, "密码错误，请重试！", Toast.LENGTH_LONG).show();
                            }
                            dialog.dismiss();
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            }
        }
    }

    /**
     * Long press bookmarks the room on the server for the logged-in user. It returns true to
     * consume the gesture so a tap is not fired as well, and returns false only when the list is
     * empty.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int i, long l) {
        if (!GlobalPrefs.getPrivacyPolicy(this)) {
            showPrivacyDialog("使用本功能，需要收集您的个人信息！");
            return true;
        }
        final int position = i - listView.getHeaderViewsCount();
        if (rooms.isEmpty()) return false;
        if (rooms.size() > position && position > -1) {
            final RoomInfo room = rooms.get(position);
            if (room != null) {
                // 收藏这个房间
                if (TextUtils.isEmpty(GlobalPrefs.getUserName(this))) {
                    // 未登录，跳转登录页面
                    Toast.makeText(VoiceRoomsListsActivity.this, "请登录！", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(VoiceRoomsListsActivity.this, LoginActivity.class));
                } else {
                    // A room is not bookmarked when its creator_user equals the current user name.
                    if (room.getCreatorUser().equals(GlobalPrefs.getUserName(this))) {
                        Toast.makeText(this, "自己的房间不需要收藏哦！", Toast.LENGTH_SHORT).show();
                    } else {
                        // The dialog shown here is closed by the 1003 message the worker thread
                        // sends once the POST returns.
                        Message message = new Message();
                        message.arg1 = 1002;
                        handler.sendMessage(message);
                        // 收藏此房间，发服务器请求
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // 开始请求数据
                                String content = "collect_user_name=" +
                                        Uri.encode(GlobalPrefs.getUserName(VoiceRoomsListsActivity.this)) +
                                        "&room_name=" +
                                        Uri.encode(room.getRoomName()) +
                                        "&room_password=" +
                                        Uri.encode(room.getRoomPassword()) +
                                        "&creator_user=" +
                                        Uri.encode(room.getCreatorUser()) +
                                        "&room_type=" +
                                        room.getRoomType() +
                                        "&room_topic=" +
                                        Uri.encode(room.getRoomTopic()) +
                                        "&room_describe=" +
                                        Uri.encode(room.getRoomDescribe()) +
                                        "&room_time=" +
                                        Uri.encode(room.getRoomTime()) +
                                        "&key=YOUR_APP_KEY";
                                String response = "";
                                try {
                                    // The form body percent-encodes each text field with
                                    // Uri.encode and sends room_type as a plain integer. Any
                                    // exception from the POST sets response to null, which is kept
                                    // apart from an empty string below.
                                    response = HttpUtil.post("https://voiceserver.example/insertCollectRoomLists", "application/x-www-form-urlencoded", content, "UTF-8");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    response = null;
                                }

                                Message message = new Message();
                                message.arg1 = 1003;
                                handler.sendMessage(message);
                                if (!TextUtils.isEmpty(response)) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(response);
                                        final int code = jsonObject.optInt("code");
                                        Log.i("VoiceRoomsLists", "insertCollectRoomLists, code is " + code);
                                        if (200 == code) {
                                            // 请求成功
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Toast.makeText(VoiceRoomsListsActivity.this, "收藏成功！", Toast.LENGTH_SHORT).show();
                                                }
                                            });
                                        } else {
                                            final String desc = jsonObject.optString("desc", "");
                                            Log.e("VoiceRoomsLists", "insertCollectRoomLists, desc is " + desc);
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Toast.makeText(VoiceRoomsListsActivity.this, "失败：" + desc, Toast.LENGTH_SHORT).show();
                                                }
                                            });
                                        }
                                    } catch (JSONException e) {
                                        // A malformed JSON reply is only logged, so the user sees
                                        // no toast after the dialog closes.
                                        e.printStackTrace();
                                    }
                                } else {
                                    Log.e("VoiceRoomsLists", "insertCollectRoomLists, response is null.");
                                    // Null means the request threw and is reported as a network
                                    // failure. An empty but non-null body is shown as the room
                                    // already being bookmarked.
                                    final String text = response == null ? "收藏失败，请检查网络！" : "房间已收藏！";
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(VoiceRoomsListsActivity.this, text, Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                            }
                        }).start();
                    }
                }
            }
        }
        return true;
    }

    /**
     * Back or Home twice within 2000 ms finishes the activity. A press at t shows a hint and
     * records t; a second press at t+1500 exits, while one at t+2500 shows the hint again and
     * restarts the window. These keys are always consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            if ((System.currentTimeMillis() - lastBackPressTime) > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                lastBackPressTime = System.currentTimeMillis();
            } else {
                // 退出
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Posts 1000 so the reload runs through the handler, then stops the pull spinner at once; the
     * loading dialog covers the request.
     */
    @Override
    public void onRefresh() {
        Message message = new Message();
        message.arg1 = 1000;
        handler.sendMessage(message);
        refreshView.setRefreshing(false);
    }
}
