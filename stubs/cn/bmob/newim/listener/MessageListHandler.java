/*
 * Stand-in for the Bmob IM SDK (not available here): a screen's listener, added with
 * BmobIM.addMessageListHandler, gets the messages that reach this user while it is added.
 */
package cn.bmob.newim.listener;

import cn.bmob.newim.event.MessageEvent;

import java.util.List;

public interface MessageListHandler {
    void onMessageReceive(List<MessageEvent> list);
}
