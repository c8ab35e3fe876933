/* Part of the back end stand-in: sign-in of the seeded accounts. */
package net.dalravo.backend;

import com.google.gson.JsonObject;

class Accounts {

    static void register(BackEnd backEnd) {
        backEnd.on("Login", r -> {
            JsonObject account = backEnd.find("accounts", "account", r.get("account"));
            if (account == null || !account.get("password").getAsString().equals(r.get("password"))) {
                return BackEnd.reply(-1, "账号或密码错误", null, null);
            }
            JsonObject user = new JsonObject();
            user.add("LoginInfo", account.get("LoginInfo"));
            return BackEnd.ok(user);
        });
    }
}
