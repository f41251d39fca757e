/*
 * Part of the backend replacement (see Backend): the endpoints of the room list tabs (rooms by type, collecting a room).
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class RoomListEndpoints {
    /** Rooms a page; the three tabs ask for startnum = pageIndex * 20, so startnum is the first row's offset. */
    private static final int PAGE_SIZE = 20;

    private RoomListEndpoints() {
    }

    static void register() {
        // The rooms of one type (0 voice, 1 video, 2 whiteboard), newest first, one page from startnum.
        Backend.register("/queryRoomLists", params -> {
            List<JSONObject> rooms = new ArrayList<>(Backend.where("rooms", "room_type", params.get("type")));
            Collections.reverse(rooms);
            rooms.sort((a, b) -> b.optString("Time").compareTo(a.optString("Time")));
            JSONArray data = Backend.page(rooms, Integer.parseInt(params.get("startnum")), PAGE_SIZE);
            if (data.length() == 0) {
                return Backend.answer(404, "没有更多房间了", null);
            }
            return Backend.answer(200, "成功", data);
        });
        // A room collected by a user, kept with its own objectId for the my-collected-rooms list.
        Backend.register("/insertCollectRoomLists", params -> {
            String user = params.get("collect_user_name");
            for (JSONObject row : Backend.where("collect_rooms", "collect_user_name", user)) {
                if (row.optString("room_name").equals(params.get("room_name"))) {
                    return Backend.answer(409, "该房间已收藏过了", null);
                }
            }
            JSONObject row = new JSONObject();
            row.put("objectId", Backend.newObjectId());
            for (String field : new String[]{"collect_user_name", "room_name", "room_password", "creator_user",
                    "room_topic", "room_describe", "room_time"}) {
                row.put(field, params.get(field) == null ? "" : params.get(field));
            }
            row.put("room_type", Integer.parseInt(params.get("room_type")));
            row.put("Time", Backend.now());
            Backend.table("collect_rooms").add(row);
            return Backend.answer(200, "收藏成功", null);
        });
    }
}
