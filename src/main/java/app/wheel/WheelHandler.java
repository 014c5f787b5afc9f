/*
 * Runs wheel actions on the handler's looper thread in response to codes posted by the timer
 * tasks. It redraws the view, starts a fling settle or finishes a scroll.
 */
package app.wheel;

import android.os.Handler;
import android.os.Message;

import com.syrovia.view.wheelView.view.WheelView;

public final class WheelHandler extends Handler {
    public static final int MSG_INVALIDATE = 1000;
    public static final int MSG_FLING = 2000;
    public static final int MSG_SCROLL = 3000;
    public final WheelView wheelView;

    public WheelHandler(WheelView wheelView) {
        this.wheelView = wheelView;
    }

    @Override
    public final void handleMessage(Message message) {

        // Codes other than these three are ignored.
        switch (message.what) {
            case MSG_INVALIDATE:  // 1000
                this.wheelView.invalidate();
                break;

            case MSG_FLING :  // 2000
                this.wheelView.smoothScroll(WheelView.ActionType.FLING);
                break;

            case MSG_SCROLL :  // 3000
                this.wheelView.onScrollFinished();
                break;
        }

    }
}
