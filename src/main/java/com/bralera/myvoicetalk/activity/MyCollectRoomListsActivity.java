/*
 * Shows the signed-in user's collected rooms, which it fetches from a room server in pages, and
 * lets the user join a room or remove it from the collection. Each network call runs on a new
 * worker thread. List changes and toasts return to the UI thread through runOnUiThread. The
 * loading dialog and the refresh and load-more requests pass through CollectHandler as
 * Message.arg1 codes 1000 to 1003. The rooms list is shared by the adapter, the loader and both
 * click handlers. onCreate must run initViews before initData, because initData binds the adapter
 * to the ListView and starts the first load.
 */
package com.bralera.myvoicetalk.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.hb.dialog.myDialog.MyAlertInputDialog;
import com.bralera.myvoicetalk.R;
import com.bralera.myvoicetalk.adapter.RoomListAdapter;
import com.bralera.myvoicetalk.dialog.BaseDialog;
import com.bralera.myvoicetalk.dialog.MessageDialog;
import com.bralera.myvoicetalk.model.CollectRoom;
import com.bralera.myvoicetalk.settings.GlobalPrefs;
import com.bralera.myvoicetalk.tools.HttpUtil;
import com.bralera.myvoicetalk.tools.LoadingDialog;
import com.bralera.myvoicetalk.view.SwipeRefreshView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：收藏的房间列表：实现分页功能
 */
public class MyCollectRoomListsActivity extends Activity implements AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener, SwipeRefreshView.OnLoadMoreListener, AdapterView.OnItemLongClickListener
{
    //定义下拉刷新控件
    private SwipeRefreshView refreshView = null;
    //定义列表控件
    private ListView listView = null;
    //定义列表适配器
    private RoomListAdapter adapter = null;
    //房间列表
    private ArrayList<CollectRoom> rooms = null;
    //消息处理
    private CollectHandler messageHandler = null;
    //加载对话框
    private Dialog progressDialog = null;
    /**
     * Counts the 100-row pages taken as loaded, starting at 1 for the first batch; load-more
     * requests start at pageIndex * 100, and a refresh resets this to 1.
     */
    private int pageIndex = 1;
    //取消收藏确认对话框
    BaseDialog confirmDialog;

    /**
     * Takes a View so it fits the click-callback signature; it only closes this screen.
     */
    public void onGoBack(View view) {
        finish();
    }

