/*
 * Part of the backend replacement (see Backend): the app's configuration, whose rows come from
 * the data file room_make_money.json beside this class, and the room notifications.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

final class ConfigEndpoints {
    private ConfigEndpoints() {
    }

    static void load() throws Exception {
        String text = new String(Files.readAllBytes(Paths.get("stubs/backend/room_make_money.json")), StandardCharsets.UTF_8);
        JSONArray rows = new JSONArray(text);
        for (int i = 0; i < rows.length(); i++) {
            Backend.table("room_make_money").add(rows.getJSONObject(i));
        }
    }

    static void register() {
        Backend.register("/getRoomMakeMoney", params -> {
            List<JSONObject> rows = Backend.table("room_make_money");
            synchronized (rows) {
                if (rows.isEmpty()) {
                    return Backend.answer(404, "没有配置", null);
                }
                return Backend.answer(200, "成功", new JSONArray(rows));
            }
        });
        // A notification to a room's members (content and room name kept as sent).
        Backend.register("/gotoNotify", params -> {
            JSONObject row = new JSONObject(params);
            row.put("Time", Backend.now());
            Backend.table("notify").add(row);
            JSONObject result = Backend.answer(200, "成功", null);
            result.put("errmsg", "通知已发送");
            return result;
        });
    }
}
