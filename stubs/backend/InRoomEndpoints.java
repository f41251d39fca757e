/*
 * Part of the backend replacement (see Backend): the endpoints of the room screens (users in a room, member list).
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

final class InRoomEndpoints {
    /** Members a page; the member list asks for startnum = page * 100, the first row's offset. */
    private static final int PAGE_SIZE = 100;

    private InRoomEndpoints() {
    }

    static void register() {
        // A user who joined a room's channel, with the engine's uid; joining again updates the uid.
        Backend.register("/insertRoomUserInfo", params -> {
            String roomName = params.get("room_name");
            String userName = params.get("user_name");
            int uid = Integer.parseInt(params.get("uid"));
            for (JSONObject row : Backend.where("room_users", "room_name", roomName)) {
                if (row.optString("user_name").equals(userName)) {
                    row.put("uid", uid);
                    row.put("Time", Backend.now());
                    return Backend.answer(200, "成功", new JSONArray().put(row));
                }
            }
            JSONObject row = new JSONObject();
            row.put("objectId", Backend.newObjectId());
            row.put("room_name", roomName);
            row.put("user_name", userName);
            row.put("uid", uid);
            row.put("Time", Backend.now());
            Backend.table("room_users").add(row);
            return Backend.answer(200, "成功", new JSONArray().put(row));
        });
        // The user of a room who joined with this uid (none when nobody did).
        Backend.register("/queryRoomUserInfoByUid", params -> {
            JSONArray data = new JSONArray();
            for (JSONObject row : Backend.where("room_users", "room_name", params.get("room_name"))) {
                if (row.optString("uid").equals(params.get("user_uid"))) {
                    data.put(row);
                }
            }
            return Backend.answer(200, "成功", data);
        });
        // A room's recorded users in the order they first joined, one page from startnum.
        Backend.register("/queryRoomUserInfoLists", params -> {
            List<JSONObject> rows = Backend.where("room_users", "room_name", params.get("room_name"));
            JSONArray data = Backend.page(rows, Integer.parseInt(params.get("startnum")), PAGE_SIZE);
            if (data.length() == 0) {
                return Backend.answer(404, "没有更多成员了", null);
            }
            return Backend.answer(200, "成功", data);
        });
    }
}
