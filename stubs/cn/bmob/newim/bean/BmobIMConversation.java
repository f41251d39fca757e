/*
 * Stand-in for the Bmob IM SDK (not available here): a private conversation of this user with one
 * peer, whose id is the conversation id. The conversation list is kept in this process (BmobIM);
 * its messages are the backend replacement's (MessageEndpoints /bmob/im/send, /bmob/im/query), less
 * those this user deleted with the conversation.
 */
package cn.bmob.newim.bean;

import cn.bmob.newim.BmobIM;
import cn.bmob.newim.core.BmobIMClient;
import cn.bmob.newim.listener.MessageSendListener;
import cn.bmob.newim.listener.MessagesQueryListener;
import cn.bmob.v3.BmobCloud;
import cn.bmob.v3.exception.BmobException;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BmobIMConversation {
    private String conversationId = "";
    private String conversationTitle = "";
    private String conversationIcon = "";
    private long updateTime;

    public BmobIMConversation(String conversationId, String conversationTitle) {
        this.conversationId = conversationId;
        this.conversationTitle = conversationTitle;
    }

    /** The conversation, bound to the client that sends and queries its messages. */
    public static BmobIMConversation obtain(BmobIMClient client, BmobIMConversation conversation) {
        return conversation;
    }

    public String getConversationId() {
        return conversationId;
    }

    public String getConversationTitle() {
        return conversationTitle;
    }

    public void setConversationTitle(String conversationTitle) {
        this.conversationTitle = conversationTitle;
    }

    public String getConversationIcon() {
        return conversationIcon;
    }

    public void setConversationIcon(String conversationIcon) {
        this.conversationIcon = conversationIcon;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    /** The newest messages between this user and the peer (at most limit), oldest first, since it was deleted. */
    public void queryMessages(BmobIMMessage message, int limit, final MessagesQueryListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("user", BmobIM.getInstance().getCurrentUserName());
        params.put("peerId", conversationId);
        params.put("limit", String.valueOf(limit));
        BmobCloud.call("/bmob/im/query", params, new BmobCloud.Callback() {
            @Override
            public void done(JSONObject answer, BmobException e) {
                if (e != null) {
                    listener.done(null, e);
                    return;
                }
                List<BmobIMMessage> list = new ArrayList<>();
                JSONArray rows = answer.optJSONArray("data");
                long deleted = BmobIM.getInstance().getDeleteTime(conversationId);
                for (int i = 0; rows != null && i < rows.length(); i++) {
                    if (rows.optJSONObject(i).optLong("createTime") > deleted) {
                        list.add(BmobIMMessage.fromRow(rows.optJSONObject(i)));
                    }
                }
                listener.done(list, null);
            }
        });
    }

    /** Sends the message from this user to the peer; done gets it with its ids and time. */
    public void sendMessage(final BmobIMMessage message, final MessageSendListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("from", BmobIM.getInstance().getCurrentUserName());
        params.put("toId", conversationId);
        params.put("content", message.getContent());
        params.put("extra", message.getExtra());
        params.put("msgType", message.getMsgType());
        BmobCloud.call("/bmob/im/send", params, new BmobCloud.Callback() {
            @Override
            public void done(JSONObject answer, BmobException e) {
                if (e == null) {
                    message.fill(answer.optJSONArray("data").optJSONObject(0));
                    updateTime = message.getCreateTime();
                }
                listener.done(message, e);
            }
        });
    }

    /** Marks the conversation's messages read. */
    public void updateLocalCache() {
        BmobIM.getInstance().markRead(conversationId);
    }
}
