/*
 * Only bottom text gravity gets a slide animation resource (in or out); any other gravity gets
 * NO_ANIMATION.
 */
package app.picker;

import android.view.Gravity;

import com.syrovia.myshop.R;

public class PickerAnimations
{
	public static final int NO_ANIMATION = -1;

	public static int getSlideAnimation(int textGravity, boolean isSliding4In) {
		if (textGravity != Gravity.BOTTOM) {
			return NO_ANIMATION;
		}
		return isSliding4In ? R.anim.pickerview_slide_in_bottom : R.anim.pickerview_slide_out_bottom;
	}
}
