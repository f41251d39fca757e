/*
 * Receives JPush broadcasts and branches on the intent action. The branches cover a registration
 * id, a custom message, a received notification, an opened notification and a rich push callback,
 * and a final branch logs any other action. Every branch logs values taken from the intent extras.
 * The notification-received branch also passes the extras bundle on to processCustomMessage.
 */
package com.bralera.myvoicetalk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

/**
 * 接收推送消息
 */
public class JGPushReceiver extends BroadcastReceiver {
    private static final String TAG = "JGPushReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        // The extras bundle is read once and shared by all branches. Each comparison calls equals
        // on the JPush constant, so a null action reaches the final branch instead of throwing.
        Bundle bundle = intent.getExtras();
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            Log.d(TAG, "[JGPushReceiver] 接收Registration Id : " + regId);//极光推送使用的客户端标识符
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            Log.d(TAG, "[JGPushReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            Log.i(TAG, "[JGPushReceiver] 接收到推送下来的通知");
            // getInt returns 0 when the notification id extra is absent.
            Log.i(TAG, "PUSH GET notifactionId is " + bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID));
            Log.i(TAG, "PUSH GET title is " + bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE));
            Log.i(TAG, "PUSH GET message is " + bundle.getString(JPushInterface.EXTRA_ALERT));
            processCustomMessage(context, bundle);
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Log.d(TAG, "[JGPushReceiver] 用户点击打开了通知");

        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
            Log.d(TAG, "[JGPushReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

        } else {
            Log.d(TAG, "[JGPushReceiver] Unhandled intent - " + intent.getAction());
        }
    }

    private void processCustomMessage(Context context, Bundle bundle) {

    }
}
