/*
 * Shows one bottom menu at a time, held in a static field. Each map entry becomes a row whose
 * label is the key and whose tap runs the value. The fixed cancel row and the back key both cancel
 * the dialog, which reaches the caller's cancel listener.
 */
package net.dalravo.mobile.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Map;

import net.bhyf.garden.R;

/**
 * 底部弹出的选项菜单: 每个键是一项的文字, 点它执行对应的监听; 最下面是"取消".
 */
public class ActionSheetDialog {

	private static Dialog sDialog;

	public static void startDialog(Context context, Map<String, View.OnClickListener> items,
			DialogInterface.OnCancelListener cancelListener) {
		// Closes any earlier menu first, so only one stays referenced.
		stopDialog();
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View root = LayoutInflater.from(context).inflate(R.layout.action_sheet_dialog, null);
		LinearLayout list = (LinearLayout) root.findViewById(R.id.action_sheet_items);
		// Rows follow the map's iteration order, so a LinkedHashMap keeps the caller's order.
		// Tapping a row runs only its listener and leaves the menu open until the caller calls
		// stopDialog.
		for (Map.Entry<String, View.OnClickListener> item : items.entrySet()) {
			// Inflating with the list as parent but not attaching applies the list's layout
			// params. The row is then added explicitly.
			TextView view = (TextView) LayoutInflater.from(context).inflate(R.layout.action_sheet_item, list, false);
			view.setText(item.getKey());
			view.setOnClickListener(item.getValue());
			list.addView(view);
		}
		root.findViewById(R.id.action_sheet_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// cancel() is used rather than dismiss() so that the cancel listener set below
				// runs, just as it does for the back key.
				dialog.cancel();
			}
		});
		dialog.setContentView(root);
		// A null listener means cancelling just closes the menu.
		dialog.setOnCancelListener(cancelListener);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		sDialog = dialog;
		dialog.show();
	}

	public static void stopDialog() {
		if (sDialog != null) {
			if (sDialog.isShowing()) {
				sDialog.dismiss();
			}
			sDialog = null;
		}
	}
}