    //对表单参数进行URL编码
    private static String encodeParam(Object value) {
        // String.valueOf turns null into the text "null", so a missing value is sent as that word
        // instead of throwing.
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        }
        catch (UnsupportedEncodingException e) {
            // UTF-8 must be supported on every Java platform, so this fallback to the unencoded
            // text is not expected to run.
            return String.valueOf(value);
        }
    }

    //加载收藏房间列表
    private void loadRooms(final boolean loadMore)
    {
        //显示加载对话框
        Message msg = new Message();
        // Code 1002 is handled by CollectHandler on the UI thread, where it shows the loading
        // dialog.
        msg.arg1 = 1002;
        messageHandler.sendMessage(msg);

        //刷新时清空列表并重置页码
        if (!loadMore) {
            // A refresh empties the list at once and resets paging, so the next load-more starts
            // from row 100; this runs on the caller's thread, which for every caller here is the
            // UI thread (the handler, initData and the delete-success runnable).
            rooms.clear();
            adapter.notifyDataSetChanged();
            pageIndex = 1;
        }

        //读取房间列表
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Offset sent as startnum: 0 for a refresh; for load-more it is pageIndex * 100,
                // so pageIndex 1 gives 100, and after that page arrives and pageIndex becomes 2
                // the next request starts at 200.
                int startNum = 0;
                if (loadMore) {
                    startNum = pageIndex * 100;//从第几条开始
                }
                //构造参数
                String parameters = "collect_user_name=" + encodeParam(GlobalPrefs.getUserName(MyCollectRoomListsActivity.this))
                        + "&startnum=" + startNum + "&key=YOUR_APP_KEY";
                // Stays empty if the post throws, which sends control to the "response is null"
                // log below.
                String response = "";
                try {
                    response = HttpUtil.post("https://room-server.example/queryCollectRoomLists", "application/x-www-form-urlencoded", parameters, "UTF-8");
                }
                catch (Exception e) {
                    e.printStackTrace();
                }

                //隐藏加载对话框
                Message msg = new Message();
                // The dialog is hidden as soon as the request returns and before parsing, so it
                // closes on success, server error and bad JSON alike.
                msg.arg1 = 1003;
                messageHandler.sendMessage(msg);

                if (!TextUtils.isEmpty(response))
                {
                    JSONObject json = null;
                    try {
                        json = new JSONObject(response);
                        int code = json.optInt("code");
                        Log.i("MyCollectRoomLists", "queryCollectRoomLists, code is " + code);
                        // Only code 200 with a non-empty data array changes the list; any other
                        // result leaves it as it is, which after a refresh means empty and after a
                        // load-more means pageIndex is not advanced.
                        if (200 == code)
                        {
                            //获取数据数组
                            JSONArray array = json.optJSONArray("data");
                            if (array != null && array.length() > 0)
                            {
                                // Rows are built into a local list on the worker thread, so the
                                // list behind the adapter is changed only on the UI thread.
                                final ArrayList<CollectRoom> loaded = new ArrayList<CollectRoom>();

                                int length = array.length();
                                for (int i = 0; i < length; i++)
                                {
                                    //创建对象
                                    CollectRoom room = new CollectRoom();
                                    // Missing fields fall back to "" and room_type to 0, which the
                                    // join code below treats as a voice room.
                                    room.setObjectId(array.optJSONObject(i).optString("objectId",""));
                                    room.setRoomName(array.optJSONObject(i).optString("room_name",""));
                                    room.setRoomDescribe(array.optJSONObject(i).optString("room_describe",""));
                                    room.setCreatorUser(array.optJSONObject(i).optString("creator_user",""));
                                    room.setRoomPassword(array.optJSONObject(i).optString("room_password",""));
                                    room.setRoomType(array.optJSONObject(i).optInt("room_type",0));
                                    room.setRoomTopic(array.optJSONObject(i).optString("room_topic",""));
                                    room.setRoomTime(array.optJSONObject(i).optString("room_time",""));
                                    room.setTime(array.optJSONObject(i).optString("Time",""));

                                    //添加到列表中
                                    loaded.add(room);
                                } //end for

                                //界面更新
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The page counter moves only after rows actually arrive,
                                        // so a load-more that returned nothing asks for the same
                                        // offset next time.
                                        if (loadMore) {
                                            pageIndex++;
                                        }
                                        else {
                                            // Clearing again here makes a refresh replace the list
                                            // with this batch, even if another load appended rows
                                            // after the clear in loadRooms.
                                            rooms.clear();
                                        }
                                        // Appended rows are not checked against existing ones, so
                                        // overlapping results show up twice.
                                        rooms.addAll(loaded);
                                        adapter.notifyDataSetChanged();
                                    }
                                });
                            } //end if
                        } //end if
                        else {
                            // Non-200 codes are only logged; the user gets no message when the
                            // list fails to load.
                            Log.e("MyCollectRoomLists", "queryCollectRoomLists, desc is " + json.optString("desc", ""));
                        }
                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                    }
                } //end if
                else {
                    // Covers both an empty body and a failed post, since both leave response
                    // empty.
                    Log.e("MyCollectRoomLists", "queryCollectRoomLists, response is null.");
                }
            }
        }).start();
    }

    //密码验证并加入房间
    private void promptPasswordAndJoin(final CollectRoom room)
    {
        //ALERT对话框
        final MyAlertInputDialog dialog = new MyAlertInputDialog(this).builder().setTitle("请输入密码").setEditText("请输入6位房间密码！");

        // Confirm compares the typed text with the password already held in the collected room; on
        // a match it looks the room up by name on the server to get its channel data, otherwise it
        // shows a wrong-password toast. The dialog is dismissed in both cases right away, while
        // the lookup goes on in its worker thread.
        dialog.setPositiveButton("确认", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //首先验证密码
                if (dialog.getResult().equals(room.getRoomPassword())) {
                    //从服务器查找房间信息
                    new Thread(new Runnable() {
                        @Override
                        public void run() {

                            //构造参数
                            String parameters = "room_name=" + encodeParam(room.getRoomName()) + "&key=YOUR_APP_KEY";
                            String response = "";
                            try {
                                response = HttpUtil.post("https://room-server.example/queryRoomListsByRoomName", "application/x-www-form-urlencoded", parameters, "UTF-8");
                            }
                            catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Every failure path below ends in a toast, unlike loadRooms, so the
                            // user learns why joining did not happen.
                            if (!TextUtils.isEmpty(response))
                            {
                                JSONObject json = null;
                                try {
                                    json = new JSONObject(response);
                                    int code = json.optInt("code");
                                    Log.i("MyCollectRoomLists", "queryRoomListsByRoomName, code is " + code);
                                    if (200 == code) {
                                        JSONArray array = json.optJSONArray("data");
                                        if (array != null) {
                                            // Only the first matching room record supplies the
                                            // channel and board fields.
                                            if (array.length() > 0) {

                                                //进入歌房
                                                Intent intent = null;
                                                {
                                                    //判断是否有视频
                                                    if (1 == room.getRoomType()) {
                                                        // Type 1 opens the video room, 0 the voice room, and
                                                        // any other value the board room, which also gets
                                                        // the uuid, room_token and AppIdentifier fields; all
                                                        // three get the room name, channel_name and
                                                        // agora_id.
                                                        intent = new Intent(MyCollectRoomListsActivity.this, JoinVideoRoomActivity.class);
                                                        intent.putExtra("PREFERENCES_GLOBAL_ROOM_NAME", room.getRoomName());//房间名称
                                                        intent.putExtra("PREFERENCES_GLOBAL_CHANNEL_NAME", array.optJSONObject(0).optString("channel_name", ""));//频道名
                                                        intent.putExtra("PREFERENCES_GLOBAL_CHANNEL_KEY", array.optJSONObject(0).optString("agora_id", ""));//声网ID
                                                    }
                                                    //判断是否是语音房,0:语聊房；1：视频房
                                                    else if (room.getRoomType() == 0) {
                                                        intent = new Intent(MyCollectRoomListsActivity.this, JoinVioceRoomActivity.class);
                                                        intent.putExtra("PREFERENCES_GLOBAL_ROOM_NAME", room.getRoomName());//房间名称
                                                        intent.putExtra("PREFERENCES_GLOBAL_CHANNEL_NAME", array.optJSONObject(0).optString("channel_name", ""));//频道名
                                                        intent.putExtra("PREFERENCES_GLOBAL_CHANNEL_KEY", array.optJSONObject(0).optString("agora_id", ""));//声网ID
                                                    }
                                                    //其他类型：白板房
                                                    else {
                                                        intent = new Intent(MyCollectRoomListsActivity.this, JoinBoardRoomActivity.class);
                                                        intent.putExtra("PREFERENCES_GLOBAL_ROOM_NAME", room.getRoomName());//房间名称
                                                        intent.putExtra("PREFERENCES_GLOBAL_AGORA_BoardUUID", array.optJSONObject(0).optString("uuid", ""));//UUID
                                                        intent.putExtra("PREFERENCES_GLOBAL_AGORA_BoardRoomToken", array.optJSONObject(0).optString("room_token", ""));//Token
                                                        intent.putExtra("PREFERENCES_GLOBAL_AGORA_AppIdentifier", array.optJSONObject(0).optString("AppIdentifier", ""));//AppIdentifier
                                                        intent.putExtra("PREFERENCES_GLOBAL_CHANNEL_NAME", array.optJSONObject(0).optString("channel_name", ""));//频道名
                                                        intent.putExtra("PREFERENCES_GLOBAL_CHANNEL_KEY", array.optJSONObject(0).optString("agora_id", ""));//声网ID
                                                    }
                                                }

                                                //进入歌房
                                                startActivity(intent);
                                            } //end if
                                            else {
                                                //数据为空
                                                runOnUiThread(new Runnable() {
                                                    // Toasts are posted to the UI thread because this
                                                    // code runs on a plain worker thread with no Looper.
                                                    @Override
                                                    public void run() {
                                                        Toast.makeText(MyCollectRoomListsActivity.this, "失败！无数据", Toast.LENGTH_SHORT).show();
                                                    }
                                                });
                                            }
                                        } //end if
                                        else {
                                            //数据为空
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Toast.makeText(MyCollectRoomListsActivity.this, "失败！无数据", Toast.LENGTH_SHORT).show();
                                                }
                                            });
                                        }
                                    } //end if
                                    else {
                                        // desc is copied into a final local so the UI runnable can
                                        // read it after this block ends.
                                        final String desc = json.optString("desc", "");
                                        Log.e("MyCollectRoomLists", "queryRoomListsByRoomName, desc is " + desc);

                                        //提示失败原因
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(MyCollectRoomListsActivity.this, "失败！" + desc, Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                    }
                                }
                                catch (JSONException e) {
                                    // Malformed JSON is reported as a data error instead of
                                    // failing silently.
                                    e.printStackTrace();
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(MyCollectRoomListsActivity.this, "失败！返回数据错误", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                            } //end if
                            else {
                                Log.e("MyCollectRoomLists", "queryRoomListsByRoomName, response is null.");

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(MyCollectRoomListsActivity.this, "response is null！", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }

                        }
                    }).start();
                }
                else {
                    // Shown directly, because button clicks already arrive on the UI thread.
                    Toast.makeText(MyCollectRoomListsActivity.this, "密码错误，请重试！", Toast.LENGTH_LONG).show();
                }
                // Runs for both a match and a mismatch, so a wrong password closes the prompt and
                // the user must tap the room again.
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

    //消息处理
    private class CollectHandler extends Handler
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);

            // The handler is created in initData on the UI thread with the no-arg Handler
            // constructor, so it binds to the main Looper and each case runs there even when the
            // message comes from a worker thread; arg1 values other than 1000 to 1003 are ignored.
            switch (msg.arg1)
            {
                //刷新列表
                case 1000:
                {
                    //加载歌房
                    loadRooms(false);
                }
                break;
                //加载更多
                case 1001:
                {
                    //加载歌房
                    loadRooms(true);
                }
                break;
                //显示加载对话框
                case 1002:
                {
                    // progressDialog is created before messageHandler in initData, so it is
                    // normally set by the time any message arrives.
                    if (progressDialog != null) {
                        progressDialog.show();
                    }
                }
                break;
                //隐藏加载对话框
                case 1003:
                {
                    // Overlapping loads share this one dialog, so whichever request finishes first
                    // hides it for both.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
                break;
            }
        }
    }

    //初始化数据
    private void initData()
    {
        //创建加载对话框
        progressDialog = LoadingDialog.createLoadingDialog(this, getString(R.string.new_alert_loading));

        //创建消息处理
       messageHandler = new CollectHandler();

        //创建歌房列表
        rooms = new ArrayList<CollectRoom>();
        //创建列表适配器
        adapter = new RoomListAdapter(this, rooms);
        // The adapter wraps the same rooms list that the loader and delete flow change, so each
        // change must be followed by notifyDataSetChanged; progressDialog and messageHandler are
        // set up above because loadRooms uses both at once.
        listView.setAdapter(adapter);

        //加载房间
        loadRooms(false);
    }

    //初始化各控件
    private void initViews()
    {
        refreshView = findViewById(R.id.roomlistRefreshView);
        refreshView.setColorSchemeResources(R.color.colorAccent, android.R.color.holo_blue_bright,
                R.color.colorPrimaryDark, android.R.color.holo_orange_dark,
                android.R.color.holo_red_dark, android.R.color.holo_purple);
        //设置每页item的个数
        refreshView.setItemCount(20);
        refreshView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        //设置刷新监听
        refreshView.setOnRefreshListener(this);
        //设置加载更多监听
        refreshView.setOnLoadMoreListener(this);

        //创建ListView并设置监听
        listView = findViewById(R.id.roomList);
        // Both listeners are this activity; a tap opens the password prompt and a long press
        // offers to remove the room from the collection.
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // requestWindowFeature below must come before setContentView, or Android throws an
        // AndroidRuntimeException.
        super.onCreate(savedInstanceState);
        //设置为无标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //设置界面布局
        setContentView(R.layout.activity_collect_room_list);

        initViews();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //关闭加载对话框
        if(progressDialog != null && progressDialog.isShowing()) {
            // Dismissing here avoids a leaked-window error if the activity is destroyed while a
            // load is still running; System.gc below is only a request to the runtime.
            progressDialog.dismiss();
        }
        //内存回收
        System.gc();
    }

    //接口实现：当用户下拉刷新时触发
    @Override
    public void onRefresh()
    {
        //先显示对话框，再刷新列表
        Message msg = new Message();
        // Code 1000 makes the handler call loadRooms(false), which shows its own loading dialog,
        // so the swipe spinner is hidden at once instead of running through the request.
        msg.arg1 = 1000;
        messageHandler.sendMessage(msg);

        //将下拉刷新图标隐藏
        refreshView.setRefreshing(false);
    }

    //执行加载更多操作时触发
    @Override
    public void onLoadMore()
    {
        //先显示对话框，再加载列表
        Message msg = new Message();
        // Same pattern with 1001, which calls loadRooms(true) to append the next page.
        msg.arg1 = 1001;
        messageHandler.sendMessage(msg);

        //将加载更多图标隐藏
        refreshView.setLoading(false);
    }

    //列表项的重写方法
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        //计算某item的position在列表中实际是第几条
        int index = position - listView.getHeaderViewsCount();
        // Subtracting header views maps the adapter position to a rooms index; with one header,
        // position 3 becomes rooms.get(2), and the bounds check drops taps on a header (negative
        // index) or on rows past the end of the list.
        if (!rooms.isEmpty() && rooms.size() > index && index > -1) {
            final CollectRoom room = rooms.get(index);
            if (room != null) {
                promptPasswordAndJoin(room);
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        //先获取房间再显示对话框
        final int index = position - listView.getHeaderViewsCount();
        // Same header-adjusted index and bounds check as onItemClick.
        if (!rooms.isEmpty() && rooms.size() > index && index > -1)
        {
            final CollectRoom room = rooms.get(index);
            if (room != null)
            {
                //按钮文字使用资源ID
                confirmDialog = MessageDialog.show(this, "确定要取消收藏吗？", new View.OnClickListener() {
                    // The listener passed before R.string.cancel only closes the dialog; the one
                    // passed before R.string.ok closes it and deletes the collect record by its
                    // objectId. confirmDialog is kept in a field so both listeners can reach the
                    // dialog returned by show.
                    @Override
                    public void onClick(View v) {
                        if (confirmDialog != null) {
                            confirmDialog.dismiss();
                        }
                    }
                }, R.string.cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (confirmDialog != null) {
                            confirmDialog.dismiss();
                        }

                        //从服务器删除记录
                        new Thread(new Runnable() {
                            @Override
                            public void run() {

                                //构造参数
                                String parameters = "id=" + encodeParam(room.getObjectId()) + "&key=YOUR_APP_KEY";
                                String response = "";
                                try {
                                    // The record is removed by its server objectId, not by room
                                    // name, so each collected entry is deleted on its own.
                                    response = HttpUtil.post("https://room-server.example/deleteCollectRoomListsByObjectId", "application/x-www-form-urlencoded", parameters, "UTF-8");
                                }
                                catch (Exception e) {
                                    e.printStackTrace();
                                }

                                if (!TextUtils.isEmpty(response))
                                {
                                    try {
                                        // json and code are final so the UI runnable can read them
                                        // after the worker's try block.
                                        final JSONObject json = new JSONObject(response);
                                        final int code = json.optInt("code");
                                        Log.i("MyCollectRoomLists", "deleteCollectRoomListsByObjectId, code is " + code);
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // On 200 the whole list is reloaded from offset 0,
                                                // so paging starts again at pageIndex 1; loadRooms
                                                // is called here on the UI thread, as it changes the
                                                // adapter's list directly.
                                                if (200 == code) {
                                                    Toast.makeText(MyCollectRoomListsActivity.this, "删除成功！", Toast.LENGTH_SHORT).show();
                                                    //刷新表
                                                    loadRooms(false);
                                                }
                                                else {
                                                    String desc = json.optString("desc", "");
                                                    Log.e("MyCollectRoomLists", "deleteCollectRoomListsByObjectId, desc is " + desc);
                                                    // The server's desc text, which may be empty, is
                                                    // shown after the failure prefix.
                                                    Toast.makeText(MyCollectRoomListsActivity.this, "失败：" + desc, Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        });
                                    }
                                    catch (JSONException e) {
                                        e.printStackTrace();
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(MyCollectRoomListsActivity.this, "失败：返回数据错误", Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                    }
                                } //end if
                                else {
                                    Log.e("MyCollectRoomLists", "deleteCollectRoomListsByObjectId, response is null.");
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(MyCollectRoomListsActivity.this, "失败：response is null", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                            }
                        }).start();
                    }
                }, R.string.ok);
            }
        }
        // Returning true consumes the long press, so onItemClick does not also fire and open the
        // password prompt; this holds even when the index check fails.
        return true;
    }
}
