/*
 * Returns a fresh AppUpdate on each call, so pending state is never shared between screens.
 */
package net.dalravo.mobile.autoupdate;

import android.content.Context;

/**
 * 取得页面的版本检查
 */
public class AppUpdateService {

	public static AppUpdate getAppUpdate(Context context) {
		return new AppUpdate(context);
	}
}
