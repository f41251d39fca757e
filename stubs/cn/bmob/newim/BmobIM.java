/*
 * Stand-in for the Bmob IM SDK (not available here). The signed-in user is asked of the app at
 * each call (init), so a later login is picked up; IM user ids are the objectIds of the backend's
 * users records. Messages are stored by the backend replacement, which runs in this process and
 * hands each new one to the receiver that init registers (the IM connection): a message to this
 * user updates its conversation (created on the first one) and unread count, then goes to the
 * added MessageListHandlers and to the default message handler, on the main thread. The
 * conversation list and unread counts are this client's cache in memory; the times conversations
 * were deleted are kept in the app's SharedPreferences (through the Context init receives), so a
 * deleted conversation's messages up to then stay deleted after a restart.
 */
package cn.bmob.newim;

import android.content.Context;
import android.content.SharedPreferences;

import backend.MessageEndpoints;

import cn.bmob.newim.bean.BmobIMConversation;
import cn.bmob.newim.bean.BmobIMMessage;
import cn.bmob.newim.bean.BmobIMUserInfo;
import cn.bmob.newim.event.MessageEvent;
import cn.bmob.newim.listener.BmobIMMessageHandler;
import cn.bmob.newim.listener.ConversationListener;
import cn.bmob.newim.listener.MessageListHandler;
import cn.bmob.v3.BmobCloud;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BmobIM {
    /** The user name of whoever is signed in ("" for nobody). */
    public interface CurrentUser {
        String getName();
    }

    private static BmobIM instance = new BmobIM(null, null);

    private final CurrentUser currentUser;
    private final List<BmobIMConversation> conversations = new ArrayList<>();
    private final Map<String, Long> unread = new HashMap<>();
    private final Context context;
    private final List<MessageListHandler> handlers = new ArrayList<>();
    private BmobIMMessageHandler defaultHandler;

    private BmobIM(Context context, CurrentUser currentUser) {
        this.context = context;
        this.currentUser = currentUser;
    }

    public static void init(Context context, CurrentUser currentUser) {
        final BmobIM im = new BmobIM(context, currentUser);
        instance = im;
        MessageEndpoints.setReceiver(new MessageEndpoints.Receiver() {
            @Override
            public void onMessage(JSONObject row) {
                im.receive(row);
            }
        });
    }

    public static BmobIM getInstance() {
        return instance;
    }

    public static void registerDefaultMessageHandler(BmobIMMessageHandler handler) {
        instance.defaultHandler = handler;
    }

    public String getCurrentUserName() {
        String name = currentUser == null ? null : currentUser.getName();
        return name == null ? "" : name;
    }

    /** The conversation with this user, created if there is none yet. */
    public BmobIMConversation startPrivateConversation(BmobIMUserInfo info, final ConversationListener listener) {
        final BmobIMConversation conversation = conversation(info.getUserId(), info.getName());
        BmobCloud.runOnMain(new Runnable() {
            @Override
            public void run() {
                listener.done(conversation, null);
            }
        });
        return conversation;
    }

    /** Names and head images come with each message from the backend's users records. */
    public void updateUserInfo(BmobIMUserInfo info) {
    }

    public void updateConversation(BmobIMConversation conversation) {
        for (int i = 0; i < conversations.size(); i++) {
            if (conversations.get(i).getConversationId().equals(conversation.getConversationId())) {
                conversations.set(i, conversation);
                return;
            }
        }
        conversations.add(conversation);
    }

    public void deleteConversation(BmobIMConversation conversation) {
        if (conversation != null) {
            conversations.remove(find(conversation.getConversationId()));
            unread.remove(conversation.getConversationId());
            deleteTimes().edit().putLong(conversation.getConversationId(), System.currentTimeMillis()).commit();
        }
    }

    /** When the conversation was last deleted (0 if never); its messages up to then are not shown. */
    public long getDeleteTime(String conversationId) {
        return deleteTimes().getLong(conversationId, 0);
    }

    private SharedPreferences deleteTimes() {
        return context.getSharedPreferences("bmob_im_delete_times", Context.MODE_PRIVATE);
    }

    /** Every conversation, the most recently updated first. */
    public List<BmobIMConversation> loadAllConversation() {
        List<BmobIMConversation> list = new ArrayList<>(conversations);
        Collections.sort(list, (a, b) -> Long.compare(b.getUpdateTime(), a.getUpdateTime()));
        return list;
    }

    public long getUnReadCount(String conversationId) {
        Long count = unread.get(conversationId);
        return count == null ? 0 : count;
    }

    public void markRead(String conversationId) {
        unread.remove(conversationId);
    }

    public void addMessageListHandler(MessageListHandler handler) {
        if (!handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    public void removeMessageListHandler(MessageListHandler handler) {
        handlers.remove(handler);
    }

    private BmobIMConversation find(String conversationId) {
        for (BmobIMConversation conversation : conversations) {
            if (conversation.getConversationId().equals(conversationId)) {
                return conversation;
            }
        }
        return null;
    }

    private BmobIMConversation conversation(String userId, String name) {
        BmobIMConversation conversation = find(userId);
        if (conversation == null) {
            conversation = new BmobIMConversation(userId, name);
            conversations.add(conversation);
        }
        return conversation;
    }

    /** A message the backend stored (on its thread): this user's ones are delivered. */
    private void receive(final JSONObject row) {
        if (!row.optString("toName").equals(getCurrentUserName())) {
            return;
        }
        BmobCloud.runOnMain(new Runnable() {
            @Override
            public void run() {
                BmobIMUserInfo from = new BmobIMUserInfo();
                from.setUserId(row.optString("fromId"));
                from.setName(row.optString("fromName"));
                BmobIMConversation conversation = conversation(from.getUserId(), from.getName());
                conversation.setUpdateTime(row.optLong("createTime"));
                unread.put(from.getUserId(), getUnReadCount(from.getUserId()) + 1);
                MessageEvent event = new MessageEvent(BmobIMMessage.fromRow(row), from);
                for (MessageListHandler handler : new ArrayList<>(handlers)) {
                    handler.onMessageReceive(Collections.singletonList(event));
                }
                if (defaultHandler != null) {
                    defaultHandler.onMessageReceive(event);
                }
            }
        });
    }
}
