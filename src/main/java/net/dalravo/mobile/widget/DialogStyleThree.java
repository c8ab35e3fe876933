/*
 * A thin wrapper around AlertDialog.Builder whose setters pass straight through. AlertDialog
 * closes itself after a button's listener runs, and a null listener just closes it.
 */
package net.dalravo.mobile.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 确认对话框: 标题, 说明, 确定/取消两个按钮 (点按钮后关闭)
 */
public class DialogStyleThree {

	public static class Builder {
		private final AlertDialog.Builder builder;

		public Builder(Context context) {
			builder = new AlertDialog.Builder(context);
		}

		public Builder setTitle(String title) {
			builder.setTitle(title);
			return this;
		}

		public Builder setMessage(String message) {
			builder.setMessage(message);
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			builder.setPositiveButton(text, listener);
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			builder.setNegativeButton(text, listener);
			return this;
		}

		/**
		 * Builds the dialog without showing it.
		 */
		public Dialog create() {
			return builder.create();
		}
	}
}
