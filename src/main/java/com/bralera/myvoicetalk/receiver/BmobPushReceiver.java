/*
 * Receives Bmob push broadcasts. For the message action it logs the msg extra and, when that extra
 * is non-empty, parses it as a JSON object, printing the error if parsing fails. Broadcasts with
 * any other action are ignored. A private helper builds and posts a notification that opens a
 * given activity class, registering a channel first on Android 8 and later.
 */
package com.bralera.myvoicetalk.receiver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import cn.bmob.push.PushConstants;

import com.bralera.myvoicetalk.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接收推送消息
 */
public class BmobPushReceiver extends BroadcastReceiver {
    private static final String TAG = "BmobPushReceiver";
    private static final String CHANNEL_ID = "AI_APP_NOTIFY_ID";
    private static final String CHANNEL_NAME = "AI_APP_NOTIFY_NAME";
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(PushConstants.ACTION_MESSAGE)) {
            Log.i(TAG, "客户端收到推送内容：" + intent.getStringExtra("msg"));
            // An absent or empty msg skips parsing. The extra is read again for each use rather
            // than held in a variable.
            if(!TextUtils.isEmpty(intent.getStringExtra("msg"))){
                try {
                    new JSONObject(intent.getStringExtra("msg"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Does nothing when cls is null. The text line joins content and title with a colon, so
     * content "A" and title "B" show "A:B", while ticker is used as the title line.
     */
    private void showNotifictionIcon(Context context, String ticker, String title, String content, String url, Class<?> cls){
        //获取NotificationManager实例
        NotificationManager notifyManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (cls  != null) {
            // Request code 0 with FLAG_UPDATE_CURRENT means every call for the same class shares
            // one PendingIntent, updated in place rather than duplicated.
            PendingIntent pi = PendingIntent.getActivity(context, 0, new Intent(context, cls), PendingIntent.FLAG_UPDATE_CURRENT);

            Notification notification;
            // The two branches differ only in the channel id. On older versions getNotification()
            // builds the notification instead of build().
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                        CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
                //注册通道，注册后除非卸载再安装否则不改变
                notifyManager.createNotificationChannel(channel);
                notification = new Notification.Builder(context)
                        .setContentIntent(pi)
                        .setContentTitle(ticker)
                        .setAutoCancel(true)
                        .setContentText(content + ":" + title)
                        .setSmallIcon(R.drawable.btn_bg_rectangle)
                        .setChannelId(CHANNEL_ID)
                        .setOnlyAlertOnce(true)
                        .build();
            } else {
                notification = new Notification.Builder(context)
                        .setContentIntent(pi)
                        .setContentTitle(ticker)
                        .setAutoCancel(true)
                        .setContentText(content + ":" + title)
                        .setSmallIcon(R.drawable.btn_bg_rectangle)
                        .setOnlyAlertOnce(true)
                        .getNotification();
            }

            // Fixed id 123, so each notification posted here replaces the previous one from this
            // helper.
            notifyManager.notify(123, notification);
        }
    }
}
