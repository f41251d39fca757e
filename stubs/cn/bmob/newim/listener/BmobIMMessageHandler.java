/*
 * Stand-in for the Bmob IM SDK (not available here): the default handler, registered with
 * BmobIM.registerDefaultMessageHandler, gets every message that reaches this user.
 */
package cn.bmob.newim.listener;

import cn.bmob.newim.event.MessageEvent;
import cn.bmob.newim.event.OfflineMessageEvent;

public class BmobIMMessageHandler {
    public void onMessageReceive(MessageEvent event) {
    }

    public void onOfflineReceive(OfflineMessageEvent event) {
    }
}
