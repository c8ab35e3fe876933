/*
 * An untitled dialog showing the share_dialog layout.
 */
package net.dalravo.mobile.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;

import net.bhyf.garden.R;

/**
 * 分享框; 内容由 ShareUtils.initShareDialog 设置.
 */
public class ShareDialog extends Dialog {

	public ShareDialog(Activity activity) {
		super(activity);
		// Must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.share_dialog);
	}
}
