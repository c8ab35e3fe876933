/*
 * Shows a title-less dialog pinned to the bottom of the screen at full width. Its video option
 * closes the dialog and starts UploadFriendCircleVideoActivity for a result, and its cancel option
 * only closes it.
 */
package net.dalravo.mobile.ui.friendcircle;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import net.bhyf.garden.R;

/**
 * 发布动态的选择框 (从底部弹出): 发视频动态 / 取消
 */
public class FriendCircleDialog {

	public static Dialog startDialog(final FragmentActivity activity, final FriendCircleFragment fragment) {
		final Dialog dialog = new Dialog(activity);
		// requestWindowFeature must be called before setContentView, so this order is required.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.friend_circle_dialog);
		Window window = dialog.getWindow();
		// Gravity and layout are set on the dialog's window before show, so the dialog opens at
		// the bottom, full width and as tall as its content.
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.findViewById(R.id.friend_circle_dialog_video).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// 发布后回到动态页时刷新列表
				fragment.startActivityForResult(new Intent(activity, UploadFriendCircleVideoActivity.class),
						FriendCircleFragment.FRIENDCIRCLEFRAGMENT_DYNAMIC);
			}
		});
		dialog.findViewById(R.id.friend_circle_dialog_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
		// The dialog is already showing when it is returned, so the caller can keep it and dismiss
		// it later.
		return dialog;
	}
}
