/*
 * Part of the backend replacement (see Backend): the endpoints of the home tab (create a room, find it by name, my rooms, collected rooms).
 */
package backend;

import org.json.JSONObject;

import java.util.List;
import java.util.UUID;

final class HomeEndpoints {
    /** Rows a page, as the app pages (startnum = page * 100). */
    private static final int PAGE_SIZE = 100;

    private HomeEndpoints() {
    }

    static void register() {
        // A new room: the name must be free. The server names the room's channel and, standing in
        // for the whiteboard service, gives a whiteboard room (type 2) its uuid and room token.
        Backend.register("/insertRoomLists", params -> {
            String name = params.getOrDefault("room_name", "");
            if (name.isEmpty()) {
                return Backend.answer(400, "房间名称不能为空", null);
            }
            List<JSONObject> rooms = Backend.table("rooms");
            synchronized (rooms) {
                if (!Backend.where("rooms", "room_name", name).isEmpty()) {
                    return Backend.answer(409, "房间名称已存在", null);
                }
                JSONObject row = new JSONObject();
                String objectId = Backend.newObjectId();
                row.put("objectId", objectId);
                for (String field : new String[]{"room_name", "room_password", "creator_user", "room_topic",
                        "room_time", "room_describe", "agora_id", "AppIdentifier"}) {
                    row.put(field, params.getOrDefault(field, ""));
                }
                int type = parseInt(params.get("room_type"), 0);
                row.put("room_type", type);
                row.put("channel_name", "channel_" + objectId);
                row.put("uuid", type == 2 ? UUID.randomUUID().toString().replace("-", "") : "");
                row.put("room_token", type == 2 ? "ROOMTOKEN-" + UUID.randomUUID() : "");
                row.put("Time", Backend.now());
                rooms.add(row);
            }
            return Backend.answer(200, "创建成功", null);
        });
        Backend.register("/queryRoomListsByRoomName", params ->
                Backend.answer(200, "成功", Backend.page(Backend.where("rooms", "room_name", params.get("room_name")), 0, PAGE_SIZE)));
        Backend.register("/queryMyRoomLists", params ->
                Backend.answer(200, "成功", Backend.page(Backend.where("rooms", "creator_user", params.get("creator_user")),
                        parseInt(params.get("startnum"), 0), PAGE_SIZE)));
        Backend.register("/deleteRoomListsByRoomName", params ->
                remove("rooms", "room_name", params.get("room_name"), "房间不存在"));
        Backend.register("/queryCollectRoomLists", params ->
                Backend.answer(200, "成功", Backend.page(Backend.where("collect_rooms", "collect_user_name", params.get("collect_user_name")),
                        parseInt(params.get("startnum"), 0), PAGE_SIZE)));
        Backend.register("/deleteCollectRoomListsByObjectId", params ->
                remove("collect_rooms", "objectId", params.get("id"), "收藏不存在"));
    }

    private static JSONObject remove(String table, String field, String value, String missing) throws org.json.JSONException {
        List<JSONObject> rows = Backend.table(table);
        boolean removed;
        synchronized (rows) {
            removed = rows.removeIf(row -> value != null && value.equals(row.optString(field, null)));
        }
        return removed ? Backend.answer(200, "删除成功", null) : Backend.answer(404, missing, null);
    }

    private static int parseInt(String text, int fallback) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
