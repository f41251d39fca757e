/*
 * Lists board rooms fetched from a server in pages of 20, with pull-to-refresh, load-more, tap to
 * join a room and long press to add it to the user's collection. The refresh and load-more
 * listeners post messages to RoomHandler, which calls loadRooms. loadRooms shows the loading
 * dialog, fetches on a worker thread, hides the dialog and merges the parsed RoomInfo objects into
 * the shared rooms list on the UI thread. The rooms list is the adapter's backing list, so it is
 * only changed on the UI thread and followed by notifyDataSetChanged. Both item actions first
 * require an accepted privacy policy and then a stored user name.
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

public class BoardRoomsListsActivity extends Activity implements AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener, 
SwipeRefreshView.OnLoadMoreListener, AdapterView.OnItemLongClickListener{
    private SwipeRefreshView refreshView = null;
    private ListView listView = null;
    private MeetingListAdapter adapter = null;
    private ArrayList<RoomInfo> rooms = null;
    private RoomHandler handler = null;
    private Dialog loadingDialog = null;
    /**
     * Counts the pages loaded so far; a load-more requests offset pageIndex * 20, so after the
     * first page it asks for 20, and a successful load raises it to 2 so the next offset is 40.
     */
    private int pageIndex = 1;
    /**
     * Time in ms of the last back or home press that showed the exit hint.
     */
    private long lastBackTime = 0;
    /**
     * Kept in a field so the dialog's own button listeners can dismiss it.
     */
    private  Dialog privacyDialog = null;
    
    private void showPrivacyDialog (String message) {
        // The text is the caller's message, a notice and the policy read from an asset file; the
        // first listener is paired with the disagree label and the second with the agree label.
        privacyDialog = MessageDialog.show(BoardRoomsListsActivity.this, message + "\n阅读并同意隐私政策，重启APP后，方可使用，《"
                + getResources().getString(R.string.app_name) + "》隐私政策：\n"
                + AdUtils.readAssetText("roommetting_yszc.txt"), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (privacyDialog != null) {
                    privacyDialog.dismiss();
                }
                // Storing false keeps both item actions blocked behind this dialog.
                GlobalPrefs.setPrivacyPolicy(BoardRoomsListsActivity.this, false);
            }
        }, R.string.disagree, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (privacyDialog != null) {
                    privacyDialog.dismiss();
                }
                // After agreeing, the activity closes, as the notice asks the user to restart the
                // app.
                GlobalPrefs.setPrivacyPolicy(BoardRoomsListsActivity.this, true);
                finish();
            }
        }, R.string.agree);
    }
    
    private void loadRooms(final boolean loadMore) {
        // Code 1002 shows the loading dialog; because this method is itself called from the
        // handler, the message is queued and handled after it returns.
        Message msg = new Message();
        msg.arg1 = 1002;
        handler.sendMessage(msg);
        // On a refresh, the list empties and the page counter resets at once, before the network
        // result arrives.
        if (!loadMore) {
            rooms.clear();
            adapter.notifyDataSetChanged();
            pageIndex = 1;
        }
        new Thread(new Runnable() {

            @Override
            public void run() {
                // The first page starts at 0; a load-more uses the 20-per-page offset, the same
                // figure passed to setItemCount in initViews.
                String startnum = "0";
                if (loadMore) {
                    startnum = String.valueOf(pageIndex * 20);
                }
                String url = "https://roomserver.example/queryRoomLists?type=2&startnum="+startnum+"&key=YOUR_APP_KEY";
                // The blocking HTTP call runs on this worker thread, not on the main thread.
                String response = HttpUtil.get(MyApplication.getContext(), url);
                
                // The dialog is dismissed as soon as the call returns, before parsing, so it is
                // hidden whatever the outcome.
                Message msg = new Message();
                msg.arg1 = 1003;
                handler.sendMessage(msg);
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject responseObj = new JSONObject(response);
                        int code = responseObj.optInt("code");
                        Log.i("BoardRoomsLists", "queryRoomLists, code is " + code);
                        // Any code other than 200 is shown to the user together with the server's
                        // desc text.
                        if (200 == code) {
                            JSONArray data = responseObj.optJSONArray("data");
                            // A missing or empty data array changes nothing, so pageIndex stays
                            // the same and the next load-more asks for the same offset again.
                            if (data != null && data.length() > 0) {
                                // Rooms are parsed into a local list on the worker thread; only
                                // the UI-thread runnable touches rooms, which the adapter reads.
                                final ArrayList<RoomInfo> loaded = new ArrayList<RoomInfo>();
                                for (int index = 0; index < data.length(); index ++) {
                                    RoomInfo room = new RoomInfo();
                                    room.setRoomName(data.optJSONObject(index).optString("room_name", ""));
                                    room.setAppIdentifier(data.optJSONObject(index).optString("AppIdentifier", ""));
                                    room.setRoomDescribe(data.optJSONObject(index).optString("room_describe", ""));
                                    room.setCreatorUser(data.optJSONObject(index).optString("creator_user", ""));
                                    room.setRoomPassword(data.optJSONObject(index).optString("room_password", ""));
                                    room.setRoomTime(data.optJSONObject(index).optString("Time", ""));
                                    room.setUuid(data.optJSONObject(index).optString("uuid", ""));
                                    // A missing room_type defaults to 2, the same type the query
                                    // asks for.
                                    room.setRoomType(data.optJSONObject(index).optInt("room_type", 2));
                                    room.setRoomToken(data.optJSONObject(index).optString("room_token", ""));
                                    room.setAgoraId(data.optJSONObject(index).optString("agora_id", ""));
                                    room.setChannelName(data.optJSONObject(index).optString("channel_name", ""));
                                    loaded.add(room);
                                }
                                runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        // pageIndex advances only after a non-empty successful
                                        // load-more; a refresh clears again here in case results
                                        // from an earlier load were appended after the first
                                        // clear.
                                        if (loadMore) {
                                            pageIndex ++;
                                        } else {
                                            rooms.clear();
                                        }
                                        rooms.addAll(loaded);
                                        adapter.notifyDataSetChanged();
                                    }
                                });
                            }
                        } else {
                            final String desc = responseObj.optString("desc", "");
                            Log.e("BoardRoomsLists", "queryRoomLists, desc is " + desc);
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    Toast.makeText(MyApplication.getContext(), "我是有底线的，" + desc, Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    } catch (JSONException e) {
                        // Malformed JSON is reported to the user with a toast instead of an
                        // exception.
                        e.printStackTrace();
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                Toast.makeText(MyApplication.getContext(), "服务器返回错误，请联系客服：12345678900", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                } else {
                    Log.e("BoardRoomsLists", "queryRoomLists, response is null.");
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
    
    private void initData() {
        // The dialog and the handler must exist before loadRooms runs, because it sends a message
        // right away; the handler is created here on the main thread, so its messages are handled
        // there.
        loadingDialog = LoadingDialog.createLoadingDialog(this, getString(R.string.loading));
        handler = new RoomHandler();
        rooms = new ArrayList<RoomInfo>();
        adapter = new MeetingListAdapter(this, rooms);
        
        listView.setAdapter(adapter);
        
        // Loads the first page when the screen opens.
        loadRooms(false);
    }
    
    /**
     * Must run before initData, which sets the adapter on the listView assigned here.
     */
    private void initViews() {
        refreshView = findViewById(R.id.swipe_board_room_lists);
        refreshView.setColorSchemeResources(R.color.yellow_normal,
                android.R.color.holo_blue_bright,
                R.color.colorPrimaryDark,
                android.R.color.holo_orange_dark, 
                android.R.color.holo_red_dark, 
                android.R.color.holo_purple);
        refreshView.setItemCount(20);
        refreshView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        refreshView.setOnRefreshListener(this);
        refreshView.setOnLoadMoreListener(this);
        
        listView = findViewById(R.id.lv_board_room_lists);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
    }
    
    @Override
    public void onLoadMore() {
        Message msg = new Message();
        msg.arg1 = 1001;
        handler.sendMessage(msg);
        refreshView.setLoading(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.myapp_rooms_lists);

        initViews();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // A dialog still showing is dismissed so that it does not outlive its activity's window.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        System.gc();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tapping is blocked until the privacy policy has been accepted.
        if (!GlobalPrefs.getPrivacyPolicy(this)) {
            showPrivacyDialog("使用本功能，需要收集您的个人信息！");
            return;
        }
        // Header views take the first positions, so with one header, position 1 maps to rooms
        // index 0 and the header itself gives -1, which is rejected below.
        final int index = position - listView.getHeaderViewsCount();
        if (rooms.isEmpty() || rooms.size() <= index || index <= -1) {
            return;
        }
        final RoomInfo room = rooms.get(index);
        if (room == null) {
            return;
        }
        // Without a stored user name, the user is sent to LoginActivity instead of being asked for
        // a password.
        if (TextUtils.isEmpty(GlobalPrefs.getUserName(BoardRoomsListsActivity.this))) {
            Toast.makeText(BoardRoomsListsActivity.this, "请登录！", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(BoardRoomsListsActivity.this, LoginActivity.class));
        } else {
            final MyAlertInputDialog dialog = new MyAlertInputDialog(this)
            .builder()
            .setTitle("请输入密码").setEditText("请输入6位房间密码！");
            dialog.setPositiveButton("确认", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String password = dialog.getResult();
                    // The input is compared exactly with the password already in the fetched list;
                    // no request is made.
                    if (password.equals(room.getRoomPassword())) {
                        // The room's name, board uuid and token, app identifier, channel name and
                        // agora id go to JoinBoardRoomActivity as intent extras.
                        Intent roomIntent = new Intent(BoardRoomsListsActivity.this, JoinBoardRoomActivity.class);
                        roomIntent.putExtra("PREFERENCES_GLOBAL_ROOM_NAME", room.getRoomName());
                        roomIntent.putExtra("PREFERENCES_GLOBAL_AGORA_BoardUUID", room.getUuid());
                        roomIntent.putExtra("PREFERENCES_GLOBAL_AGORA_BoardRoomToken", room.getRoomToken());
                        roomIntent.putExtra("PREFERENCES_GLOBAL_AGORA_AppIdentifier", room.getAppIdentifier());
                        roomIntent.putExtra("PREFERENCES_GLOBAL_CHANNEL_NAME", room.getChannelName());
                        roomIntent.putExtra("PREFERENCES_GLOBAL_CHANNEL_KEY", room.getAgoraId());
                        startActivity(roomIntent);
                    } else {
                        Toast.makeText(BoardRoomsListsActivity.this, "密码错误，请重试！", Toast.LENGTH_LONG).show();
                    }
                    // The dialog closes whether or not the password matched.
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

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (!GlobalPrefs.getPrivacyPolicy(this)) {
            showPrivacyDialog("使用本功能，需要收集您的个人信息！");
            return true;
        }
        final int index = position - listView.getHeaderViewsCount();
        if (rooms.isEmpty() || rooms.size() <= index || index <= -1) {
            return false;
        }
        final RoomInfo room = rooms.get(index);
        if (room == null) {
            return false;
        }
        if (TextUtils.isEmpty(GlobalPrefs.getUserName(BoardRoomsListsActivity.this))) {
            Toast.makeText(BoardRoomsListsActivity.this, "请登录！", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(BoardRoomsListsActivity.this, LoginActivity.class));
        } else {
            // The creator's own rooms are not collected.
            if (room.getCreatorUser().equals(GlobalPrefs.getUserName(BoardRoomsListsActivity.this))) {
                Toast.makeText(BoardRoomsListsActivity.this, "自己的房间不需要收藏哦！", Toast.LENGTH_SHORT).show();
            } else {
                Message msg = new Message();
                msg.arg1 = 1002;
                handler.sendMessage(msg);

                new Thread(new Runnable() {
                    @Override 
                    public void run() { 

                        String url="https://roomserver.example/insertCollectRoomLists";
                        // Text fields are URL-encoded for the form body; room_type is a number and
                        // is appended as it is.
                        String urlParameters="collect_user_name="+Uri.encode(GlobalPrefs.getUserName(BoardRoomsListsActivity.this))+"&room_name="+Uri.encode(room.getRoomName())+"&room_password="+Uri.encode(room.getRoomPassword())+"&creator_user="+Uri.encode(room.getCreatorUser())+"&room_type="+room.getRoomType()+"&room_topic="+Uri.encode(room.getRoomTopic())+"&room_describe="+Uri.encode(room.getRoomDescribe())+"&room_time="+Uri.encode(room.getRoomTime())+"&key=YOUR_APP_KEY";
                        String contentType ="application/x-www-form-urlencoded";
                        String encode ="UTF-8";
                        String response = "";
                        try {
                            response = HttpUtil.post(url,contentType,urlParameters,encode);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // An exception leaves response null, which is told apart from an empty
                            // body below.
                            response = null; }

                        Message dismissMessage = new Message();
                        dismissMessage.arg1 = 1003;
                        handler.sendMessage(dismissMessage);
                        if (!TextUtils.isEmpty(response)) {
                            try {
                                JSONObject responseObj = new JSONObject(response);
                                int code = responseObj.optInt("code");
                                Log.i("BoardRoomsLists", "insertCollectRoomLists, code is " + code);
                                if (200 == code) {
                                    runOnUiThread(new Runnable() {

                                        @Override
                                        public void run() {
                                            Toast.makeText(BoardRoomsListsActivity.this, "收藏成功！", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                } else {
                                    final String desc = responseObj.optString("desc", "");
                                    Log.e("BoardRoomsLists", "insertCollectRoomLists, desc is " + desc);
                                    runOnUiThread(new Runnable() {

                                        @Override
                                        public void run() {
                                            Toast.makeText(BoardRoomsListsActivity.this, "失败：" + desc, Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                            } catch (JSONException e) {
                                // A malformed body is only logged; no toast is shown.
                                e.printStackTrace();
                            }
                        } else {
                            Log.e("BoardRoomsLists", "insertCollectRoomLists, response is null.");
                            // A null response shows the network-failure text, while an empty
                            // non-null body shows the already-collected text.
                            final String text = response == null ? "收藏失败，请检查网络！" : "房间已收藏！";
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    Toast.makeText(BoardRoomsListsActivity.this, text, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    } 

                }).start(); 
            }
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A second press within 2000 ms finishes the activity: a press at 10000 ms shows the hint,
        // one at 11500 ms exits, but one at 12500 ms would show the hint again.
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
        case KeyEvent.KEYCODE_HOME:
            long now = System.currentTimeMillis();
            if ((now - lastBackTime) > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                lastBackTime = now;
            } else {
                finish();
            }
            return true;
        default:
            break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRefresh() {
        Message msg = new Message();
        msg.arg1 = 1000;
        handler.sendMessage(msg);
        refreshView.setRefreshing(false);
    }
    
    /**
     * Message codes in arg1: 1000 reloads from the first page, 1001 loads the next page, 1002
     * shows the loading dialog and 1003 hides it.
     */
    private class RoomHandler extends Handler {
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            switch (msg.arg1) {
            case 1000:// 下拉加载更新
                loadRooms(false);
                break;
            case 1001:// 加载更多，获取下一批房间
                loadRooms(true);
                break;
            case 1002:
                if (loadingDialog != null) {
                    loadingDialog.show();
                }
                break;
            case 1003: {
                // The isShowing check lets 1003 arrive safely when the dialog is already hidden.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
                break;
            default:
                break;
            }
        }
    };
}
