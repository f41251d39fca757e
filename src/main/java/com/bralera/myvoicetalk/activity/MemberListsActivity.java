/*
 * Shows the users of one room in a pull-to-refresh list and lets the room's creator send a
 * microphone-on notification for a chosen row. onCreate builds the views and then runs initData,
 * which reads the room name and creator from the intent extras, binds the adapter to the members
 * list and starts the first load. Refresh, load-more and loading-dialog requests all travel as
 * Message codes through MemberHandler on the main thread. loadMembers queries on a worker thread
 * and hands the parsed rows back to the UI thread, which alone changes members and the count text.
 */
package com.bralera.myvoicetalk.activity;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bralera.myvoicetalk.R;
import com.bralera.myvoicetalk.adapter.MemberListAdapter;
import com.bralera.myvoicetalk.dialog.MessageDialog;
import com.bralera.myvoicetalk.model.RoomUserInfo;
import com.bralera.myvoicetalk.settings.GlobalPrefs;
import com.bralera.myvoicetalk.tools.HttpUtil;
import com.bralera.myvoicetalk.tools.LoadingDialog;
import com.bralera.myvoicetalk.view.SwipeRefreshView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MemberListsActivity extends Activity implements AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener, SwipeRefreshView.OnLoadMoreListener, OnClickListener {
    private ImageView backButton = null;
    private TextView countText = null;

    /**
     * Both default to empty strings so that the later equals check and URL encoding still work
     * when the intent carries no extras.
     */
    private String roomName = "";
    private String roomCreator = "";
    private SwipeRefreshView swipeRefresh = null;
    private ListView listView = null;
    private MemberListAdapter adapter = null;
    private ArrayList<RoomUserInfo> members = null;
    private MemberHandler handler = null;
    private Dialog loadingDialog = null;
    /**
     * Starts at 1, is reset to 1 on every full reload, and advances only when a load-more returns
     * rows; it sets the offset of the next load-more.
     */
    private int page = 1;
    private Dialog micDialog = null;

    /**
     * Must be called on the main thread, because it clears members and notifies the adapter
     * directly. The 1002 message shows the loading dialog, and the worker sends 1003 to hide it
     * whether or not the request succeeded.
     */
    private void loadMembers(final boolean loadMore) {
        Message msg = new Message();
        msg.arg1 = 1002;
        this.handler.sendMessage(msg);

        if (false == loadMore) {
            members.clear();
            adapter.notifyDataSetChanged();
            page = 1;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                // A full reload starts at offset 0, while a load-more asks for offset page times
                // 100. With page 1 the first load-more sends startnum=100; if rows come back, page
                // becomes 2 and the next load-more sends 200.
                int startnum = 0;
                if (loadMore) {
                    startnum = page*100;
                }
                String content ="room_name=" + Uri.encode(roomName) + "&startnum="
                        + startnum + "&key=YOUR_APP_KEY";
                // An exception from the post leaves ret empty, so a network failure ends in the
                // same branch as an empty reply and shows the failure toast.
                String ret = "";
                try {
                    ret = HttpUtil.post("https://voiceserver.example/queryRoomUserInfoLists",
                            "application/x-www-form-urlencoded", content, "UTF-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Message msg = new Message();
                msg.arg1 = 1003;
                handler.sendMessage(msg);
                if (!TextUtils.isEmpty(ret)) {
                    try {
                        JSONObject jsonObject = new JSONObject(ret);
                        int code = jsonObject.optInt("code");
                        Log.i("MemberListsActivity", "queryRoomUserInfoLists, code is " + code);
                        if (200 == code) {
                            JSONArray jsonArray = jsonObject.optJSONArray("data");
                            // A success code with a missing or empty data array changes nothing
                            // here. page is not advanced, and on a full reload the list stays
                            // cleared by the earlier step while the count text keeps its old
                            // value.
                            if (jsonArray != null && jsonArray.length() > 0) {
                                final ArrayList<RoomUserInfo> rows = new ArrayList<RoomUserInfo>();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    RoomUserInfo roomUserInfo = new RoomUserInfo();
                                    roomUserInfo.setRoomName(jsonArray.optJSONObject(i)
                                            .optString("room_name", ""));
                                    roomUserInfo.setUserName(jsonArray.optJSONObject(i)
                                            .optString("user_name", ""));
                                    roomUserInfo.setTime(jsonArray.optJSONObject(i)
                                            .optString("Time", ""));

                                    rows.add(roomUserInfo);
                                }
                                // Rows are built on the worker thread but added on the UI thread,
                                // because members is the list the adapter shows and may only
                                // change there.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (loadMore) {
                                            page++;
                                        } else {
                                            // Clearing again just before adding means a full
                                            // reload shows only this reply, even if other rows
                                            // reached the list after the first clear.
                                            members.clear();
                                        }
                                        members.addAll(rows);
                                        // The count is the total now in the list, so after
                                        // load-mores it covers every batch and not just the latest
                                        // one.
                                        countText.setText(members.size() + "人");
                                        adapter.notifyDataSetChanged();
                                    }
                                });
                            }
                        } else {
                            String desc = jsonObject.optString("desc", "");
                            Log.e("MemberListsActivity", "queryRoomUserInfoLists, desc is " + desc);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.e("MemberListsActivity", "queryRoomUserInfoLists, response is null.");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(MemberListsActivity.this, "失败：response is null", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }).start();
    }

    private void initData() {
        // Both the intent and its extras are checked, because an activity started without extras
        // has a null bundle.
        if (null != this.getIntent() && null != this.getIntent().getExtras()) {
            this.roomName = this.getIntent().getExtras().getString("PREFERENCES_GLOBAL_ROOM_NAME", "");
            this.roomCreator = this.getIntent().getExtras().getString("PREFERENCES_GLOBAL_ROOM_CREATERNAME", "");
        }

        loadingDialog = LoadingDialog.createLoadingDialog(this, this.getString(R.string.loading));

        // The handler is created here on the main thread. Every message it receives, including
        // those sent from worker threads, is therefore handled on the main thread.
        handler = new MemberHandler();

        members = new ArrayList<RoomUserInfo>();

        adapter = new MemberListAdapter(this, members);
        // The adapter holds this same list, so it is changed in place and followed by
        // notifyDataSetChanged rather than replaced.
        listView.setAdapter(adapter);

        loadMembers(false);
    }

    private void initViews() {
        backButton = findViewById(R.id.back_button);
        backButton.setOnClickListener(this);
        countText = findViewById(R.id.member_lists_count_text);

        swipeRefresh = findViewById(R.id.member_lists_swiperefresh);
        swipeRefresh.setColorSchemeResources(R.color.transparent,
                android.R.color.holo_blue_bright, R.color.colorPrimaryDark,
                android.R.color.holo_orange_dark, android.R.color.holo_red_dark,
                android.R.color.holo_purple);
        swipeRefresh.setItemCount(100);
        swipeRefresh.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setOnLoadMoreListener(this);

        listView = findViewById(R.id.member_lists_listview);
        listView.setOnItemClickListener(this);
    }

    /**
     * 历史加载更多数据
     */
    @Override
    public void onLoadMore() {
        Message msg = new Message();
        msg.arg1 = 1001;
        handler.sendMessage(msg);

        // Runs right after the message is queued, not when the request ends; the loading dialog,
        // driven by 1002 and 1003, shows the request's progress instead.
        swipeRefresh.setLoading(false);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_button) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.memberlistsactivity_layout);

        // initViews must run first, because initData hands the adapter to listView, which
        // initViews looks up.
        initViews();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A dialog still showing when the activity is destroyed would leak its window, so it is
        // dismissed here.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        System.gc();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions count any header rows, so those are subtracted to get an index into members.
        // The guard below drops clicks on headers or past the end of the list.
        final int curPos = position - listView.getHeaderViewsCount();
        if (members.isEmpty() || members.size() <= curPos || curPos <= -1) {
            return;
        }

        final RoomUserInfo item = members.get(curPos);
        if (null == item) {
            return;
        }

        Log.i("MemberListsActivity", "item is " + item.getRoomName());
        // Only the user whose stored name equals the room creator from the intent may send the
        // notification; everyone else gets a toast.
        if (this.roomCreator.equals(GlobalPrefs.getUserName(this))) {
            // micDialog is kept in a field so that both button listeners can close the same
            // dialog. Cancel only closes it, while confirm closes it and then posts the
            // notification.
            micDialog = MessageDialog.show(this, "要开启" + item.getRoomName() + "的麦克风吗？", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (micDialog != null) {
                                micDialog.dismiss();
                            }
                        }
                    },
                    R.string.cancel,
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (micDialog != null) {
                                micDialog.dismiss();
                            }

                            // 向服务器发送通知
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // The request sends ON_MIC with the clicked row's room name.
                                    // The reply's errmsg field is shown as a toast, and an empty
                                    // or unparsable reply shows nothing.
                                    String content ="content=ON_MIC&roomname="
                                            + Uri.encode(item.getRoomName());
                                    String ret = "";
                                    try {
                                        ret = HttpUtil.post("https://voiceserver.example/gotoNotify",
                                                "application/x-www-form-urlencoded", content, "UTF-8");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    Log.i("MemberListsActivity", "ret is " + ret);
                                    if (!TextUtils.isEmpty(ret)) {
                                        try {
                                            JSONObject jsonObject = new JSONObject(ret);
                                            final String msg = jsonObject.optString("errmsg");
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Toast.makeText(MemberListsActivity.this, msg, Toast.LENGTH_SHORT).show();
                                                }
                                            });
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }).start();
                        }
                    },
                    R.string.confirm);

        } else {
            Toast.makeText(this,
                    "您不是管理员，没有通知权限", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        Message msg = new Message();
        msg.arg1 = 1000;
        handler.sendMessage(msg);

        // The pull-down spinner is hidden at once, and progress for the reload comes from the
        // loading dialog.
        swipeRefresh.setRefreshing(false);
    }

    /**
     * Turns arg1 codes into actions on the main thread: 1000 starts a full reload, 1001 loads
     * more, 1002 shows the loading dialog and 1003 hides it. Any other code is ignored.
     */
    private class MemberHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.arg1) {
                case 1000:
                    loadMembers(false);
                    break;
                case 1001:
                    loadMembers(true);
                    break;
                case 1002:
                    if (loadingDialog != null) {
                        loadingDialog.show();
                    }
                    break;
                case 1003:
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
