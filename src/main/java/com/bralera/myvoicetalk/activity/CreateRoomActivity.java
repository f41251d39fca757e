/*
 * Collects a room's name, password, topic, description and meeting time, checks them on the UI
 * thread, then posts them as a form to insertRoomLists on a worker thread. The room type from the
 * intent decides the title and which fields are required: type 2 hides topic and time, skips their
 * check and adds the board AppIdentifier to the body. The loading dialog shown before the request
 * is dismissed on the UI thread when the reply arrives. A code of 200 closes the screen, and any
 * other code shows the server's desc.
 */
package com.bralera.myvoicetalk.activity;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bralera.myvoicetalk.R;
import com.bralera.myvoicetalk.settings.GlobalPrefs;
import com.bralera.myvoicetalk.tools.HttpUtil;
import com.bralera.myvoicetalk.tools.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：创建房间。房间类型由 PREFERENCES_GLOBAL_ROOM_TYPE 传入（0：语聊房；1：视频房；2：白板房），
 * 白板房没有主题和开会时间。
 */
public class CreateRoomActivity extends Activity {
    /**
     * Read from the intent extra in onCreate before initViews runs, so the title and the hidden
     * fields match it. It stays 0 when the extra is absent.
     */
    private int roomType = 0;

    private EditText nameInput = null;
    private EditText passwordInput = null;
    private EditText topicInput = null;
    private EditText describeInput = null;
    private EditText timeInput = null;

    /**
     * Created in onCreate, shown by onCreateRoom, and dismissed when the reply comes back or in
     * onDestroy.
     */
    private Dialog loadingDialog = null;

    public void onGoBack(View view) {
        finish();
    }

    //创建按钮
    public void onCreateRoom(View view) {
        // All five inputs are trimmed, so a field of only spaces counts as empty, and "12345 " has
        // length 5 for the password check.
        final String roomName = nameInput.getText().toString().trim();
        final String roomPassword = passwordInput.getText().toString().trim();
        final String roomTopic = topicInput.getText().toString().trim();
        final String roomDescribe = describeInput.getText().toString().trim();
        final String roomTime = timeInput.getText().toString().trim();

        if (TextUtils.isEmpty(roomName)) {
            Toast.makeText(this, "房间名称不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // Only the length is checked, and it must be exactly six after trimming, so "abc123"
        // passes.
        if (roomPassword.length() != 6) {
            Toast.makeText(this, "请输入6位房间密码！", Toast.LENGTH_SHORT).show();
            return;
        }
        // Topic and time are required only when the type is not 2, the board room whose two fields
        // initViews hides.
        if (roomType != 2 && (TextUtils.isEmpty(roomTopic) || TextUtils.isEmpty(roomTime))) {
            Toast.makeText(this, "房间主题和开会时间不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(roomDescribe)) {
            Toast.makeText(this, "房间描述不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        // Shown before the worker starts; the reply handler dismisses it first on every path,
        // including a failed post.
        loadingDialog.show();

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Each text value goes through Uri.encode, so an '&' or '=' typed by the user
                // cannot split the form fields; roomType is an int and is appended as is.
                String body = "room_name=" + Uri.encode(roomName) + "&room_password=" + Uri.encode(roomPassword)
                        + "&room_type=" + roomType + "&creator_user=" + Uri.encode(GlobalPrefs.getUserName(CreateRoomActivity.this))
                        + "&room_topic=" + Uri.encode(roomTopic) + "&room_describe=" + Uri.encode(roomDescribe)
                        + "&room_time=" + Uri.encode(roomTime) + "&agora_id=" + Uri.encode(GlobalPrefs.getAgoraId(CreateRoomActivity.this));
                // Only board rooms send the AppIdentifier stored in GlobalPrefs.
                if (roomType == 2) {
                    body += "&AppIdentifier=" + Uri.encode(GlobalPrefs.getAgoraAppIdentifier(CreateRoomActivity.this));
                }
                body += "&key=YOUR_API_KEY";

                // Stays empty if the post throws, and the UI handler then reports "response is
                // null".
                String res = "";
                try {
                    res = HttpUtil.post("https://roomserver.example/insertRoomLists", "application/x-www-form-urlencoded", body, "UTF-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // A final copy, so the UI runnable can capture it.
                final String response = res;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();

                        if (TextUtils.isEmpty(response)) {
                            Log.e("CreateRoom", "insertRoomLists, response is null.");
                            Toast.makeText(CreateRoomActivity.this, "失败：response is null", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // optInt gives 0 when "code" is missing, so such a reply goes to the
                            // failure branch.
                            int code = jsonObject.optInt("code");
                            Log.i("CreateRoom", "insertRoomLists, code is " + code);

                            if (200 == code) {
                                Toast.makeText(CreateRoomActivity.this, "创建成功！", Toast.LENGTH_SHORT).show();
                                finish();
                            } else {
                                String desc = jsonObject.optString("desc", "");
                                Log.e("CreateRoom", "insertRoomLists, desc is " + desc);
                                Toast.makeText(CreateRoomActivity.this, "失败：" + desc, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            // If the reply is not JSON, the dialog is already gone and no toast is
                            // shown.
                            e.printStackTrace();
                        }
                    }
                });
            }
        }).start();
    }

    private void initViews() {
        nameInput = findViewById(R.id.create_room_name_edit);
        passwordInput = findViewById(R.id.create_room_password_edit);
        topicInput = findViewById(R.id.create_room_topic_edit);
        describeInput = findViewById(R.id.create_room_describe_edit);
        timeInput = findViewById(R.id.create_room_time_edit);

        ((TextView) findViewById(R.id.create_room_title)).setText(roomType == 0 ? "创建语音房" : (roomType == 1 ? "创建视频房" : "创建白板房"));
        // For type 2 the hidden topic and time stay empty, which passes because onCreateRoom skips
        // their check for that type.
        if (roomType == 2) {
            topicInput.setVisibility(View.GONE);
            timeInput.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_create_room);

        // roomType has to be set before initViews reads it for the title.
        if (getIntent() != null) {
            roomType = getIntent().getIntExtra("PREFERENCES_GLOBAL_ROOM_TYPE", 0);
        }

        loadingDialog = LoadingDialog.createLoadingDialog(this, getString(R.string.loading_info));
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog that is still showing when the screen closes before the reply
        // arrives.
        if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
    }
}
