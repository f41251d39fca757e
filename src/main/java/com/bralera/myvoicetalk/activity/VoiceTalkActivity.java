/*
 * Runs a one-screen voice chat test on the GCloudVoice engine. onCreate inflates the layout and
 * wires four buttons to onClick. initData then sets up the engine in a fixed order: app info,
 * Init, notify listener, mode. Only if every step succeeds does it start a timer that polls the
 * engine. Clicks join or quit the room typed in the text field and toggle the microphone and
 * speaker, with two boolean fields remembering each toggle's state. Lifecycle methods pause and
 * resume the engine, onDestroy quits the typed room and stops polling, and every notify callback
 * only logs its arguments.
 */
package com.bralera.myvoicetalk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.bralera.myvoicetalk.R;
import com.bralera.myvoicetalk.constants.GlobalInfo;
import com.tencent.gcloud.voice.GCloudVoiceEngine;
import com.tencent.gcloud.voice.IGCloudVoiceNotify;

import java.util.Timer;
import java.util.TimerTask;

/**
 * GVoice语音测试Activity
 */
public class VoiceTalkActivity extends Activity implements IGCloudVoiceNotify, View.OnClickListener {

    private final static String TAG = "VoiceTalkActivity";

    /**
     * Stays null if getInstance returns null; every click handler and lifecycle method checks for
     * null before calling it.
     */
    private GCloudVoiceEngine mGCloudVoiceEngine = null;
    private EditText mRoomNameEditText = null;
    private Button mJoinRoomButton = null;
    private Button mMicroButton = null;
    /**
     * Records whether the last micro_btn click opened or closed the microphone; it starts false,
     * so the first click opens it and the second closes it. Only onClick changes it.
     */
    private boolean mMicroStatus = false;
    private Button mSpeakerButton = null;
    /**
     * Same toggle scheme as mMicroStatus, for speaker_btn.
     */
    private boolean mSpeakerStatus = false;
    private Button mQuitButton = null;
    /**
     * Set only when SetAppInfo and Init both return 0, so it can still be null in onDestroy.
     */
    private Timer mPollTimer = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 不显示标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 设置布局内容
        setContentView(R.layout.activity_voice_talk);
        //初始化界面
        initView();
        //初始化数据
        initData();
    }

    /**
     * Must run after setContentView in onCreate, since it looks views up in that layout. All four
     * buttons report to this activity's onClick, which tells them apart by view id.
     */
    private void initView() {
        mRoomNameEditText = findViewById(R.id.room_name_editText);
        mJoinRoomButton = findViewById(R.id.join_room_btn);
        mJoinRoomButton.setOnClickListener(this);
        mMicroButton = findViewById(R.id.micro_btn);
        mMicroButton.setOnClickListener(this);
        mSpeakerButton = findViewById(R.id.speaker_btn);
        mSpeakerButton.setOnClickListener(this);
        mQuitButton = findViewById(R.id.quit_room_btn);
        mQuitButton.setOnClickListener(this);
    }

    //初始化数据
    private void initData() {
        // GVoice初始化
        mGCloudVoiceEngine = GCloudVoiceEngine.getInstance();
        // If there is no engine instance, nothing is set up and no poll timer is made; only the
        // toast is shown.
        if (null != mGCloudVoiceEngine) {
            //传入应用上下文和通知回调
            mGCloudVoiceEngine.init(getApplicationContext(), this);
            //使用SetAppInfo接口设置业务信息：业务ID、业务密钥、用户openID
            int iRet = mGCloudVoiceEngine.SetAppInfo(GlobalInfo.getVoiceId(this), GlobalInfo.getVoiceKey(this), GlobalInfo.getUserName(this));
            // A nonzero code skips Init and all later setup, so the engine never gets a listener,
            // mode or poll timer.
            if (iRet != 0) {
                Log.e(TAG, "GVoice 设置业务信息遇到错误! " + iRet);
            } else {
                Log.i(TAG, "GVoice 设置业务信息成功!");
                //使用Init接口初始化语音模块
                iRet = this.mGCloudVoiceEngine.Init();
                // Only when both SetAppInfo and Init return 0 are SetNotify, SetMode and polling
                // reached.
                if (iRet != 0) {
                    Log.e(TAG, "GVoice 初始化遇到错误! " + iRet);
                } else {
                    Log.i(TAG, "GVoice 初始化成功!");
                    //设置通知消息回调接口
                    mGCloudVoiceEngine.SetNotify(this);
                    //使用SetMode接口设置实时语音模式
                    mGCloudVoiceEngine.SetMode(0);
                    /**
                     * 每0.5秒调用一次Poll接口，驱动语音模块产生回调
                     */
                    TimerTask task = new TimerTask() {
                        @Override
                        public void run() {
                            // The field is assigned before the timer is created, so it is non-null
                            // on every tick.
                            mGCloudVoiceEngine.Poll();
                        }
                    };
                    // This is a daemon Timer. The first Poll runs after 500 ms and then every 500
                    // ms after that, on the timer's own thread rather than the main thread.
                    // onDestroy cancels it.
                    mPollTimer = new Timer(true);
                    mPollTimer.schedule(task, 500L, 500L);
                }
            }
        } else {
            Toast.makeText(this, "初始化失败", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.join_room_btn:
                // An empty field blocks the engine call, so JoinTeamRoom is never given an empty
                // room name; quit uses the same check.
                if (TextUtils.isEmpty(mRoomNameEditText.getText().toString())) {
                    Toast.makeText(this, "房间号不能为空", Toast.LENGTH_LONG).show();
                } else {
                    if (mGCloudVoiceEngine != null) {
                        // The name is read from the field again rather than reused from the check.
                        // A return of 0 shows the success toast; any other value is appended, e.g.
                        // a return of 5 shows 加入房间失败_5.
                        int result = mGCloudVoiceEngine.JoinTeamRoom(mRoomNameEditText.getText().toString(), 10000);
                        if (result == 0) {
                            Toast.makeText(this, "加入房间成功", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(this, "加入房间失败_" + result, Toast.LENGTH_LONG).show();
                        }
                    }
                }
                break;
            case R.id.quit_room_btn:
                if (TextUtils.isEmpty(mRoomNameEditText.getText().toString())) {
                    Toast.makeText(this, "房间号不能为空", Toast.LENGTH_LONG).show();
                } else {
                    if (mGCloudVoiceEngine != null) {
                        // The quit result is shown as is; unlike join, there is no success or
                        // failure branch.
                        int result = mGCloudVoiceEngine.QuitRoom(mRoomNameEditText.getText().toString(), 10000);
                        Toast.makeText(this, "退出房间_" + result, Toast.LENGTH_LONG).show();
                    }
                }
                break;
            case R.id.micro_btn:
                if (mGCloudVoiceEngine != null) {
                    // TestMic runs on every click, before the open/close toggle, and its result is
                    // only logged and shown.
                    int result = mGCloudVoiceEngine.TestMic();
                    Log.i(TAG, "testMic is " + result);
                    Toast.makeText(this, "testMic is " + result, Toast.LENGTH_LONG).show();
                    // The flag flips whatever code CloseMic or OpenMic returns, so its state
                    // follows the click count.
                    if (mMicroStatus) {
                        result = mGCloudVoiceEngine.CloseMic();
                        mMicroStatus = false;
                        Toast.makeText(this, "麦克风关闭_" + result, Toast.LENGTH_LONG).show();
                    } else {
                        result = mGCloudVoiceEngine.OpenMic();
                        mMicroStatus = true;
                        Toast.makeText(this, "麦克风开启_" + result, Toast.LENGTH_LONG).show();
                        // Volume is set and the level read only on the opening branch, right after
                        // OpenMic.
                        mGCloudVoiceEngine.SetMicVolume(120);
                        int micLevel = mGCloudVoiceEngine.GetMicLevel();
                        Log.i(TAG, "micLevel is " + micLevel);
                        Toast.makeText(this, "micLevel is " + micLevel, Toast.LENGTH_LONG).show();
                    }
                }
                break;
            case R.id.speaker_btn:
                if (mGCloudVoiceEngine != null) {
                    // Follows the same flip-on-click scheme as the microphone, with no TestMic
                    // step.
                    if (mSpeakerStatus) {
                        int result = mGCloudVoiceEngine.CloseSpeaker();
                        mSpeakerStatus = false;
                        Toast.makeText(this, "扬声器关闭_" + result, Toast.LENGTH_LONG).show();
                    } else {
                        int result = mGCloudVoiceEngine.OpenSpeaker();
                        mSpeakerStatus = true;
                        Toast.makeText(this, "扬声器开启_" + result, Toast.LENGTH_LONG).show();
                    }
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mGCloudVoiceEngine != null) {
            mGCloudVoiceEngine.Resume();
            Log.i(TAG, "GVoice resume.");
            // Polls once at once on the main thread, so the engine is polled right after Resume
            // instead of waiting up to 500 ms for the next timer tick.
            mGCloudVoiceEngine.Poll();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (null != mGCloudVoiceEngine) {
            // Only pauses the engine; the poll timer keeps firing while the activity is paused.
            mGCloudVoiceEngine.Pause();
            Log.i(TAG, "GVoice pause.");
        }
    }

    /**
     * Like every callback below, this only logs. The toast in onClick shows JoinTeamRoom's
     * immediate return value, not this result.
     */
    @Override
    public void OnJoinRoom(int code, String roomName, int memberID) {
        Log.i(TAG, "OnJoinRoom_" + code + "_" + roomName + "_" + memberID);
    }

    @Override
    public void OnStatusUpdate(int status, String roomName, int reason) {
        Log.i(TAG, "OnStatusUpdate_" + status + "_" + roomName + "_" + reason);
    }

    @Override
    public void OnQuitRoom(int status, String roomName) {
        Log.i(TAG, "OnQuitRoom_" + status + "_" + roomName);
    }

    /**
     * The array overload logs only the count, not the member ids.
     */
    @Override
    public void OnMemberVoice(int[] members, int count) {
        Log.i(TAG, "OnMemberVoice_" + count);
    }

    @Override
    public void OnMemberVoice(String openId, int inputLevel, int outputLevel) {
        Log.i(TAG, "OnMemberVoice_" + inputLevel + "_" + openId + "_" + outputLevel);
    }

    @Override
    public void OnUploadFile(int status, String filePath, String fileID) {
        Log.i(TAG, "OnUploadFile_" + status + "_" + filePath + "_" + fileID);
    }

    @Override
    public void OnDownloadFile(int status, String filePath, String fileID) {
        Log.i(TAG, "OnDownloadFile_" + status + "_" + filePath + "_" + fileID);
    }

    @Override
    public void OnPlayRecordedFile(int status, String filePath) {
        Log.i(TAG, "OnPlayRecordedFile_" + status + "_" + filePath);
    }

    @Override
    public void OnApplyMessageKey(int errorCode) {
        Log.i(TAG, "OnApplyMessageKey_" + errorCode);
    }

    @Override
    public void OnSpeechToText(int errorCode, String fileID, String result) {
        Log.i(TAG, "OnSpeechToText_" + errorCode + "_" + fileID + "_" + result);
    }

    @Override
    public void OnRecording(char[] pAudioData, int nDataLength) {
        // Only the length is logged, not the audio data.
        Log.i(TAG, "OnRecording_" + nDataLength);
    }

    @Override
    public void OnStreamSpeechToText(int errorCode, int serial, String text, String endflag) {
        Log.i(TAG, "OnStreamSpeechToText_" + errorCode + "_" + serial + "_" + text + "_" + endflag);
    }

    @Override
    public void OnRoleChanged(int role, String memberID, int oldRole, int newRole) {
        // The log puts oldRole before memberID, so its fields do not follow the parameter order.
        Log.i(TAG, "OnRoleChanged_" + role + "_" + oldRole + "_" + memberID + "_" + newRole);
    }

    @Override
    public void OnEvent(int event, String param) {
        Log.i(TAG, "OnEvent_" + event + "_" + param);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The room name comes from the field's text at teardown, so it is whatever the field holds
        // now. If the field is empty, no quit is sent.
        if (!TextUtils.isEmpty(mRoomNameEditText.getText().toString())) {
            if (mGCloudVoiceEngine != null) {
                mGCloudVoiceEngine.QuitRoom(mRoomNameEditText.getText().toString(), 10000);
            }
        }
        if (mPollTimer != null) {
            // Stops further Poll calls from the timer thread; the field stays null when engine
            // setup failed.
            mPollTimer.cancel();
        }
    }
}
