/*
 * Forwards fling gestures from a GestureDetector to a WheelView, passing only the vertical
 * velocity to its fling method and reporting each fling as consumed.
 */
package wheel.gesture;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.syrovia.view.wheelView.view.WheelView;

public final class WheelFlingListener extends GestureDetector.SimpleOnGestureListener {
    public final WheelView wheelView;

    public WheelFlingListener(WheelView view) {
        this.wheelView = view;
    }

    @Override
    public final boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float velocityX, float velocityY) {
        wheelView.fling(velocityY);
        return true;
    }
}
