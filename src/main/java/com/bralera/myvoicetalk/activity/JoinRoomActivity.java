/*
 * Joins a voice team room named by the incoming intent, lets the user switch the microphone and
 * speaker, saves a location record to the cloud for each usable location fix, can open a map
 * screen for the same room, and can show a banner ad. onCreate runs initView, initData and
 * initLocation in that order. The room name read in initData is the shared key used for joining,
 * quitting and tagging every saved location record. The voice engine only delivers its callbacks
 * when Poll is called, so a background timer drives it until onDestroy cancels it. Location
 * updates run only between onResume and onPause.
 */
package com.bralera.myvoicetalk.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.bralera.myvoicetalk.R;
import com.bralera.myvoicetalk.constants.GlobalInfo;
import com.bralera.myvoicetalk.dialog.MessageDialog;
import com.bralera.myvoicetalk.model.RoomUserInfo;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;
import com.tencent.gcloud.voice.GCloudVoiceEngine;
import com.tencent.gcloud.voice.IGCloudVoiceNotify;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 音频房间相关：进入、退出、发起地图请求等
 */

public class JoinRoomActivity extends Activity implements IGCloudVoiceNotify ,View.OnClickListener, BDLocationListener , UnifiedBannerADListener {
    private static final String TAG = "JoinRoomActivity";
    /**
     * Latest accepted fix, written only in onReceiveLocation and copied into each saved record;
     * both stay 0.0 until the first accepted fix arrives.
     */
    private double mLatitude;
    private double mLongitude;
    /**
     * 上一页
     */
    private ImageView mBackImageView = null;
    /**
     * 房间id
     */
    private String mRoomId = "";
    /**
     * 房间名
     */
    private String mRoomName = "";
    /**
     * 显示房间名
     */
    private TextView mRoomNameTextView = null;
    /**
     * 退出房间
     */
    private TextView mQuitTextView = null;
    /**
     * 声音核心操作对象
     */
    private GCloudVoiceEngine mGCloudVoiceEngine = null;
    /**
     * 麦克风按钮
     */
    private ImageButton mMicroButton = null;
    /**
     * 麦克风开启状态
     */
    private boolean mMicroStatus = false;
    /**
     * 扬声器状态按钮
     */
    private ImageButton mSpeakerButton = null;
    /**
     * 扬声器状态
     */
    private boolean mSpeakerStatus = false;
    /**
     * 退出对话框
     */
    private Dialog mQuitDialog = null;
    /**
     * 定位服务的地址
     */
    private String mPosition = "";
    /**
     * 百度地图定位服务
     */
    public LocationClient mLocationClient = null;
    /**
     * 地图按钮
     */
    private Button mMapButton = null;
    /**
     * 广告控件容器
     */
    private ViewGroup mBannerContainer = null;
    /**
     * 广告实例
     */
    private UnifiedBannerView mUnifiedBannerView = null;
    /**
     * 轮询SDK的定时器
     */
    private Timer mPollTimer = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or Android rejects it once the
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题
        setContentView(R.layout.activity_join_room);
        // initView must come first because initData writes the room name into mRoomNameTextView.
        // initData can call finish(), but onCreate still goes on to set up location and the
        // banner.
        initView();
        initData();
        initLocation();
        // The banner is built and loaded only when the GlobalInfo ad flag is on; otherwise the
        // container stays empty.
        if(GlobalInfo.getIsShowADs(this)) {
            getBanner().loadAD();
        }
    }

    /**
     * 初始化控件
     */
    private void initView(){
        mBackImageView = findViewById(R.id.go_back_imageView);
        mBackImageView.setOnClickListener(this);
        mRoomNameTextView = findViewById(R.id.room_name_tv);
        mQuitTextView = findViewById(R.id.quit_room_tv);
        mQuitTextView.setOnClickListener(this);
        mMicroButton = findViewById(R.id.micro_imageButton);
        mMicroButton.setOnClickListener(this);
        // Both toggle buttons start with the closed icon to match mMicroStatus and mSpeakerStatus,
        // which start as false.
        mMicroButton.setBackgroundResource(R.drawable.icon_close);
        mSpeakerButton = findViewById(R.id.speaker_imageButton);
        mSpeakerButton.setOnClickListener(this);
        mSpeakerButton.setBackgroundResource(R.drawable.icon_close);
        mMapButton = findViewById(R.id.map_btn);
        mMapButton.setOnClickListener(this);
        mBannerContainer = findViewById(R.id.adcontent);
    }

    /**
     * 初始化数据并进入房间
     */
    private void initData(){
        // With no intent extras nothing happens here: the engine stays null, the activity stays
        // open, and the mic, speaker and quit handlers do nothing because each one checks for a
        // null engine.
        if(getIntent() != null && getIntent().getExtras() != null){
                // The room object id is only forwarded to the map screen; the room name is what
                // this activity joins, quits and stores with each location record.
                mRoomId = getIntent().getExtras().getString("PREFERENCES_GLOBAL_ROOM_OBJ_ID","");
                mRoomName = getIntent().getExtras().getString("PREFERENCES_GLOBAL_ROOM_NAME","");
            if(!TextUtils.isEmpty(mRoomName)) {
                mRoomNameTextView.setText(mRoomName);
                // 进入房间
                mGCloudVoiceEngine = GCloudVoiceEngine.getInstance();
                if(mGCloudVoiceEngine != null) {
                    // Setup is a chain of steps that each return 0 on success. SetAppInfo and then
                    // Init must both succeed before notify, mode, polling and join are set up, and
                    // any nonzero code is shown in a toast before the activity finishes.
                    mGCloudVoiceEngine.init(getApplicationContext(), this);
                    // The app id, key and user name all come from GlobalInfo, so the same user
                    // name identifies this member in voice and in the saved location records.
                    int setAppInfoResult = mGCloudVoiceEngine.SetAppInfo(GlobalInfo.getVoiceId(this), GlobalInfo.getVoiceKey(this), GlobalInfo.getUserName(this));
                    if (setAppInfoResult == 0) {
                        Log.i(TAG, "GVoice 设置业务信息成功!");
                        int initResult = mGCloudVoiceEngine.Init();
                        if (initResult == 0) {
                            Log.i(TAG, "GVoice 初始化成功!");
                            mGCloudVoiceEngine.SetNotify(this);
                            //设置模式
                            mGCloudVoiceEngine.SetMode(0);
                            //定时轮询SDK，以触发回调
                            TimerTask pollTask = new TimerTask() {
                                public void run() {
                                    mGCloudVoiceEngine.Poll();
                                }
                            };
                            // Engine callbacks are only delivered from Poll(). This daemon timer
                            // calls it every 500 ms, starting 500 ms from now, so any
                            // IGCloudVoiceNotify method fired by Poll runs on the timer's thread,
                            // not the UI thread. onDestroy cancels it.
                            mPollTimer = new Timer(true);
                            mPollTimer.schedule(pollTask, 500, 500);
                            // Joins the team room under its name with a timeout of 10000. The
                            // result callback OnJoinRoom only logs, so the toast here reflects
                            // only the return value of this call.
                            int joinResult = mGCloudVoiceEngine.JoinTeamRoom(mRoomName, 10000);
                            if (joinResult == 0) {
                                Toast.makeText(this, "加入房间成功", Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(this, "加入房间失败_" + joinResult, Toast.LENGTH_LONG).show();
                                // The poll timer was already started above; it keeps running after
                                // this finish until onDestroy cancels it.
                                finish();
                            }
                        } else {
                            Log.e(TAG, "GVoice 初始化遇到错误! " + initResult);
                            Toast.makeText(this, "GVoice 初始化遇到错误! " + initResult, Toast.LENGTH_LONG).show();
                            finish();
                        }
                    } else {
                        Log.e(TAG, "GVoice 设置业务信息遇到错误! " + setAppInfoResult);
                        Toast.makeText(this, "GVoice 设置业务信息遇到错误! " + setAppInfoResult, Toast.LENGTH_LONG).show();
                        finish();
                    }
                } else{
                    Toast.makeText(this, "初始化失败", Toast.LENGTH_LONG).show();
                    finish();
                }
            }else{
                Toast.makeText(this, "进入房间失败_房间不存在", Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }

    /**
     * 初始化地图
     */
    private void initLocation(){
        // 定位初始化
        //通过LocationClientOption设置LocationClient相关参数
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
        option.setCoorType("bd09ll");//设置返回值的坐标类型。
        option.setScanSpan(7000);//设置发起定位请求的间隔，int类型，单位ms
        option.setIsNeedAddress(true);//设置定位结果是否包含地址信息。
        option.setOpenGps(true);// 设置是否使用gps
        option.setLocationNotify(true);//设置是否当GPS有效时按照1S/1次频率输出GPS结果
        option.setIsNeedLocationDescribe(true);//设置是否需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到
        option.setIsNeedLocationPoiList(true);//设置是否需要POI结果，可以在BDLocation.getPoiList里得到
        option.setIgnoreKillProcess(false);//设置触发定位请求后，定位SDK是否会等待定位结果返回后，才结束本次service的生命周期，
        option.SetIgnoreCacheException(false);//设置是否收集Crash信息，默认收集，即参数为false
        option.setEnableSimulateGps(false);//设置是否需要过滤GPS仿真结果，默认需要，即参数为false

        // The client is built and given its options here but not started; onResume starts it and
        // onPause stops it, so with the 7000 span a fix can arrive about every 7 s only while the
        // screen is in the foreground.
        mLocationClient = new LocationClient(this);
        mLocationClient.setLocOption(option);
        mLocationClient.registerLocationListener(this);
    }


    @Override
    public void onReceiveLocation(BDLocation location) {
        // These logs run before the type check, so rejected results are logged too.
        Log.i(TAG,"onReceiveLocation():: AddrStr is " + location.getAddrStr());
        Log.i(TAG,"onReceiveLocation():: Latitude is " + location.getLatitude());
        Log.i(TAG,"onReceiveLocation():: Longitude is " + location.getLongitude());
        // A failed result (no permission, no signal) carries placeholder coordinates, so only a
        // satellite, network or offline fix is saved.
        if (location.getLocType() != BDLocation.TypeGpsLocation
                && location.getLocType() != BDLocation.TypeNetWorkLocation
                && location.getLocType() != BDLocation.TypeOffLineLocation) {
            return;
        }
        // The fields change only for an accepted fix, so a rejected result leaves the previous
        // position in place.
        mPosition = location.getAddrStr();
        mLatitude = location.getLatitude();
        mLongitude = location.getLongitude();
        // 插入信息
        RoomUserInfo roomUserInfo = new RoomUserInfo();
        roomUserInfo.setUserName(GlobalInfo.getUserName(this));
        roomUserInfo.setRoomName(mRoomName);
        roomUserInfo.setLatitude(mLatitude);
        roomUserInfo.setLongitude(mLongitude);
        roomUserInfo.setPosition(mPosition);

        roomUserInfo.save(new SaveListener<String>() {
            @Override
            public void done(String objectId, BmobException e) {
            }

        });
    }


    @Override
    public void onClick(View v) {
        switch ( v.getId()){
            case R.id.go_back_imageView: // 返回上一个一面
                this.finish();
                break;
            case R.id.quit_room_tv: // 退出房间
                if(mGCloudVoiceEngine != null) {
                     // MessageDialog.show takes the message, then a listener paired with
                     // button_cancel, then a listener paired with button_sure. The cancel one only
                     // closes the dialog; the confirm one closes it, quits the room, shows any
                     // nonzero result code and finishes.
                     mQuitDialog = MessageDialog.show(this,  "确定要退出房间吗？", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mQuitDialog != null)
                            {
                                mQuitDialog.dismiss();
                            }
                        }
                    }, R.string.button_cancel, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mQuitDialog != null)
                            {
                                mQuitDialog.dismiss();
                            }
                            int quitResult = mGCloudVoiceEngine.QuitRoom(mRoomName, 10000);
                            if (quitResult != 0) {
                                Toast.makeText(JoinRoomActivity.this, "退出房间失败_" + quitResult, Toast.LENGTH_LONG).show();
                            }
                            finish();
                        }
                    }, R.string.button_sure);
                }
                break;
            case R.id.micro_imageButton:// 麦克风
                if(mGCloudVoiceEngine != null){
                       // TestMic is called on every mic tap, but its result is only logged.
                       Log.i(TAG,"testMic is " + mGCloudVoiceEngine.TestMic());
                    // The flag and icon change only when the engine returns 0. After a failed call
                    // both stay as they were, so the next tap tries the same direction again.
                    if (mMicroStatus)// 打开->关闭
                    {
                        int closeMicRstCode = mGCloudVoiceEngine.CloseMic();
                        if (closeMicRstCode == 0)
                        {
                            mMicroStatus = false;
                            mMicroButton.setBackgroundResource(R.drawable.icon_close);
                        }
                        else
                        {
                            Toast.makeText(this, "麦克风关闭失败_" + closeMicRstCode, Toast.LENGTH_LONG).show();
                        }
                    }
                    else
                    {
                        int openMicRstCode = mGCloudVoiceEngine.OpenMic();
                        if (openMicRstCode == 0)
                        {
                            mMicroStatus = true;
                            mMicroButton.setBackgroundResource(R.drawable.icon_open);
                            // 设置音量
                            mGCloudVoiceEngine.SetMicVolume(120);
                            int micLevel = mGCloudVoiceEngine.GetMicLevel();
                                Log.i(TAG,"micLevel is " + micLevel);
                        }
                        else
                        {
                            Toast.makeText(this, "麦克风开启失败_" + openMicRstCode, Toast.LENGTH_LONG).show();
                        }
                    }
                }
                break;
            case R.id.speaker_imageButton:// 扬声器
                if(mGCloudVoiceEngine != null){
                    // The speaker uses the same pattern as the mic: state and icon follow the
                    // engine's return code, not the tap.
                    if (mSpeakerStatus)// 打开->关闭
                    {
                        int closeSpeakerRstCode = mGCloudVoiceEngine.CloseSpeaker();
                        if (closeSpeakerRstCode == 0)
                        {
                            mSpeakerStatus = false;
                            mSpeakerButton.setBackgroundResource(R.drawable.icon_close);
                        }
                        else
                        {
                            Toast.makeText(this, "扬声器关闭失败_" + closeSpeakerRstCode, Toast.LENGTH_LONG).show();
                        }
                    }
                    else
                    {
                        int openSpeakerRstCode = mGCloudVoiceEngine.OpenSpeaker();
                        if (openSpeakerRstCode == 0)
                        {
                            mSpeakerStatus = true;
                            mSpeakerButton.setBackgroundResource(R.drawable.icon_open);
                        }
                        else
                        {
                            Toast.makeText(this, "扬声器开启失败_" + openSpeakerRstCode, Toast.LENGTH_LONG).show();
                        }
                    }
                }
                break;
            case R.id.map_btn:
                // 跳转地图
                Intent mapIntent = new Intent(JoinRoomActivity.this, MapActivity.class);
                mapIntent.putExtra("PREFERENCES_GLOBAL_ROOM_NAME", mRoomName);
                mapIntent.putExtra("PREFERENCES_GLOBAL_ROOM_OBJ_ID", mRoomId);
                startActivity(mapIntent);
                break;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // mLocationClient is always set by this point because initLocation runs in onCreate
        // whatever initData did.
        mLocationClient.start();
        if(mGCloudVoiceEngine != null){
            // Resume is followed by one Poll right away, so callbacks waiting in the engine are
            // delivered on the UI thread without waiting for the next 500 ms timer tick.
            mGCloudVoiceEngine.Resume();
            Log.i(TAG, "GVoice resume.");
            mGCloudVoiceEngine.Poll();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only location stops on pause; the voice engine is neither paused nor polled less here,
        // and the timer keeps running.
        mLocationClient.stop();
    }


    /**
     * Every IGCloudVoiceNotify method below only logs its arguments and touches no field or view,
     * so it is harmless that Poll may call them on the timer thread.
     */
    @Override
    public void OnJoinRoom(int code, String roomName, int memberID) {
        Log.i(TAG,"OnJoinRoom_" + code + "_" + roomName + "_" + memberID);
    }

    @Override
    public void OnStatusUpdate(int status, String roomName, int reason) {
        Log.i(TAG,"OnStatusUpdate_" + status + "_" + roomName + "_" + reason);
    }

    @Override
    public void OnQuitRoom(int code, String roomName) {
        Log.i(TAG,"OnQuitRoom_" + code + "_" + roomName);
    }

    @Override
    public void OnMemberVoice(int[] members, int count) {
        Log.i(TAG,"OnMemberVoice_" + count);
    }

    /**
     * This overload reports input and output levels for one member id, unlike the array form above
     * that gives only a count.
     */
    @Override
    public void OnMemberVoice(String openId, int inputLevel, int outputLevel) {
        Log.i(TAG,"OnMemberVoice_" + inputLevel + "_" + openId + "_" + outputLevel);
    }

    @Override
    public void OnUploadFile(int code, String filePath, String fileID) {
        Log.i(TAG,"OnUploadFile_" + code + "_" + filePath + "_" + fileID);
    }

    @Override
    public void OnDownloadFile(int code, String filePath, String fileID) {
        Log.i(TAG,"OnDownloadFile_" + code + "_" + filePath + "_" + fileID);
    }

    @Override
    public void OnPlayRecordedFile(int code, String filePath) {
        Log.i(TAG,"OnPlayRecordedFile_" + code + "_" + filePath);
    }

    @Override
    public void OnApplyMessageKey(int code) {
        Log.i(TAG,"OnApplyMessageKey_" + code);
    }

    @Override
    public void OnSpeechToText(int code, String fileID, String result) {
        Log.i(TAG,"OnSpeechToText_" + code + "_" + fileID + "_" + result);
    }

    @Override
    public void OnRecording(char[] audioData, int dataLength) {
        Log.i(TAG,"OnRecording_" + dataLength);
    }

    @Override
    public void OnStreamSpeechToText(int code, int serial, String text, String endflag) {
        Log.i(TAG,"OnStreamSpeechToText_" + code + "_" + serial + "_" + text + "_" + endflag);
    }

    @Override
    public void OnRoleChanged(int role, String memberID, int oldRole, int newRole) {
        Log.i(TAG,"OnRoleChanged_" + role + "_" + oldRole + "_" + memberID + "_" + newRole);
    }

    @Override
    public void OnEvent(int event, String param) {
        Log.i(TAG,"OnEvent_" + event + "_" + param);
    }

    /**
     * 获取banner广告实例
     */
    private UnifiedBannerView getBanner() {
        // 销毁之前的广告实例
        if (mUnifiedBannerView != null) {
            // The old view is taken out of the container before it is destroyed, so the container
            // never holds more than one banner.
            mBannerContainer.removeView(mUnifiedBannerView);
            mUnifiedBannerView.destroy();
        }
        // This activity is passed as the listener, so the on-AD callbacks below receive this
        // banner's events.
        mUnifiedBannerView = new UnifiedBannerView(this, "YOUR_APP_ID",
                "YOUR_BANNER_POS_ID", this);
        // The view is added to the container before it is returned, so loadAD in onCreate runs on
        // a banner that is already attached.
        mBannerContainer.addView(mUnifiedBannerView, getUnifiedBannerLayoutParams());
        return mUnifiedBannerView;
    }

    /**
     * banner宽高比为6.4:1，宽度取当前设备屏幕宽度
     */
    private FrameLayout.LayoutParams getUnifiedBannerLayoutParams() {
        Point screenSize = new Point();
        // Uses the full display width. For example, width 1080 gives height round(1080 / 6.4) =
        // round(168.75) = 169.
        getWindowManager().getDefaultDisplay().getSize(screenSize);
        return new FrameLayout.LayoutParams(screenSize.x, Math.round(screenSize.x / 6.4f));
    }

    @Override
    public void onNoAD(AdError error) {
        // The only ad callback with visible output: a toast with the SDK error code and message.
        // The others only log.
        Toast.makeText(
                this,
                String.format(Locale.getDefault(), "onNoAD, error code: %d, error msg: %s",
                        error.getErrorCode(), error.getErrorMsg()), Toast.LENGTH_LONG)
                .show();
    }

    @Override
    public void onADReceive() {
        Log.i(TAG,"onADReceive");
    }

    @Override
    public void onADExposure() {
        Log.i(TAG,"onADExposure");
    }

    @Override
    public void onADClosed() {
        Log.i(TAG,"onADClosed");
    }

    @Override
    public void onADClicked() {
        Log.i(TAG,"onADClicked");
    }

    @Override
    public void onADLeftApplication() {
        Log.i(TAG,"onADLeftApplication");
    }

    @Override
    public void onADOpenOverlay() {
        Log.i(TAG,"onADOpenOverlay");
    }

    @Override
    public void onADCloseOverlay() {
        Log.i(TAG,"onADCloseOverlay");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing the quit dialog here keeps it from outliving the activity's window.
        if(mQuitDialog != null){
            mQuitDialog.dismiss();
        }
        // Location is stopped and this listener unregistered, so no fix reaches onReceiveLocation
        // after destruction.
        mLocationClient.stop();
        if (mLocationClient != null)
        {
            mLocationClient.unRegisterLocationListener(this);
        }
        // Quits the room on any path to destruction, such as the back arrow or the system, when a
        // room name was read and an engine exists.
        if(!TextUtils.isEmpty(mRoomName) && mGCloudVoiceEngine != null) {
            int quitResult = mGCloudVoiceEngine.QuitRoom(mRoomName, 10000);
            if (quitResult != 0) {
                Toast.makeText(this, "退出房间失败_" + quitResult, Toast.LENGTH_LONG).show();
            }
            finish();
        }
        // Cancelling stops further Poll calls from the timer thread; a Poll already running may
        // still finish.
        if (mPollTimer != null) {
            mPollTimer.cancel();
        }
        // All banner views are detached first, then the current banner is destroyed and the field
        // cleared.
        if(mBannerContainer != null) {
            mBannerContainer.removeAllViews();
            if(mUnifiedBannerView != null){
               mUnifiedBannerView.destroy();
               mUnifiedBannerView = null;
            }
        }
    }

    /**
     * Empty override, so changes in pointer capture have no effect on this screen.
     */
    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }
}
