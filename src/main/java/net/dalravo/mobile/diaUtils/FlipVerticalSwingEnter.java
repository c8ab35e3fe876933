/*
 * Swings a view in around its horizontal axis from 90 degrees, overshooting to -15 and then 15
 * before settling at 0, while alpha rises from 0.25 to 1.
 */
package net.dalravo.mobile.diaUtils;

import android.animation.ObjectAnimator;
import android.view.View;

/** 上下翻转摆入 */
public class FlipVerticalSwingEnter extends BaseAnimatorSet {
	public FlipVerticalSwingEnter() {
		// Twice the base duration, so the animation lasts one second.
		duration = 1000;
	}

	@Override
	public void setAnimation(View view) {
		animatorSet.playTogether(
				ObjectAnimator.ofFloat(view, "rotationX", 90, -15, 15, 0),
				ObjectAnimator.ofFloat(view, "alpha", 0.25f, 0.5f, 0.75f, 1));
	}
}
