/* Part of the back end stand-in: the me tab (password change, point rules, notifications). */
package net.dalravo.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

class Settings {

    static void register(BackEnd b) {
        b.on("UpdatePwd", r -> {
            JsonObject account = null;
            for (JsonElement e : b.table("accounts")) {
                JsonObject a = e.getAsJsonObject();
                if (a.getAsJsonObject("LoginInfo").get("userid").getAsInt() == r.getInt("userid")) {
                    account = a;
                }
            }
            if (account == null) {
                return BackEnd.reply(-1, "用户不存在", null, null);
            }
            if (!account.get("password").getAsString().equals(r.get("oldpwd"))) {
                return BackEnd.reply(-1, "原密码错误", null, null);
            }
            String newPwd = r.get("newpwd");
            if (newPwd == null || newPwd.isEmpty()) {
                return BackEnd.reply(-1, "新密码不能为空", null, null);
            }
            account.addProperty("password", newPwd);
            return BackEnd.ok(null);
        });
        b.on("GetPointRuleList", r -> BackEnd.ok(b.table("pointRules")));
        b.on("GetNotificationList", r -> {
            List<JsonObject> mine = new ArrayList<>();
            for (JsonElement e : b.table("notifications")) {
                if (e.getAsJsonObject().get("userid").getAsInt() == r.getInt("userid")) {
                    mine.add(e.getAsJsonObject());
                }
            }
            mine.sort((x, y) -> y.get("time").getAsString().compareTo(x.get("time").getAsString()));
            JsonArray list = new JsonArray();
            mine.forEach(list::add);
            return BackEnd.ok(list);
        });
    }
}
