package net.dalravo.mobile;

import android.app.Application;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import net.dalravo.mobile.ui.bean.User;

public class MyApplication extends Application {

	private static final String PREFS_USER = "login_user";
	private static final String KEY_USER = "user";

	/** 当前登录用户, 与 getUser_2() 相同 */
	public User sUser;

	@Override
	public void onCreate() {
		super.onCreate();
		String json = getUserPreferences().getString(KEY_USER, null);
		sUser = json == null ? null : new Gson().fromJson(json, User.class);
	}

	public User getUser_2() {
		return sUser;
	}

	/** 保存登录用户; null 表示退出登录 */
	public void setUser_2(User user) {
		sUser = user;
		SharedPreferences.Editor editor = getUserPreferences().edit();
		if (user == null) {
			editor.remove(KEY_USER);
		} else {
			editor.putString(KEY_USER, new Gson().toJson(user));
		}
		editor.commit();
	}

	private SharedPreferences getUserPreferences() {
		return getSharedPreferences(PREFS_USER, MODE_PRIVATE);
	}
}
