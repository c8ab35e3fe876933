/*
 * Keeps one standard progress dialog in a static field. startProgressDialog replaces any dialog
 * already shown, the setters change the current one and do nothing when none is shown, and
 * stopProgressDialog closes it.
 */
package net.dalravo.mobile.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import net.dalravo.mobile.internal.CancelListenerInterface;

/**
 * 全局等待框(同一时间只有一个)
 */
public class CustomProgressDialog {

	private static ProgressDialog sDialog;

	public static void startProgressDialog(Context context, String message) {
		stopProgressDialog();
		sDialog = new ProgressDialog(context);
		sDialog.setMessage(message);
		// The back key cancels the dialog; setDialogMiss only stops taps outside it from closing
		// it.
		sDialog.setCancelable(true);
		sDialog.show();
	}

	/** 点对话框外面不关闭 */
	public static void setDialogMiss() {
		if (sDialog != null) {
			sDialog.setCanceledOnTouchOutside(false);
		}
	}

	/** 用户取消 (返回键) 等待框时通知 listener */
	public static void setCancelListener(final CancelListenerInterface listener) {
		// Must be called after startProgressDialog, because with no dialog it does nothing.
		if (sDialog != null) {
			sDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					// Runs only when the user cancels. Closing through stopProgressDialog uses
					// dismiss, which does not fire the cancel listener.
					listener.cancelUpload();
				}
			});
		}
	}

	public static void stopProgressDialog() {
		if (sDialog != null) {
			if (sDialog.isShowing()) {
				sDialog.dismiss();
			}
			// Cleared so that later calls to the setters do nothing.
			sDialog = null;
		}
	}
}
