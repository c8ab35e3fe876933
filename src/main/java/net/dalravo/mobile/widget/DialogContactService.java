/*
 * A confirm dialog built from dialog_contact_service. The Builder collects a title, a message, and
 * button texts with listeners, and create() puts them in the layout. A button tap calls its
 * listener with the dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE and does not close the dialog,
 * so a listener must dismiss it itself.
 */
package net.dalravo.mobile.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import net.bhyf.garden.R;

/**
 * 确认对话框: 标题, 说明文字, "取消"/"确定" 两个按钮; 按钮不会自己关闭对话框
 */
public class DialogContactService extends Dialog {

	public DialogContactService(Context context) {
		super(context);
	}

	public static class Builder {
		private Context context;
		/**
		 * A button whose text stays null is hidden when the dialog is created.
		 */
		private String title, message, positiveText, negativeText;
		private DialogInterface.OnClickListener positiveListener, negativeListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		/** 说明文字 */
		public Builder setCallNumber(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			positiveText = text;
			positiveListener = listener;
			return this;
		}

		/**
		 * The resource id is resolved to text at once, through the builder's context.
		 */
		public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
			return setPositiveButton(context.getString(textId), listener);
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			negativeText = text;
			negativeListener = listener;
			return this;
		}

		public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
			return setNegativeButton(context.getString(textId), listener);
		}

		/**
		 * Returns the dialog without showing it; the caller calls show().
		 */
		public DialogContactService create() {
			final DialogContactService dialog = new DialogContactService(context);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.dialog_contact_service);
			((TextView) dialog.findViewById(R.id.dialog_contact_title)).setText(title);
			((TextView) dialog.findViewById(R.id.dialog_contact_message)).setText(message);
			// Each button gets the matching DialogInterface constant, so one listener can serve
			// both buttons and tell them apart by which.
			bind(dialog, R.id.dialog_contact_positive, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
			bind(dialog, R.id.dialog_contact_negative, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
			return dialog;
		}

		private void bind(final Dialog dialog, int id, String text, final DialogInterface.OnClickListener listener, final int which) {
			TextView button = (TextView) dialog.findViewById(id);
			// Only null hides the button; an empty string keeps it visible with no label.
			if (text == null) {
				button.setVisibility(View.GONE);
				return;
			}
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A button with text but no listener does nothing when tapped, and does not
					// close the dialog either.
					if (listener != null) {
						listener.onClick(dialog, which);
					}
				}
			});
		}
	}
}
