package app.picker;

import android.view.Gravity;

import com.syrovia.view.AppResourceIds;

public class PickerAnimations
{
	public static final int NO_ANIMATION = -1;

	/**
	 * Only bottom gravity slides; any other gravity returns NO_ANIMATION (-1), so callers must
	 * check for it.
	 */
	public static int getSlideAnimation(int textGravity, boolean isSliding4In) {
		if (textGravity != Gravity.BOTTOM) {
			return NO_ANIMATION;
		}
		return isSliding4In ? AppResourceIds.anim.pickerview_slide_in_bottom : AppResourceIds.anim.pickerview_slide_out_bottom;
	}
}
