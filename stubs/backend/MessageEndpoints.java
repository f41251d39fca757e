/*
 * Part of the backend replacement (see Backend): the endpoints of messages (room comments, the IM and object store).
 * Room comments: table comments {objectId, room_name, user_name, comment_content, Time}, newest first.
 * The Bmob replacement (stubs/cn/bmob): objects in the table their class names (TalkerUserInfo is
 * the users table, which the store reads but never adds to), IM messages in im_messages {objectId,
 * fromId, fromName, toId, toName, content, extra, msgType, createTime}. A sender is named by user
 * name, a receiver by the objectId of his users record. Each stored message goes to the receiver
 * that the IM client in this process set.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class MessageEndpoints {
    /** The IM client's connection: gets each message as it is stored, on the server's thread. */
    public interface Receiver {
        void onMessage(JSONObject row);
    }

    private static volatile Receiver receiver;

    private MessageEndpoints() {
    }

    public static void setReceiver(Receiver r) {
        receiver = r;
    }

    static void register() {
        // 20 comments a page from startnum, the newest first.
        Backend.register("/queryCommentLists", params -> {
            List<JSONObject> rows = Backend.where("comments", "room_name", params.get("room_name"));
            Collections.reverse(rows);
            return Backend.answer(200, "成功", Backend.page(rows, parseInt(params.get("startnum"), 0), 20));
        });
        Backend.register("/insertCommentLists", params -> {
            JSONObject row = new JSONObject();
            row.put("objectId", Backend.newObjectId());
            row.put("room_name", params.getOrDefault("room_name", ""));
            row.put("user_name", params.getOrDefault("user_name", ""));
            row.put("comment_content", params.getOrDefault("comment_content", ""));
            row.put("Time", Backend.now());
            Backend.table("comments").add(row);
            return Backend.answer(200, "成功", new JSONArray().put(row));
        });

        // Users are made by registering only, never through the object store.
        Backend.register("/bmob/save", params -> {
            if ("users".equals(table(params.get("table")))) {
                return Backend.answer(403, "用户只能通过注册创建", null);
            }
            JSONObject row = new JSONObject(params.getOrDefault("data", "{}"));
            row.put("objectId", Backend.newObjectId());
            row.put("createdAt", Backend.now());
            Backend.table(table(params.get("table"))).add(row);
            return Backend.answer(200, "成功", new JSONArray().put(row));
        });
        Backend.register("/bmob/get", params -> {
            List<JSONObject> rows = Backend.where(table(params.get("table")), "objectId", params.get("objectId"));
            if (rows.isEmpty()) {
                return Backend.answer(101, "object not found for " + params.get("objectId"), null);
            }
            return Backend.answer(200, "成功", new JSONArray().put(rows.get(0)));
        });

        // Rows whose fields equal all of where's, ordered by the field order names ("-" descending).
        Backend.register("/bmob/find", params -> {
            JSONObject where = new JSONObject(params.getOrDefault("where", "{}"));
            List<JSONObject> rows = new ArrayList<>();
            List<JSONObject> all = Backend.table(table(params.get("table")));
            synchronized (all) {
                for (JSONObject row : all) {
                    boolean match = true;
                    for (String key : where.keySet()) {
                        match &= String.valueOf(where.get(key)).equals(String.valueOf(row.opt(key)));
                    }
                    if (match) {
                        rows.add(row);
                    }
                }
            }
            String order = params.getOrDefault("order", "");
            if (!order.isEmpty()) {
                boolean descending = order.startsWith("-");
                String key = descending ? order.substring(1) : order;
                Comparator<JSONObject> byKey = Comparator.comparing(row -> row.optString(key));
                if (descending) {
                    Collections.reverse(rows);
                    byKey = byKey.reversed();
                }
                rows.sort(byKey);
            }
            return Backend.answer(200, "成功", new JSONArray(rows));
        });

        Backend.register("/bmob/im/send", params -> {
            List<JSONObject> from = Backend.where("users", "username", params.get("from"));
            List<JSONObject> to = Backend.where("users", "objectId", params.get("toId"));
            if (from.isEmpty() || to.isEmpty()) {
                return Backend.answer(1001, "用户不存在", null);
            }
            JSONObject row = new JSONObject();
            row.put("objectId", Backend.newObjectId());
            row.put("fromId", from.get(0).optString("objectId"));
            row.put("fromName", from.get(0).optString("username"));
            row.put("toId", to.get(0).optString("objectId"));
            row.put("toName", to.get(0).optString("username"));
            row.put("content", params.getOrDefault("content", ""));
            row.put("extra", params.getOrDefault("extra", ""));
            row.put("msgType", params.getOrDefault("msgType", "txt"));
            row.put("createTime", System.currentTimeMillis());
            Backend.table("im_messages").add(row);
            Receiver r = receiver;
            if (r != null) {
                r.onMessage(row);
            }
            return Backend.answer(200, "成功", new JSONArray().put(row));
        });
        // The newest limit messages between the user (by name) and the peer (by id), oldest first.
        Backend.register("/bmob/im/query", params -> {
            List<JSONObject> me = Backend.where("users", "username", params.get("user"));
            if (me.isEmpty()) {
                return Backend.answer(1001, "用户不存在", null);
            }
            String myId = me.get(0).optString("objectId");
            String peerId = params.getOrDefault("peerId", "");
            List<JSONObject> rows = new ArrayList<>();
            List<JSONObject> all = Backend.table("im_messages");
            synchronized (all) {
                for (JSONObject row : all) {
                    String fromId = row.optString("fromId");
                    String toId = row.optString("toId");
                    if ((fromId.equals(myId) && toId.equals(peerId)) || (fromId.equals(peerId) && toId.equals(myId))) {
                        rows.add(row);
                    }
                }
            }
            int limit = parseInt(params.get("limit"), 50);
            return Backend.answer(200, "成功", Backend.page(rows, rows.size() - limit, limit));
        });
    }

    /** A Bmob class's table; TalkerUserInfo objects are the users records. */
    private static String table(String name) {
        return "TalkerUserInfo".equals(name) ? "users" : name == null ? "" : name;
    }

    private static int parseInt(String text, int fallback) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
