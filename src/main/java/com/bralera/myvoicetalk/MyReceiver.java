/*
 * Handles push-service broadcasts by reading an integer event type from the extras and branching
 * on it. A registration event calls TH.tinvoke with the logo resource and sets the static
 * registered flag. A notification-arrival event is re-sent as a broadcast limited to this app,
 * carrying the room and message. The other known types are only logged, and an intent with any
 * other action returns at once.
 */
package com.bralera.myvoicetalk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.techain.ac.TH;

public class MyReceiver extends BroadcastReceiver {
    private final static String TAG = "MyReceiver";
    /**
     * Static, so it belongs to the process rather than to one receiver instance; it is set to true
     * on a registration event and is not reset here.
     */
    public static boolean registered;

    @Override
    public void onReceive(Context context, Intent intent) {
        // baidu push events
        if (!"com.baidu.techain.push.action.PUSH_EVENT".equals(intent.getAction())) {
            return;
        }
        Bundle bundle = intent.getExtras();
        // A missing event_type key yields -1, which matches no case, so the switch does nothing.
        int type = bundle.getInt("event_type", -1);
        switch (type) {
            case 1:
                String uid = bundle.getString("push_uid");
                Log.d(TAG, "receive TYPE_REGISTRATION, uid=" + uid);
                // The drawable id of logo_108 is the single argument and lines up with the
                // int.class entry in the parameter-type array.
                TH.tinvoke(100019, "ssi", new Class[]{int.class}, R.drawable.logo_108);
                if (!registered) {
                    registered = true;
                }
                break;
            case 2:
                boolean connected = bundle.getBoolean("conn_status");
                Log.d(TAG, "receive TYPE_CONNECTION, status=" + connected);
                break;
            case 3:
                // Locals declared here are scoped to the whole switch block, so cases 4 and 5
                // assign id and content instead of redeclaring them; putting braces around this
                // case would stop those cases from compiling.
                String id = bundle.getString("id");
                String des = bundle.getString("description");
                String content = bundle.getString("content");
                Log.d(TAG, "receive TYPE_MESSAGE_RECEIVED, id=" + id + ", des=" + des + ", content=" + content);
                break;
            case 4:
                id = bundle.getString("id");
                String title = bundle.getString("title");
                content = bundle.getString("content");

                // The title becomes the "room" extra and the content the "message" extra;
                // setPackage limits delivery to receivers in this app.
                Intent broadcastIntent = new Intent();
                broadcastIntent.putExtra("room", title);
                broadcastIntent.putExtra("message", content);
                broadcastIntent.setAction("com.bralera.myvoicetalk.bdpush");
                broadcastIntent.setPackage(context.getPackageName());
                context.sendBroadcast(broadcastIntent);
                Log.d(TAG, "receive TYPE_NOTIFICATION_RECEIVED, id=" + id + ", title=" + title + ", content=" + content);
                String extra = bundle.getString("extra");
                if (!TextUtils.isEmpty(extra)) {
                    Log.d(TAG, "TYPE_NOTIFICATION_RECEIVED extra=" + extra);
                }
                break;
            case 5:
                id = bundle.getString("id");
                title = bundle.getString("title");
                content = bundle.getString("content");
                Log.d(TAG, "receive TYPE_NOTIFICATION_OPENED, id=" + id + ", title=" + title + ", content=" + content);
                extra = bundle.getString("extra");
                if (!TextUtils.isEmpty(extra)) {
                    Log.d(TAG, "TYPE_NOTIFICATION_RECEIVED extra=" + extra);
                }
                break;
        }

    }
}
