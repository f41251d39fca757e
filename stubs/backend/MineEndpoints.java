/*
 * Part of the backend replacement (see Backend): the endpoints of the Mine tab (member status, suggestions and reports).
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

final class MineEndpoints {
    private MineEndpoints() {
    }

    static void register() {
        // The stored user's row (without the password); the app reads data[0].isMember.
        Backend.register("/queryRoomTalkerUserInfo", params -> {
            List<JSONObject> rows = Backend.where("users", "username", params.get("username"));
            if (rows.isEmpty()) {
                return Backend.answer(404, "用户不存在", null);
            }
            JSONObject user = new JSONObject(rows.get(0).toString());
            user.remove("password");
            user.put("isMember", user.optInt("isMember", 0));
            return Backend.answer(200, "成功", new JSONArray().put(user));
        });
        // A suggestion or a report: the text and the QQ number are kept as sent.
        Backend.register("/gotoRoomUserSuggest", params -> {
            JSONObject row = new JSONObject();
            row.put("objectId", Backend.newObjectId());
            row.put("Suggest", params.getOrDefault("Suggest", ""));
            row.put("QQ", params.getOrDefault("QQ", ""));
            row.put("Time", Backend.now());
            Backend.table("suggestions").add(row);
            return Backend.answer(200, "感谢您的反馈", null);
        });
    }
}
