/*
 * Base class for dialog show and hide animations. A subclass adds its animators to animatorSet in
 * setAnimation, and playOn runs them for duration milliseconds, which is 500 unless the subclass
 * changes it.
 */
package net.dalravo.mobile.diaUtils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.view.View;

/**
 * 对话框出现/消失的动画
 */
public abstract class BaseAnimatorSet {
	protected long duration = 500;
	protected AnimatorSet animatorSet = new AnimatorSet();

	/** 把动画放进 animatorSet */
	public abstract void setAnimation(View view);

	public void playOn(View view, Animator.AnimatorListener listener) {
		// A fresh set on each play, so animators from an earlier play are not added a second time.
		animatorSet = new AnimatorSet();
		setAnimation(view);
		animatorSet.setDuration(duration);
		if (listener != null) {
			animatorSet.addListener(listener);
		}
		animatorSet.start();
	}
}
