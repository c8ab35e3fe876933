/*
 * Fades a view from fully opaque to fully transparent over the inherited 500 ms.
 */
package net.dalravo.mobile.diaUtils;

import android.animation.ObjectAnimator;
import android.view.View;

/** 淡出 */
public class FadeExit extends BaseAnimatorSet {
	@Override
	public void setAnimation(View view) {
		animatorSet.playTogether(ObjectAnimator.ofFloat(view, "alpha", 1, 0));
	}
}
