/*
 * Stand-in for the Bmob IM SDK (not available here): a text message (type "txt").
 */
package cn.bmob.newim.bean;

public class BmobIMTextMessage extends BmobIMMessage {
    public BmobIMTextMessage() {
        setMsgType("txt");
    }
}
