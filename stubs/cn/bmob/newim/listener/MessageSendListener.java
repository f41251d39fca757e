/*
 * Stand-in for the Bmob IM SDK (not available here): the answer with the message sent, on the main thread.
 */
package cn.bmob.newim.listener;

import cn.bmob.newim.bean.BmobIMMessage;
import cn.bmob.v3.exception.BmobException;

public abstract class MessageSendListener {
    public abstract void done(BmobIMMessage message, BmobException e);
}
