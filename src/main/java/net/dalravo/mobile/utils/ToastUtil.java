/*
 * Shows short toasts from any thread by posting to the main looper.
 */
package net.dalravo.mobile.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 提示信息, 可在任意线程调用
 */
public class ToastUtil {

	public static void showMessage(final Context context, final String message) {
		// A null context does nothing.
		if (context == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// Uses the application context rather than the one passed in.
				Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public static void showMessage(Context context, int resId) {
		if (context != null) {
			// Resolves the string on the calling thread, then posts like the text overload.
			showMessage(context, context.getString(resId));
		}
	}
}
