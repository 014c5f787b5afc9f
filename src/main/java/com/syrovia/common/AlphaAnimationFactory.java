/*
 * Builds an AlphaAnimation that fades from start to end opacity over duration milliseconds and
 * repeats repeatCount extra times.
 */
package com.syrovia.common;

import android.view.animation.AlphaAnimation;

public class AlphaAnimationFactory
{
	public static AlphaAnimation createAlphaAnimation(float start, float end, int duration, int repeatCount)
	{
		AlphaAnimation anim = new AlphaAnimation(start, end);
		anim.setDuration(duration);
		anim.setRepeatCount(repeatCount);
		return anim;
	}
}
