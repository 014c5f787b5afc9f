/*
 * Turns a press on a view into click events that repeat while the view is held. attachTo installs
 * a click listener that fires the listener once. It also installs a long-click listener that fires
 * the listener at once and then schedules a RepeatClickRunnable on the main handler. The runnable
 * keeps firing while the view stays pressed, with intervals shrinking per getRepeatInterval, and
 * reports the final count to the callback on release.
 */
package com.syrovia.view;

import android.view.View;

/**
 * 处理重复按下动作的处理
 */
@SuppressWarnings({"SameParameterValue", "WeakerAccess"})
public class RepeatClickHandler {
    /**
     * 长按出发的延迟时间
     */
    public static final long LONG_PRESS_DELAY = 200;

    // Shortest interval in milliseconds between repeats, reached once acceleration is complete.
    public static final long MIN_REPEAT_DELAY = 50;

    /**
     * 加速时间
     */
    public static final long ACCEL_RANGE = 15;

    /**
     * 开始加速的重复计数
     */
    public static final long MIN_REPEAT_COUNT = 5;

    /**
     * 用于获取加速的重复间隔(数字越小间隔越短)
     *
     * @param count 点击次数
     * @return 返回重复间隔
     */
    public static long getRepeatInterval(long count) {
        // Intervals fall linearly from LONG_PRESS_DELAY at count 5 to MIN_REPEAT_DELAY at count
        // 20. Example: count 10 gives 200 - 150 * 5 / 15 = 150. Multiplying before dividing keeps
        // the small steps, so count 6 gives 190.
        if (count >= MIN_REPEAT_COUNT + ACCEL_RANGE) return MIN_REPEAT_DELAY;
        if (count <= MIN_REPEAT_COUNT) return LONG_PRESS_DELAY;
        return LONG_PRESS_DELAY - (LONG_PRESS_DELAY - MIN_REPEAT_DELAY) * (count - MIN_REPEAT_COUNT) / ACCEL_RANGE;
    }

    // The handler object is not stored; the listeners set on the view keep it reachable.
    public static void bindClickHandler(View clickView, View.OnClickListener clickListener, ClickCallback callback) {
        // 建立绑定关系
        new RepeatClickHandler(clickListener, clickView, callback);
    }

    public View.OnClickListener clickListener;

    public ClickCallback callback;

    public RepeatClickHandler() {

    }

    public RepeatClickHandler(View.OnClickListener clickListener) {
        this(clickListener, null, null);
    }

    public RepeatClickHandler(View.OnClickListener clickListener, View clickView) {
        this(clickListener, clickView, null);
    }

    public RepeatClickHandler(View.OnClickListener clickListener, View clickView, ClickCallback callback) {
        // 构造函数
        setClickListener(clickListener);
        setCallback(callback);

        // 如果设置了clickView，绑定事件处理
        if (clickView != null) attachTo(clickView);
    }

    public void attachTo(View clickView) {
        if (clickView == null) return;
        // Replaces any click and long-click listeners already on the view.
        clickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A plain click sends count 0 to both callback methods, with the listener called
                // in between.
                notifyLongClick(v, ClickCallback.EVENT_CLICK);     // 触发长按事件
                dispatchClick(v, ClickCallback.EVENT_CLICK);        // 触发点击事件
                notifyClick(v, ClickCallback.EVENT_CLICK);         // 触发点击完成事件
            }
        });

        clickView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // 处理长按事件
                notifyLongClick(v, ClickCallback.EVENT_LONG_CLICK);

                // 处理点击事件，这里主要为了兼容不支持长按时触发点击的处理形式
                dispatchClick(v, ClickCallback.EVENT_LONG_CLICK);

                // 安排后续的连续事件
                RepeatClickRunnable runnable = new RepeatClickRunnable(v);
                // The first repeat follows after LONG_PRESS_DELAY; the runnable's count starts at
                // 1 to match the event just dispatched.
                HandlerUtils.getMainHandler().postDelayed(runnable, LONG_PRESS_DELAY);

                // Returning true marks the long press as handled, so Android does not also perform
                // a click on release.
                return true;
            }
        });
    }

    /**
     * 兼容性考虑，调用当前通过setClickListener设置的ClickListener
     *
     * @param v 对应的View
     */
    public void callClickListener(View v) {
        if (clickListener != null) clickListener.onClick(v);
    }

    /**
     * 从当前View派发一个点击事件
     *
     * @param v     当前View
     * @param count 连续事件计数，0: 点击，1: 长按，>1: 重复事件
     */
    public void dispatchClick(View v, long count) {
        // The count is ignored here; subclasses may override this method to use it.
        callClickListener(v);
    }

    public void notifyClick(View v, long count) {
        if (callback != null) callback.onClickEvent(v, count);
    }

    public void notifyLongClick(View v, long count) {
        if (callback != null) callback.onLongClickEvent(v, count);
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setCallback(ClickCallback callback) {
        this.callback = callback;
    }

    public static class ClickCallback {
        public ClickCallback() {
        }

        public ClickCallback(int i) {
        }

        /**
         * 点击事件
         *
         * @param v     View
         * @param count 计数，表示连续点击的编号
         */
        public void onClickEvent(View v, long count) {
        }

        /**
         * 长按事件
         *
         * @param v     View
         * @param count 计数，0:表示点击事件，1:表示长按事件
         */
        public void onLongClickEvent(View v, long count) {
        }

        /**
         * 普通事件
         */
        public static final long EVENT_CLICK = 0;
        /**
         * 长按事件
         */
        public static final long EVENT_LONG_CLICK = 1;
    }

    // Inner class, so each run calls this handler's dispatchClick and notifyClick.
    public class RepeatClickRunnable implements Runnable {
        /**
         * 构造函数
         *
         * @param view 当前View
         */
        public RepeatClickRunnable(View view) {
            this.view = view;
        }

        @Override
        public void run() {
            // Each tick while the view is pressed raises the count and dispatches. The first tick
            // after release reports the final count through notifyClick and does not reschedule,
            // which ends the loop. Example: after counts 2 to 5, each next tick waits 200 ms.
            if (view.isPressed()) {
                // 多发送一个Event
                pressCount++;
                dispatchClick(view, pressCount);

                // 根据重复次数计算下一次的间隔
                HandlerUtils.getMainHandler().postDelayed(this, getRepeatInterval(pressCount));
            } else {
                notifyClick(view, pressCount);
            }
        }

        /**
         * 当前View
         */
        public final View view;

        /**
         * 点击的次数
         */
        public long pressCount = 1;
    }
}
