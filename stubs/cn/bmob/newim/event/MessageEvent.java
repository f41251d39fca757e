/*
 * Stand-in for the Bmob IM SDK (not available here): a message that reached this user, with its
 * sender.
 */
package cn.bmob.newim.event;

import cn.bmob.newim.bean.BmobIMMessage;
import cn.bmob.newim.bean.BmobIMUserInfo;

public class MessageEvent {
    private final BmobIMMessage message;
    private final BmobIMUserInfo fromUserInfo;

    public MessageEvent(BmobIMMessage message, BmobIMUserInfo fromUserInfo) {
        this.message = message;
        this.fromUserInfo = fromUserInfo;
    }

    public BmobIMMessage getMessage() {
        return message;
    }

    public BmobIMUserInfo getFromUserInfo() {
        return fromUserInfo;
    }
}
