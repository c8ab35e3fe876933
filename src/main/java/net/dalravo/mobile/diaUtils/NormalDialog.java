/*
 * Shows a one-button prompt dialog. The content, title size, title alignment and animations are
 * set through chainable setters but are applied only when show runs, so they must be set before
 * show is called. show plays the optional entry animation on the root view after the window
 * appears. When an exit animation is set and the dialog is showing, dismiss plays it first and
 * closes the window in the animation's end callback. The button runs the registered
 * OnBtnLeftClickL, or dismisses the dialog when no listener is set.
 */
package net.dalravo.mobile.diaUtils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import net.bhyf.garden.R;
import net.dalravo.mobile.inteface.OnBtnLeftClickL;

/**
 * 提示对话框: 标题 "温馨提示", 内容和一个 "确定" 按钮; 出现和消失可带动画
 */
public class NormalDialog extends Dialog {
	/** 标题居中 */
	public static final int STYLE_TWO = 1;

	private TextView titleView, contentView, leftButton;
	private View root;
	private String content = "";
	private int style;
	private float titleTextSize = 17;
	private BaseAnimatorSet showAnim, dismissAnim;
	/**
	 * True while the exit animation runs, so repeated dismiss calls do not start it again.
	 */
	private boolean dismissing;
	private OnBtnLeftClickL onBtnLeftClickL;

	public NormalDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_normal);
		root = findViewById(R.id.normal_dialog_root);
		titleView = (TextView) findViewById(R.id.normal_dialog_title);
		contentView = (TextView) findViewById(R.id.normal_dialog_content);
		leftButton = (TextView) findViewById(R.id.normal_dialog_btn_left);
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A registered listener replaces the default close, so it must call dismiss itself
				// if the dialog is meant to close.
				if (onBtnLeftClickL != null) {
					onBtnLeftClickL.onBtnLeftClick();
				} else {
					dismiss();
				}
			}
		});
	}

	public NormalDialog content(String content) {
		this.content = content;
		return this;
	}

	public NormalDialog style(int style) {
		this.style = style;
		return this;
	}

	public NormalDialog titleTextSize(float titleTextSize) {
		this.titleTextSize = titleTextSize;
		return this;
	}

	public NormalDialog showAnim(BaseAnimatorSet showAnim) {
		this.showAnim = showAnim;
		return this;
	}

	public NormalDialog dismissAnim(BaseAnimatorSet dismissAnim) {
		this.dismissAnim = dismissAnim;
		return this;
	}

	public void setOnBtnLeftClickL(OnBtnLeftClickL onBtnLeftClickL) {
		this.onBtnLeftClickL = onBtnLeftClickL;
	}

	@Override
	public void show() {
		contentView.setText(content);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleTextSize);
		// Any style other than STYLE_TWO, including the default 0, aligns the title to the left.
		titleView.setGravity(style == STYLE_TWO ? Gravity.CENTER : Gravity.LEFT | Gravity.CENTER_VERTICAL);
		super.show();
		if (showAnim != null) {
			showAnim.playOn(root, null);
		}
	}

	@Override
	public void dismiss() {
		if (dismissAnim == null || !isShowing()) {
			super.dismiss();
			return;
		}
		if (dismissing) {
			return;
		}
		dismissing = true;
		dismissAnim.playOn(root, new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				dismissing = false;
				// Calls Dialog.dismiss directly, because calling this class's dismiss would start
				// the exit animation again.
				NormalDialog.super.dismiss();
			}
		});
	}
}
