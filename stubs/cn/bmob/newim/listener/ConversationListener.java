/*
 * Stand-in for the Bmob IM SDK (not available here): the answer with the conversation started, on the main thread.
 */
package cn.bmob.newim.listener;

import cn.bmob.newim.bean.BmobIMConversation;
import cn.bmob.v3.exception.BmobException;

public abstract class ConversationListener {
    public abstract void done(BmobIMConversation conversation, BmobException e);
}
