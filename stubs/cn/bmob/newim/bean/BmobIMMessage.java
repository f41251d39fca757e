/*
 * Stand-in for the Bmob IM SDK (not available here): one message, as the backend replacement
 * stores it (table im_messages: fromId, toId, content, extra, msgType, createTime).
 */
package cn.bmob.newim.bean;

import org.json.JSONObject;

import java.util.Map;

public class BmobIMMessage {
    private String fromId = "";
    private String toId = "";
    private String content = "";
    private String extra = "";
    private String msgType = "";
    private long createTime;

    /** A message as the backend answers it. */
    public static BmobIMMessage fromRow(JSONObject row) {
        BmobIMMessage message = new BmobIMMessage();
        message.fill(row);
        return message;
    }

    public void fill(JSONObject row) {
        fromId = row.optString("fromId", "");
        toId = row.optString("toId", "");
        content = row.optString("content", "");
        extra = row.optString("extra", "");
        msgType = row.optString("msgType", "");
        createTime = row.optLong("createTime");
    }

    public String getFromId() {
        return fromId;
    }

    public String getToId() {
        return toId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getExtra() {
        return extra;
    }

    /** The extra information, sent as a JSON object. */
    public void setExtraMap(Map<String, Object> map) {
        extra = new JSONObject(map).toString();
    }

    public String getMsgType() {
        return msgType;
    }

    protected void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public long getCreateTime() {
        return createTime;
    }

    /** Every message is stored by the backend replacement. */
    public void setIsTransient(boolean isTransient) {
    }
}
