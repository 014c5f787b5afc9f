// Stand-in for Android-PickerView's WheelView (contrarywind, renamed into this tree): a vertical
// wheel of items. Dragging and flinging scroll it; when it stops it settles on the nearest item
// and tells the listener. Cyclic (wrapping) or not.
package com.syrovia.view.wheelView.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.syrovia.view.wheelView.listener.OnItemSelectedListener;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import wheeladapter.WheelAdapter;

public class WheelView extends View {
    public enum ActionType {
        CLICK, FLING, DAGGLE
    }

    static final int MSG_INVALIDATE = 1000;
    static final int MSG_FLING = 2000;
    static final int MSG_SCROLL = 3000;
    private static final int ITEMS_VISIBLE = 7;
    private static final float LINE_SPACING = 2.0f;
    private static final ScheduledExecutorService TIMER = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "WheelView");
        thread.setDaemon(true);
        return thread;
    });

    private final Paint mOuterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCenterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mDividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect mTextBounds = new Rect();
    private final Handler mHandler;
    private final GestureDetector mGestureDetector;
    private WheelAdapter<?> mAdapter;
    private OnItemSelectedListener mListener;
    private volatile ScheduledFuture<?> mFuture;
    private boolean mLoop = true;
    private float mItemHeight;
    private volatile float mTotalScrollY;
    private int mInitPosition;
    private int mSelectedItem;
    private float mLastY;
    private long mDownTime;

    public WheelView(Context context) {
        this(context, null);
    }

    /**
     * Text size and colours are fixed here, and attrs only reach View, while the library's
     * WheelView reads them from its own XML attributes.
     */
    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
        mOuterPaint.setTextSize(textSize);
        mOuterPaint.setColor(0xFFA8A8A8);
        mCenterPaint.setTextSize(textSize);
        mCenterPaint.setColor(0xFF2A2A2A);
        mDividerPaint.setColor(0xFFD5D5D5);
        mCenterPaint.getTextBounds("\u661f", 0, 1, mTextBounds);
        mItemHeight = Math.max(1, mTextBounds.height()) * LINE_SPACING + textSize * 0.5f;
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                switch (message.what) {
                    case MSG_INVALIDATE:
                        invalidate();
                        break;
                    case MSG_FLING:
                        smoothScroll(ActionType.FLING);
                        break;
                    case MSG_SCROLL:
                        onScrollFinished();
                        break;
                    default:
                        break;
                }
            }
        };
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                fling(velocityY);
                return true;
            }
        });
        mGestureDetector.setIsLongpressEnabled(false);
    }

    public void setAdapter(WheelAdapter<?> adapter) {
        mAdapter = adapter;
        mTotalScrollY = 0;
        requestLayout();
        invalidate();
    }

    public WheelAdapter<?> getAdapter() {
        return mAdapter;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mListener = listener;
    }

    public void setCyclic(boolean cyclic) {
        mLoop = cyclic;
        invalidate();
    }

    public boolean isLoop() {
        return mLoop;
    }

    public void setCurrentItem(int index) {
        cancelFuture();
        mSelectedItem = index;
        mInitPosition = index;
        mTotalScrollY = 0;
        invalidate();
    }

    public int getCurrentItem() {
        int count = getItemsCount();
        if (count == 0) return 0;
        if (mLoop) return ((mSelectedItem % count) + count) % count;
        return Math.max(0, Math.min(count - 1, mSelectedItem));
    }

    public int getItemsCount() {
        return mAdapter == null ? 0 : mAdapter.getItemsCount();
    }

    public float getItemHeight() {
        return mItemHeight;
    }

    public int getInitPosition() {
        return mInitPosition;
    }

    public float getTotalScrollY() {
        return mTotalScrollY;
    }

    public void setTotalScrollY(float totalScrollY) {
        mTotalScrollY = totalScrollY;
    }

    @Override
    public Handler getHandler() {
        return mHandler;
    }

    public void cancelFuture() {
        ScheduledFuture<?> future = mFuture;
        if (future != null && !future.isCancelled()) {
            future.cancel(true);
            mFuture = null;
        }
    }

    /** Scrolls on with the fling speed (px/s), slowing down, then settles. */
    public void fling(float velocityY) {
        cancelFuture();
        final float[] velocity = {Math.abs(velocityY) > 2000 ? Math.signum(velocityY) * 2000 : velocityY};
        mFuture = TIMER.scheduleWithFixedDelay(() -> {
            if (Math.abs(velocity[0]) <= 20) {
                cancelFuture();
                mHandler.sendEmptyMessage(MSG_FLING);
                return;
            }
            int step = (int) (velocity[0] / 100);
            mTotalScrollY -= step;
            if (!mLoop) {
                float top = -mInitPosition * mItemHeight;
                float bottom = (getItemsCount() - 1 - mInitPosition) * mItemHeight;
                if (mTotalScrollY <= top) {
                    mTotalScrollY = top;
                    velocity[0] = 0;
                } else if (mTotalScrollY >= bottom) {
                    mTotalScrollY = bottom;
                    velocity[0] = 0;
                }
            }
            velocity[0] += velocity[0] < 0 ? 20 : -20;
            mHandler.sendEmptyMessage(MSG_INVALIDATE);
        }, 0, 5, TimeUnit.MILLISECONDS);
    }

    /** Moves the wheel so that the nearest item sits in the middle, then reports it. */
    public void smoothScroll(ActionType action) {
        cancelFuture();
        if (mItemHeight <= 0) return;
        float offset = ((mTotalScrollY % mItemHeight) + mItemHeight) % mItemHeight;
        final int[] remaining = {(int) (offset > mItemHeight / 2f ? mItemHeight - offset : -offset)};
        mFuture = TIMER.scheduleWithFixedDelay(() -> {
            if (Math.abs(remaining[0]) <= 1) {
                mTotalScrollY += remaining[0];
                cancelFuture();
                mHandler.sendEmptyMessage(MSG_SCROLL);
                return;
            }
            int step = (int) (remaining[0] * 0.1f);
            if (step == 0) step = remaining[0] < 0 ? -1 : 1;
            mTotalScrollY += step;
            remaining[0] -= step;
            mHandler.sendEmptyMessage(MSG_INVALIDATE);
        }, 0, 10, TimeUnit.MILLISECONDS);
    }

    /** The wheel stopped: work out the middle item and tell the listener. */
    public void onScrollFinished() {
        int count = getItemsCount();
        if (count == 0 || mItemHeight <= 0) return;
        int change = Math.round(mTotalScrollY / mItemHeight);
        int index = mInitPosition + change;
        if (mLoop) {
            index = ((index % count) + count) % count;
        } else {
            index = Math.max(0, Math.min(count - 1, index));
        }
        mSelectedItem = index;
        mInitPosition = index;
        mTotalScrollY = 0;
        invalidate();
        // The listener is called at once here, while the library's WheelView posts the selection
        // to its listener after a short delay.
        if (mListener != null) mListener.onItemSelected(index);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (mItemHeight * ITEMS_VISIBLE) + getPaddingTop() + getPaddingBottom();
        int width = getSuggestedMinimumWidth() + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(Math.max(width, 1), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getItemsCount();
        if (count == 0 || mItemHeight <= 0) return;
        float centerY = getHeight() / 2f;
        float top = centerY - mItemHeight / 2f;
        canvas.drawLine(0, top, getWidth(), top, mDividerPaint);
        canvas.drawLine(0, top + mItemHeight, getWidth(), top + mItemHeight, mDividerPaint);
        int change = (int) (mTotalScrollY / mItemHeight);
        float shift = mTotalScrollY % mItemHeight;
        int half = ITEMS_VISIBLE / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = mInitPosition + change + i;
            if (mLoop) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            Object item = mAdapter.getItem(index);
            String text = item == null ? "" : item.toString();
            float itemCenter = centerY + i * mItemHeight - shift;
            Paint paint = Math.abs(itemCenter - centerY) < mItemHeight / 2f ? mCenterPaint : mOuterPaint;
            paint.getTextBounds(text, 0, text.length(), mTextBounds);
            float x = (getWidth() - paint.measureText(text)) / 2f;
            canvas.drawText(text, x, itemCenter + mTextBounds.height() / 2f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mGestureDetector.onTouchEvent(event)) return true;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownTime = System.currentTimeMillis();
                cancelFuture();
                mLastY = event.getRawY();
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = mLastY - event.getRawY();
                mLastY = event.getRawY();
                mTotalScrollY += dy;
                if (!mLoop) {
                    float min = -mInitPosition * mItemHeight;
                    float max = (getItemsCount() - 1 - mInitPosition) * mItemHeight;
                    mTotalScrollY = Math.max(min, Math.min(max, mTotalScrollY));
                }
                invalidate();
                break;
            default:
                if (System.currentTimeMillis() - mDownTime < 120) {
                    // A tap moves the tapped item to the middle.
                    float distance = event.getY() - getHeight() / 2f;
                    int items = Math.round(distance / mItemHeight);
                    mTotalScrollY += items * mItemHeight;
                    smoothScroll(ActionType.CLICK);
                } else {
                    smoothScroll(ActionType.DAGGLE);
                }
                break;
        }
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelFuture();
        super.onDetachedFromWindow();
    }
}
