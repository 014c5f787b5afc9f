// Stand-in for AndroidProject's CountdownView (renamed into this tree as com.prirarel.widget.view):
// the "send code" button that, once started, is disabled and counts down the seconds left, then
// shows its own text again.
package com.prirarel.widget.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class CountdownView extends AppCompatTextView implements Runnable {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private int mTotalSecond = 60;
    private int mCurrentSecond;
    private CharSequence mRecordText;

    public CountdownView(Context context) {
        this(context, null);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public CountdownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** seconds */
    public void setTotalTime(int totalTime) {
        this.mTotalSecond = totalTime;
    }

    public void start() {
        mHandler.removeCallbacks(this);
        mRecordText = getText();
        setEnabled(false);
        mCurrentSecond = mTotalSecond;
        mHandler.post(this);
    }

    public void startCountdown() {
        start();
    }

    public void stop() {
        mHandler.removeCallbacks(this);
        mCurrentSecond = 0;
        if (mRecordText != null) setText(mRecordText);
        setEnabled(true);
    }

    public boolean isCounting() {
        return mCurrentSecond > 0;
    }

    @Override
    public void run() {
        if (mCurrentSecond <= 0) {
            stop();
            return;
        }
        setText(mCurrentSecond + " s");
        mCurrentSecond--;
        mHandler.postDelayed(this, 1000);
    }

    @Override
    protected void onDetachedFromWindow() {
        mHandler.removeCallbacks(this);
        super.onDetachedFromWindow();
    }
}
