/*
 * Turns a raw touch stream into tap, double-tap, show-press, long-press, scroll, fling and
 * two-finger zoom events, each reported through a notify method that here only logs at debug
 * level. handleTouch is the entry point. It keeps a cancel-action copy of an event as currentEvent
 * and sends one-finger events through a platform GestureDetector, whose GestureListener callbacks
 * move the shared state forward. It measures the two-finger distance itself for zoom. A one-finger
 * gesture opens only on an ACTION_DOWN seen in None, and resetState closes every gesture.
 */
package app.gesture;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.annotation.NonNull;

import com.syrovia.common.AppContext;
import com.syrovia.common.Logger;
import com.syrovia.view.HandlerUtils;

public class DzGestureDetector {
    public static final Logger LOG = Logger.getLogger("DzGestureDetector");

    /**
     * An inner class, so its callbacks read and write the outer state. Each callback acts only
     * while state is Single or Scroll, as it requires, so callbacks that arrive after the gesture
     * ended or became a zoom are ignored.
     */
    public class GestureListener implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // A second tap reaches the detector only because state stays Single after the first
            // ACTION_UP. Resetting here ends the gesture, so the second tap's ACTION_UP starts
            // nothing.
            if (state == GestureState.Single) {
                notifyDoubleTap(e);
                resetState(e);
            }
            return true;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (state == GestureState.Scroll) {
                notifyScrollEnd(e2, scrollX, scrollY);
                notifyFling(e2, velocityX, velocityY);
                resetState(e2);
            }
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Runs after the detector's double-tap timeout, which is why dispatchTouch leaves a
            // Single gesture open on ACTION_UP. A long press has already reset the state by then,
            // so showPressed reflects onShowPress.
            if (state == GestureState.Single) {
                notifySingleTap(e, pressState >= 1);
                resetState(e);
            }
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            if (state == GestureState.Single) {
                // pressState 2 marks a long press. The gesture ends at once, so later moves and
                // the ACTION_UP of the same touch are ignored.
                pressState = 2;
                notifyLongPress(e);
                resetState(e);
            }
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // 设置是否开始了滚动
            boolean scrollStart = false;
            // The first onScroll of a one-finger gesture turns it into a scroll. scrollStart makes
            // notifyScrollBegin fire once, before the first notifyScroll.
            if (state == GestureState.Single) {
                scrollStart = true;
                state = GestureState.Scroll;
            }
            // 发出滚动事件
            if (state == GestureState.Scroll) {
                // Only the latest increment is kept, not a running total: increments of 5 then 3
                // leave 3. onFling and endGesture pass these last values to notifyScrollEnd.
                scrollX = distanceX;
                scrollY = distanceY;
                if (scrollStart) {
                    notifyScrollBegin(e2);
                }
                notifyScroll(e2, scrollX, scrollY);
            }
            return true;
        }

        @Override
        public void onShowPress(MotionEvent e) {
            if (state == GestureState.Single) {
                // Recorded so onSingleTapConfirmed can report the tap as shown-pressed.
                pressState = 1;
                notifyShowPress(e);
            }
        }
    }

    public enum GestureState {
        None, Single, Scroll, Zoom, Other;

        /**
         * Builds a new array on each call, so a caller that changes it affects no other caller.
         */
        public static GestureState[] allStates() {
            return new GestureState[]{None, Single, Scroll, Zoom, Other};
        }
    }

    /**
     * Receives one-finger events from handleTouch and cancel events from endGesture; its callbacks
     * land in GestureListener.
     */
    public final GestureDetector detector;
    /**
     * Copy owned by this class with its action forced to ACTION_CANCEL. It is fed to the detector
     * before each new ACTION_DOWN and replayed to end a gesture. It is recycled and nulled only in
     * resetState.
     */
    public MotionEvent currentEvent;
    public GestureState state = GestureState.None;
    /**
     * 0 for a plain press, 1 after onShowPress, 2 after onLongPress; set back to 0 on each opening
     * ACTION_DOWN.
     */
    public int pressState = 0;
    /**
     * Created on an opening ACTION_DOWN when none exists; stays non-null until resetState
     * unregisters it.
     */
    public Handler handler = null;
    public float scrollX = 0f, scrollY = 0f;
    /**
     * zoomBaseDistance is the pointer distance when the zoom began; zoomRate is the current
     * distance divided by it, 1 at the start.
     */
    public float zoomBaseDistance = 0f, zoomRate = 1f;

    public DzGestureDetector(Context context, boolean enableLongPress) {
        detector = new GestureDetector(context, new GestureListener());
        setLongPressEnabled(enableLongPress);
    }

    public void setLongPressEnabled(boolean enableLongPress) {
        detector.setIsLongpressEnabled(enableLongPress);
    }

    /**
     * Dispatches the stored cancel copy, so it ends whatever gesture is open. It does nothing when
     * no copy is held.
     */
    public void replayCurrent() {
        dispatchTouch(currentEvent);
    }

    /**
     * In None or Single only a cancel ends the gesture, so a tap's ACTION_UP leaves Single open
     * for the detector's delayed tap callbacks. In Scroll, Zoom or Other any event ends it.
     */
    public void dispatchTouch(MotionEvent e) {
        if (e == null) return;

        // 空闲或单击状态下，只有取消事件才结束手势
        if ((state == GestureState.None || state == GestureState.Single)
                && e.getActionMasked() != MotionEvent.ACTION_CANCEL) {
            return;
        }
        // endGesture resets only Scroll and Zoom, so resetState here also closes None, Single and
        // Other.
        endGesture(e);
        resetState(e);
    }

    /**
     * For Single, None and Other no notification is sent and the state is left for the caller to
     * reset or replace. Only Single and Scroll go on to pass a cancel to the detector.
     */
    public void endGesture(MotionEvent e) {
        // 只有在滚动和缩放时，才需要通知用户手势结束
        switch (state) {
            case Single:
                break;
            case Scroll:
                notifyScrollEnd(e, scrollX, scrollY);
                resetState(e);
                break;
            case Zoom:
                notifyZoomEnd(e, zoomBaseDistance, zoomRate);
                resetState(e);
                return;
            default:
                return;
        }

        // 取消时把事件交给 detector
        if (e.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            // A cancel makes the detector drop its pending show-press, long-press and tap timers,
            // so none of them fire for the ended gesture.
            detector.onTouchEvent(e);
        }
    }

    /**
     * Repeated calls add nothing, because handler and currentEvent are nulled by the first call.
     * This also makes notifyFinished fire once per gesture.
     */
    public void resetState(MotionEvent e) {
        state = GestureState.None;
        if (handler != null) {
            AppContext.handlerRegistry.unregister(handler);
            handler = null;
        }
        if (currentEvent != null) {
            notifyFinished(e);
            currentEvent.recycle();
            currentEvent = null;
        }
    }

    /**
     * Each notify method only logs its arguments when debug logging is on. They are public and are
     * called at the gesture steps driven by handleTouch and GestureListener.
     */
    public void notifyDoubleTap(MotionEvent e) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("onDoubleTap: " + e);
        }
    }

    public void notifyDown(MotionEvent e) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("onDown: " + e);
        }
    }

    public void notifyFinished(MotionEvent e) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("onFinished: " + e);
        }
    }

    public void notifyFling(MotionEvent e, float velocityX, float velocityY) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("onFling e: " + e + ", velocityX: " + velocityX + ", velocityY: " + velocityY);
        }
    }

    public void notifyLongPress(MotionEvent e) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("onLongPress: " + e);
        }
    }

    public void notifyScroll(MotionEvent e, float distanceX, float distanceY) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("onScroll e: " + e + ", distanceX: " + distanceX + ", distanceY: " + distanceY);
        }
    }

    public void notifyScrollBegin(MotionEvent e) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("onScrollBegin: " + e);
        }
    }

    public void notifyScrollEnd(MotionEvent e, float distanceX, float distanceY) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("onScrollEnd e: " + e + ", distanceX: " + distanceX + ", distanceY: " + distanceY);
        }
    }

    public void notifyShowPress(MotionEvent e) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("onShowPress: " + e);
        }
    }

    public void notifySingleTap(MotionEvent e, boolean showPressed) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("onSingleTap: " + e + ", showPressed: " + showPressed);
        }
    }

    /**
     * distance1 receives zoomBaseDistance, and zoomRate is the ratio of the current distance to
     * it.
     */
    public void notifyZoom(MotionEvent e, float distance1, float zoomRate) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("onZoom e: " + e + ", distance1: " + distance1 + ", zoomRate: " + zoomRate);
        }
    }

    public void notifyZoomBegin(MotionEvent e) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("onZoomBegin: " + e);
        }
    }

    public void notifyZoomEnd(MotionEvent e, float distance1, float zoomRate) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("onZoomEnd e: " + e + ", distance1: " + distance1 + ", zoomRate: " + zoomRate);
        }
    }

    /**
     * Consumes every event, returning true whatever the state.
     */
    @SuppressLint("Recycle")
    public boolean handleTouch(MotionEvent event) {
        // The first event after a reset is copied without its history and relabelled
        // ACTION_CANCEL; resetState later recycles this copy.
        if (currentEvent == null) {
            currentEvent = MotionEvent.obtainNoHistory(event);
            currentEvent.setAction(MotionEvent.ACTION_CANCEL);
        }

        switch (event.getPointerCount()) {
            case 1: // 一根手指时，视为自由移动或者单击双击等
                switch (state) {
                    case None:
                        // Only ACTION_DOWN opens a one-finger gesture. Feeding the stored cancel
                        // first clears whatever the detector kept from an earlier touch, so the
                        // DOWN starts a fresh sequence.
                        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                            // 手势开始，先发送一个 ACTION_CANCEL 事件
                            detector.onTouchEvent(currentEvent);

                            // 再发送 ACTION_DOWN 事件
                            state = GestureState.Single;
                            // Cleared before the DOWN reaches the detector, whose later
                            // onShowPress or onLongPress raise it.
                            pressState = 0;
                            detector.onTouchEvent(event);
                            notifyDown(event);
                            // 注册消息处理，收到消息时结束手势
                            if (handler == null) {
                                // Ends the gesture from outside the touch stream. Message what 3
                                // always dispatches the cancel copy; 2 does so only when the app
                                // is not Visible. Both are ignored once currentEvent is null.
                                handler = HandlerUtils.createLooperHandler(new Handler.Callback() {
                                    @Override
                                    public boolean handleMessage(@NonNull Message msg) {
                                        if (currentEvent != null) {
                                            switch (msg.what) {
                                                case 3:
                                                    dispatchTouch(currentEvent);
                                                    break;
                                                case 2: // 应用不可见时结束手势
                                                    if (AppContext.getVisibleState() != AppContext.VisibleState.Visible) {
                                                        dispatchTouch(currentEvent);
                                                    }
                                                    break;
                                            }
                                        }
                                        return true;
                                    }
                                });
                                AppContext.registerHandler(handler);
                            }
                        }
                        break;
                    // Single and Scroll send everything to the detector, including the ACTION_UP
                    // that may trigger onFling. Zoom and Other ignore lone-finger events until
                    // ACTION_UP.
                    case Single:
                    case Scroll:
                        detector.onTouchEvent(event);
                        break;
                    default:
                        break;
                }
                break;
            case 2: // 两根手指时，视为双指缩放
                if (state == GestureState.Zoom) {
                    float maxX = event.getX(0) - event.getX(1);
                    float maxY = event.getY(0) - event.getY(1);
                    double distance = Math.sqrt(maxX * maxX + maxY * maxY);
                    if (distance < 4) { // 两根指头的距离太近，认为是误操作，结束
                        // endGesture sends notifyZoomEnd and resets to None. Setting Other then
                        // blocks a new zoom for the rest of this touch.
                        endGesture(event);
                        state = GestureState.Other;
                    } else { // 否则，手势不变，继续缩放
                        // Example: a base of 200 and a current distance of 300 give a zoomRate of
                        // 1.5.
                        zoomRate = (float) (distance / zoomBaseDistance);
                        notifyZoom(event, zoomBaseDistance, zoomRate);
                    }
                } else if (state != GestureState.Other) {
                    // Ends a scroll in progress before the zoom replaces it. From Single nothing
                    // is sent and the state is overwritten, leaving handler and currentEvent for
                    // ACTION_UP to clean up.
                    endGesture(event);
                    float maxX = event.getX(0) - event.getX(1);
                    float maxY = event.getY(0) - event.getY(1);
                    // This distance is the base that every later zoomRate is measured against.
                    zoomBaseDistance = (float) Math.sqrt(maxX * maxX + maxY * maxY);
                    zoomRate = 1f;
                    if (zoomBaseDistance < 4) {
                        // 两次按下的手指距离太近，认为是误操作，不做处理
                        state = GestureState.Other;
                    } else {
                        state = GestureState.Zoom;
                        notifyZoomBegin(event);
                    }
                }
                break;
            default:
                // Three or more pointers end any scroll or zoom and hold the gesture in Other
                // until ACTION_UP.
                if (state != GestureState.Other) {
                    endGesture(event);
                    state = GestureState.Other;
                }
                break;
        }

        // 手指抬起时结束手势
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            // The final ACTION_UP has one pointer, so in Single or Scroll it has already reached
            // the detector above. If onFling fired there, the state is already None and this call
            // returns.
            dispatchTouch(event);
        }
        return true;
    }

}
