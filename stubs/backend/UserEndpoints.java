/*
 * Part of the backend replacement (see Backend): the endpoints of the account screens (register, log in).
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

final class UserEndpoints {
    private UserEndpoints() {
    }

    static void register() {
        // A new user, never a member (the path is spelled as the app calls it); a name already taken is refused.
        Backend.register("/inertRoomTalkerUserInfo", params -> {
            String username = params.getOrDefault("username", "");
            if (username.isEmpty()) {
                return Backend.answer(400, "用户名不能为空", null);
            }
            List<JSONObject> users = Backend.table("users");
            synchronized (users) {
                if (!Backend.where("users", "username", username).isEmpty()) {
                    return Backend.answer(409, "用户名已存在", null);
                }
                JSONObject row = new JSONObject();
                row.put("objectId", Backend.newObjectId());
                row.put("username", username);
                row.put("password", params.getOrDefault("password", ""));
                row.put("isMember", 0);
                row.put("mobilePhoneNumber", params.getOrDefault("mobilePhoneNumber", ""));
                row.put("nickname", username);
                row.put("head_image_url", "");
                row.put("Time", Backend.now());
                users.add(row);
            }
            return Backend.answer(200, "注册成功", null);
        });
        // The user whose name and md5 password match, without the password; no match gives empty data.
        Backend.register("/loginRoomTalkerUserInfo", params -> {
            JSONArray data = new JSONArray();
            for (JSONObject row : Backend.where("users", "username", params.get("username"))) {
                if (row.optString("password").equals(params.get("password"))) {
                    JSONObject user = new JSONObject(row.toString());
                    user.remove("password");
                    data.put(user);
                }
            }
            return Backend.answer(200, data.length() > 0 ? "登录成功" : "用户名或密码错误", data);
        });
    }
}
