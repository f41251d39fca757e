/*
 * Shows and posts comments for one room, whose name comes from the launching intent's extras.
 * loadComments fetches comments in steps of 20 on a worker thread. submitComment posts a new
 * comment, then reloads and calls gotoNotify, and MyReceiver reloads when a broadcast for this
 * room arrives. UiHandler ties these together through arg1 codes: 1000 refreshes, 1001 loads more,
 * 1002 shows the loading dialog and 1003 dismisses it. Worker threads send it 1002 and 1003 so the
 * dialog is only touched on the UI thread. onCreate must run initViews before initData, because
 * initData sets the adapter on listView.
 */
package com.bralera.myvoicetalk.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bralera.myvoicetalk.R;
import com.bralera.myvoicetalk.adapter.ContactListAdapter;
import com.bralera.myvoicetalk.settings.GlobalPrefs;
import com.bralera.myvoicetalk.model.Comment;
import com.bralera.myvoicetalk.tools.HttpUtil;
import com.bralera.myvoicetalk.tools.LoadingDialog;
import com.bralera.myvoicetalk.view.SwipeRefreshView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeaveMessageActivity extends Activity implements View.OnClickListener,
                                                              SwipeRefreshLayout.OnRefreshListener,
                                                              com.bralera.myvoicetalk.view.SwipeRefreshView.OnLoadMoreListener{

    private ImageView backButton = null;
    /**
     * Stays empty when the intent has no extras. It is sent with all three requests and compared
     * against the room in incoming broadcasts.
     */
    private String roomName = "";
    private SwipeRefreshView refreshView = null;
    private ListView listView = null;
    private ContactListAdapter commentAdapter = null;
    private ArrayList<Comment> comments = null;
    /**
     * Count of 20-row steps already held. Reset to 1 on a full reload and raised only when a
     * load-more returns rows.
     */
    private int pageNum = 1;
    private UiHandler uiHandler = null;
    private EditText commentInput = null;
    private Button submitButton = null;
    private Dialog loadingDialog = null;
    /**
     * Registered in onResume and unregistered in onPause, so pushed updates refresh the list only
     * while this screen is in front.
     */
    private MyReceiver receiver = new MyReceiver();
    private IntentFilter receiverFilter = new IntentFilter();

    /**
     * The dialog request is queued first. For a full reload, the list is emptied and the page
     * count reset on the calling thread, before the request is sent.
     */
    private void loadComments(final boolean loadMore){
        Message message = new Message();
        message.arg1 = 1002;
        uiHandler.sendMessage(message);

        if (!loadMore){
            comments.clear();
            commentAdapter.notifyDataSetChanged();
            pageNum = 1;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                int startNum = 0;
                if (loadMore){
                    // Trace: a full reload asks from 0. With pageNum 1, load-more asks from 20;
                    // once those rows arrive pageNum becomes 2, so the next load-more asks from
                    // 40.
                    startNum = pageNum * 20;
                }

                String urlString = "https://server.example/queryCommentLists";
                String content = "room_name="+Uri.encode(roomName)
                                +"&startnum="+startNum
                                +"&key=YOUR_API_KEY";
                String response = "";
                // A thrown exception leaves response empty, which takes the logging branch below.
                try {
                    response = HttpUtil.post(urlString,"application/x-www-form-urlencoded",
                            content,"UTF-8");

                }catch (Exception exception){
                    exception.printStackTrace();
                }

                // The dialog is dismissed before the reply is parsed, so it closes whatever the
                // outcome.
                Message callbackMessage = new Message();
                callbackMessage.arg1 = 1003;
                uiHandler.sendMessage(callbackMessage);

                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject object = new JSONObject(response);
                        int code = object.optInt("code");
                        Log.i("LeaveMessageActivity","queryCommentLists, code is "+code);
                        if (200 == code) {
                            JSONArray jsonArray = object.optJSONArray("data");
                            // An empty data array changes nothing, so a load-more past the last
                            // comment leaves pageNum where it was.
                            if (null != jsonArray && jsonArray.length() > 0) {
                                // The rows are built here and applied to the adapter's list on
                                // the UI thread.
                                final ArrayList<Comment> rows = new ArrayList<Comment>();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    Comment comment = new Comment();
                                    // Missing fields become empty strings rather than failing the
                                    // row.
                                    comment.setObjectId(jsonArray.optJSONObject(i).optString("objectId",""));
                                    comment.setUserName(jsonArray.optJSONObject(i).optString("user_name",""));
                                    comment.setContent(jsonArray.optJSONObject(i).optString("comment_content",""));
                                    comment.setTime(jsonArray.optJSONObject(i).optString("Time",""));
                                    rows.add(comment);
                                }

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Clearing again here means a full reload shows only this
                                        // reply's rows, even if an earlier load landed between the
                                        // first clear and now.
                                        if (loadMore) {
                                            pageNum++;
                                        } else {
                                            comments.clear();
                                        }
                                        comments.addAll(rows);
                                        commentAdapter.notifyDataSetChanged();
                                    }
                                });
                            }
                        }else{
                            Log.e("LeaveMessageActivity","queryCommentLists, desc is "
                                                        +object.optString("desc",""));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.e("LeaveMessageActivity","queryCommentLists, response is null.");
                }
            }
        }).start();
    }

    /**
     * The user name comes from GlobalPrefs, and the comment text is read again on the worker
     * thread when the request body is built.
     */
    private void submitComment(){
        if (TextUtils.isEmpty(commentInput.getText().toString())){
            Toast.makeText(this,"输入内容不能为空",Toast.LENGTH_SHORT)
                 .show();
        }else {
            Message message = new Message();
            message.arg1 = 1002;
            uiHandler.sendMessage(message);

            new Thread(new Runnable() {
                @Override
                public void run() {
                    String urlString = "https://server.example/insertCommentLists";
                    String content = "room_name=" + Uri.encode(roomName)
                            + "&user_name=" + Uri.encode(GlobalPrefs.getUserName(LeaveMessageActivity.this))
                            + "&comment_content=" + Uri.encode(commentInput.getText().toString())
                            + "&key=YOUR_API_KEY";
                    String response = "";

                    try {
                        response = HttpUtil.post(urlString, "application/x-www-form-urlencoded",
                                content, "UTF-8");

                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }

                    Message callbackMessage = new Message();
                    callbackMessage.arg1 = 1003;
                    uiHandler.sendMessage(callbackMessage);

                    if (!TextUtils.isEmpty(response)) {
                        try {
                            JSONObject object = new JSONObject(response);
                            int code = object.optInt("code");
                            Log.i("LeaveMessageActivity","insertCommentLists, code is "+code);
                            if (200 == code) {
                                // On success, the list reloads from the first page, the input is
                                // cleared, and then the room update notice is sent.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadComments(false);
                                        commentInput.setText("");
                                        notifyRoomUpdate();
                                    }
                                });
                            } else {
                                // Rejected posts show the server's desc. A reply that is not JSON
                                // only prints a stack trace, with no toast.
                                final String desc = object.optString("desc","");
                                Log.e("LeaveMessageActivity","insertCommentLists, desc is "+desc);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(LeaveMessageActivity.this,
                                                        "失败："+desc,
                                                        Toast.LENGTH_SHORT)
                                             .show();
                                    }
                                });
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }else {
                        Log.e("LeaveMessageActivity","insertCommentLists, response is null.");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(LeaveMessageActivity.this,"失败：response is null",Toast.LENGTH_SHORT)
                                     .show();
                            }
                        });
                    }
                }
            }).start();
        }
    }

    /**
     * Fire-and-forget: the reply is only logged. UPDATE_LEAVE_MSG is the same string MyReceiver
     * checks for before it reloads.
     */
    private void notifyRoomUpdate(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                String urlString = "https://server.example/gotoNotify";
                String content = "content=UPDATE_LEAVE_MSG"+
                        "&roomname="+Uri.encode(roomName);

                String response = "";
                try {
                    response = HttpUtil.post(urlString,"application/x-www-form-urlencoded",
                            content,"UTF-8");

                }catch (Exception exception){
                    exception.printStackTrace();
                }

                Log.i("LeaveMessageActivity","response is "+response);
            }
        }).start();
    }

    private void initData(){
        // Created before the first load, so the 1002 message from loadComments finds a dialog to
        // show.
        loadingDialog = LoadingDialog.createLoadingDialog(this,getString(R.string.txt_loading));

        // Guards against a launch with no intent or no extras, in which case roomName stays empty.
        if (null != getIntent() && null != getIntent().getExtras()){
            roomName = getIntent().getExtras().getString("PREFERENCES_GLOBAL_ROOM_NAME","");
        }

        // Handler() binds to the looper of the creating thread, here the UI thread, so
        // handleMessage runs there. It must exist before loadComments sends its first message.
        uiHandler = new UiHandler();
        comments = new ArrayList<Comment>();
        commentAdapter = new ContactListAdapter(this,comments);
        listView.setAdapter(commentAdapter);
        loadComments(false);
    }

    private void initViews(){
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        commentInput = findViewById(R.id.et_comment);
        submitButton = findViewById(R.id.btn_send);
        submitButton.setOnClickListener(this);
        refreshView = findViewById(R.id.refresh_view);
        refreshView.setColorSchemeResources(
                R.color.colorPrimary,
                android.R.color.holo_blue_bright,
                R.color.colorPrimaryDark,
                android.R.color.holo_orange_dark,
                android.R.color.holo_red_dark,
                android.R.color.holo_purple);
        // 20 matches the step size loadComments uses for startnum.
        refreshView.setItemCount(20);
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        refreshView.measure(w,h);
        refreshView.setOnRefreshListener(this);
        refreshView.setOnLoadMoreListener(this);
        // Looked up last in initViews; initData uses it right after to attach the adapter.
        listView = findViewById(R.id.lv_leave_msg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_leave_message_layout);
        initViews();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:{
                finish();
            }
            break;
            case R.id.btn_send:{
                submitComment();
            }
            break;
        }
    }

    /**
     * Opens JuBaoActivity without extras, so the report screen is not told which room it came
     * from.
     */
    public void gotoJuBao(View view){
        startActivity(new Intent(this,JuBaoActivity.class));
    }

    @Override
    public void onLoadMore() {
        Message msg = new Message();
        msg.arg1 = 1001;
        uiHandler.sendMessage(msg);
        refreshView.setLoading(false);
    }

    @Override
    public void onRefresh() {
        // Same pattern as onLoadMore, but code 1000 runs a full reload from the first page.
        Message message = new Message();
        message.arg1 = 1000;
        uiHandler.sendMessage(message);
        refreshView.setRefreshing(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, so the action is added to the same filter again. The receiver
        // is registered here and unregistered in onPause.
        receiverFilter.addAction("com.bralera.myvoicetalk.bdpush");
        //注册广播接收者
        registerReceiver(receiver,receiverFilter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(receiver);
    }

    /**
     * Runs on the UI thread and maps arg1 codes to actions; unknown codes are ignored.
     */
    private class UiHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.arg1){
                case 1000:{
                    loadComments(false);
                }
                break;
                case 1001:{
                    loadComments(true);
                }
                break;
                case 1002:{
                    // Showing is skipped once the activity is finishing, since its window is going
                    // away.
                    if (!isFinishing() && null != loadingDialog){
                        loadingDialog.show();
                    }
                }
                break;
                case 1003:{
                    // Dismiss only when the dialog is up, so a 1003 without a matching 1002 does
                    // nothing.
                    if (null != loadingDialog && loadingDialog.isShowing()){
                        loadingDialog.dismiss();
                    }
                }
                break;
                default:
                break;
            }
        }
    }

    //接收推送广播，本房间留言更新时刷新列表
    public class MyReceiver extends BroadcastReceiver {
        //在onReceive方法中处理广播的内容
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.bralera.myvoicetalk.bdpush".equals(intent.getAction())){
                String room = intent.getExtras().getString("room","");
                Log.i("LeaveMessageActivity","room is "+room);
                String message = intent.getExtras().getString("message","");
                Log.i("LeaveMessageActivity","message is "+message);
                // Only a broadcast for this exact room carrying UPDATE_LEAVE_MSG reloads: with
                // roomName "A", room "A" triggers a reload from the first page, while room "B" or
                // any other message is only logged.
                if (roomName.equals(room) && message.equals("UPDATE_LEAVE_MSG")){
                    loadComments(false);
                }
            }
        }
    }

}
