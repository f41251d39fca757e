/*
 * Handles instant messages from the Bmob IM SDK. Each incoming message is logged with its sender,
 * ids, type, content, and the level and age values from its JSON extra. Unless the message is
 * suppressed, the device then vibrates and a notification opening IMChatActivity is posted.
 * Suppression relies on state shared through GlobalInfo: notifications for users off plus the
 * sender being the open chat's user. Every notification reuses one id, so a new message replaces
 * the shown one rather than stacking. Offline message events are only logged.
 */
package com.bralera.myvoicetalk.receiver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import cn.bmob.newim.bean.BmobIMUserInfo;
import cn.bmob.newim.event.MessageEvent;
import cn.bmob.newim.event.OfflineMessageEvent;
import cn.bmob.newim.listener.BmobIMMessageHandler;

import com.bralera.myvoicetalk.R;
import com.bralera.myvoicetalk.activity.IMChatActivity;
import com.bralera.myvoicetalk.constants.GlobalInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class BmobMessageHandler extends BmobIMMessageHandler {

    private static final String TAG = "BmobMessageHandler";

    /**
     * Channel id and name used on Android 8 and later. The same id is set on the builder so the
     * notification lands in this channel.
     */
    private static final String PUSH_CHANNEL_ID = "PETDIARY_NOTIFY_ID";
    private static final String PUSH_CHANNEL_NAME = "PETDIARY_NOTIFY_NAME";
    /**
     * Fixed id for every notification from this handler. Posting again with the same id replaces
     * the notification already shown.
     */
    private static final int PUSH_NOTIFICATION_ID = 0x001;

    private Context mContext = null;

    public BmobMessageHandler(Context context) {
        mContext = context;
    }

    @Override
    public void onMessageReceive(MessageEvent event) {
        super.onMessageReceive(event);

        // 接收到新消息之后调用本方法。

        //get name and userid
        BmobIMUserInfo info = event.getFromUserInfo();
        String userName = info.getName();
        Log.i(TAG, "name is " + userName);
        String userId = info.getUserId();
        Log.i(TAG, "userId is " + userId);

        //消息的发送者的用户Id
        Log.i(TAG, "fromId is " + event.getMessage().getFromId());
        //消息的接收者的用户Id
        Log.i(TAG, "toId is " + event.getMessage().getToId());

        Log.i(TAG, "msgType is " + event.getMessage().getMsgType());

        String content = event.getMessage().getContent();
        Log.i(TAG, "content is " + content);

        try {
            // If the extra is not valid JSON, the exception is printed and handling carries on, so
            // the vibration and notification still happen. optString with a default returns an
            // empty string when a key is absent.
            JSONObject object = new JSONObject(event.getMessage().getExtra());
            Log.i(TAG, "level is " + object.optString("level", ""));
            Log.i(TAG, "age is " + object.optString("age", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // IMChatActivity turns user notifications off while it is on screen and lists its peer's
        // messages itself.
        if (!GlobalInfo.isNotifyUser(mContext) && userId.equals(GlobalInfo.getChatOpenUserId(mContext))) {
            return;
        }

        // 震动提示
        Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrates for 500 milliseconds, which needs the VIBRATE permission.
        vibrator.vibrate(500);

        //启动Notify提示
        gotoNotify(mContext, userId, userName, content);
    }

    private void gotoNotify(Context context, String userId, String userName, String content) {
        // The intent carries no extras. The sender's id is stored through
        // GlobalInfo.setChatToUserId instead, and each later message overwrites that stored id.
        Intent intent = new Intent(context, IMChatActivity.class);
        GlobalInfo.setChatToUserId(context, userId);
        // Request code 0 and the same component intent are used every time, so every notification
        // resolves to an equal PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);

        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android 8 (API 26) on. Creating a channel whose id already
        // exists does not change the importance or light settings it already has.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(PUSH_CHANNEL_ID, PUSH_CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            mChannel.setShowBadge(true);
            mNotificationManager.createNotificationChannel(mChannel);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        // Priority, lights and defaults on the builder govern alerts below Android 8. From Android
        // 8 on, the channel's high importance and red light decide instead, so the green light set
        // here only shows on older versions.
        builder.setContentTitle(userName)
                .setContentText(content)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.drawable.logo_200)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.logo_200))
                .setChannelId(PUSH_CHANNEL_ID)
                .setContentIntent(pendingIntent)
                .setPriority(Notification.PRIORITY_MAX)
                .setAutoCancel(true)
                .setLights(Color.GREEN, 1000, 2000)
                .setDefaults(Notification.DEFAULT_ALL);

        mNotificationManager.notify(PUSH_NOTIFICATION_ID, builder.build());
    }

    @Override
    public void onOfflineReceive(OfflineMessageEvent event) {
        // Offline messages only get logged here, with no vibration or notification.
        super.onOfflineReceive(event);

        Log.e(TAG, "offline message is " + event.toString());

    }
}
