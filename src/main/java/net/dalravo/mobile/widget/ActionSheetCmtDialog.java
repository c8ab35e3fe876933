/*
 * Keeps one bottom comment sheet in static fields. startDialog shows it with the keyboard up, the
 * caller's send listener can read the text with getContent, and stopDialog closes the sheet and
 * clears both fields.
 */
package net.dalravo.mobile.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import net.bhyf.garden.R;

/**
 * 底部弹出的评论输入框: 输入内容, 点"发送"执行调用方的监听.
 */
public class ActionSheetCmtDialog {

	private static Dialog sDialog;
	private static EditText sContent;

	public static void startDialog(Activity activity, View.OnClickListener onSend) {
		// Closes any earlier sheet first, so the static fields never refer to two dialogs.
		stopDialog();
		Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.action_sheet_cmt_dialog);
		sContent = (EditText) dialog.findViewById(R.id.cmt_content);
		// The send listener does not close the sheet; the caller does that with stopDialog.
		dialog.findViewById(R.id.cmt_send).setOnClickListener(onSend);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		// Asks for the soft keyboard as soon as the sheet appears.
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		sDialog = dialog;
		dialog.show();
	}

	/** 输入的评论内容(去掉首尾空白) */
	public static String getContent() {
		// Returns an empty string when no sheet is open, including after stopDialog. Example: "
		// hi " becomes "hi".
		return sContent == null ? "" : sContent.getText().toString().trim();
	}

	public static void stopDialog() {
		if (sDialog != null) {
			if (sDialog.isShowing()) {
				sDialog.dismiss();
			}
			sDialog = null;
			sContent = null;
		}
	}
}
