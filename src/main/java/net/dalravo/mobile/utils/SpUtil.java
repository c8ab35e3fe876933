/*
 * Wraps one private SharedPreferences file chosen by name, writing each value with its own
 * synchronous commit and reading ints and strings with caller defaults.
 */
package net.dalravo.mobile.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 按名字分开的偏好设置 (SharedPreferences) 读写
 */
public class SpUtil {

	private final SharedPreferences preferences;

	public SpUtil(Context context, String name) {
		preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public void setValue(String key, boolean value) {
		// commit writes before returning; its boolean result is not used.
		preferences.edit().putBoolean(key, value).commit();
	}

	public void setValue(String key, String value) {
		preferences.edit().putString(key, value).commit();
	}

	public void setValue(String key, int value) {
		preferences.edit().putInt(key, value).commit();
	}

	/**
	 * Returns defValue when the key is absent.
	 */
	public int getValue(String key, int defValue) {
		return preferences.getInt(key, defValue);
	}

	public String getValue(String key, String defValue) {
		return preferences.getString(key, defValue);
	}
}
