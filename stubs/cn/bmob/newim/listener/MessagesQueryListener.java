/*
 * Stand-in for the Bmob IM SDK (not available here): the answer with the messages of a conversation, on the main thread.
 */
package cn.bmob.newim.listener;

import cn.bmob.newim.bean.BmobIMMessage;
import cn.bmob.v3.exception.BmobException;

import java.util.List;

public abstract class MessagesQueryListener {
    public abstract void done(List<BmobIMMessage> list, BmobException e);
}
