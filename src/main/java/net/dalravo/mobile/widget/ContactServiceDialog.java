/*
 * Shows a phone number in an alert; its call button opens the dialer with that number filled in.
 */
package net.dalravo.mobile.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * 联系电话对话框: 显示号码, "呼叫"打开拨号
 */
public class ContactServiceDialog {

	private final Activity activity;

	public ContactServiceDialog(Activity activity) {
		this.activity = activity;
	}

	public void showContactServiceDialog(final String phone) {
		new AlertDialog.Builder(activity).setTitle("联系电话").setMessage(phone)
				.setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// ACTION_DIAL only fills in the dialer and places no call, so it needs no
						// call permission.
						activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
					}
				}).setNegativeButton("取消", null).show();
	}
}
