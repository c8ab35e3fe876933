/*
 * Shows short toasts from any thread by reposting calls made off the main thread onto the main
 * looper. One static toast is kept, so a new message cancels the one still on screen.
 */
package net.dalravo.mobile.mode;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 短提示; 任意线程可调
 */
public class ToastFactory {

	private static Toast sToast;

	public static void showToast(final Context context, final String text) {
		if (context == null) {
			return;
		}
		if (Looper.myLooper() != Looper.getMainLooper()) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					showToast(context, text);
				}
			});
			return;
		}
		if (sToast != null) {
			sToast.cancel();
		}
		// Using the application context keeps the static toast from holding on to an activity.
		sToast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
		sToast.show();
	}
}
