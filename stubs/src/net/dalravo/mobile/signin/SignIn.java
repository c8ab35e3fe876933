/*
 * Stand-in for the sign-in service (not rebuilt; this code has no sign-in screen): asks the back
 * end for an account's User and its garden's province and hands them to MyApplication, which keeps
 * them as the signed-in user.
 */
package net.dalravo.mobile.signin;

import com.github.kevinsawicki.http.HttpRequest;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.api.Constants;
import net.dalravo.mobile.ui.bean.User;

public class SignIn {

    /** Returns the signed-in user, or null when the back end refuses the account. */
    public static User signIn(MyApplication application, String account, String password) {
        String body = HttpRequest.post(Constants.Http.URL_BASE + "Login")
                .form("account", account).form("password", password).body();
        JsonObject reply = new Gson().fromJson(body, JsonObject.class);
        if (reply.get("ErrorCode").getAsInt() != 0) {
            return null;
        }
        User user = new Gson().fromJson(reply.get("data"), User.class);
        application.setLoginUser(user);
        reply = new Gson().fromJson(HttpRequest.post(Constants.Http.URL_BASE + "GetProvinceByGid")
                .form("gid", user.getLoginInfo().getGardenID()).body(), JsonObject.class);
        application.setProvinceByGid(reply.get("ErrorCode").getAsInt() == 0
                ? reply.getAsJsonObject("commonreturn").get("intvalue").getAsString() : null);
        return user;
    }
}
