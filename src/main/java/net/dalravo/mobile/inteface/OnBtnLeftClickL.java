/*
 * Callback that NormalDialog's button runs in place of its default dismiss.
 */
package net.dalravo.mobile.inteface;

/** 对话框左边按钮的点击 */
public interface OnBtnLeftClickL {
	void onBtnLeftClick();
}
