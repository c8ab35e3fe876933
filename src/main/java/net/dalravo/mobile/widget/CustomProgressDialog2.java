/*
 * Keeps one untitled wait dialog with a message line in a static field. Starting a new one closes
 * the old one, setDialogMessage changes the text while it is shown, and stopProgressDialog closes
 * it and clears the field.
 */
package net.dalravo.mobile.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import net.bhyf.garden.R;

/**
 * 带文字的等待框(同一时间只有一个)
 */
public class CustomProgressDialog2 {

	private static Dialog sDialog;

	public static void startProgressDialog(Context context, String message) {
		stopProgressDialog();
		sDialog = new Dialog(context);
		// The title must be removed before setContentView, or Android throws.
		sDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		sDialog.setContentView(R.layout.custom_progress_dialog2);
		sDialog.setCancelable(true);
		// Runs after setContentView and after the field is set, since the message view is found in
		// that content.
		setDialogMessage(message);
		sDialog.show();
	}

	/** 点对话框外面不关闭 */
	public static void setDialogMiss() {
		if (sDialog != null) {
			sDialog.setCanceledOnTouchOutside(false);
		}
	}

	public static void setDialogMessage(String message) {
		// Does nothing when no dialog is shown.
		if (sDialog != null) {
			((TextView) sDialog.findViewById(R.id.progress_message)).setText(message);
		}
	}

	public static void stopProgressDialog() {
		if (sDialog != null) {
			if (sDialog.isShowing()) {
				sDialog.dismiss();
			}
			sDialog = null;
		}
	}
}
