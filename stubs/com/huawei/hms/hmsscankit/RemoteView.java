// Stand-in for Huawei HMS ScanKit (com.huawei.hms.hmsscankit): the scanning view. There is no
// camera here: frames are handed to decodeFrame(); while the view is resumed and not paused, the
// part inside the bounding box is decoded with ZXing and codes go to the result callback. The
// light switch only keeps its state.
package com.huawei.hms.hmsscankit;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.huawei.hms.ml.scan.HmsScan;

public class RemoteView extends FrameLayout {
    private final Rect mBoundingBox;
    private final int mFormat;
    private final boolean mReturnBitmap;
    private OnResultCallback mResultCallback;
    private OnLightVisibleCallBack mLightCallback;
    private boolean mResumed;
    private boolean mPaused;
    private boolean mLightOn;

    private RemoteView(Activity activity, Rect boundingBox, int format, boolean returnBitmap) {
        super(activity);
        this.mBoundingBox = boundingBox;
        this.mFormat = format == 0 ? HmsScan.ALL_SCAN_TYPE : format;
        this.mReturnBitmap = returnBitmap;
    }

    public void setOnResultCallback(OnResultCallback callback) {
        mResultCallback = callback;
    }

    public void setOnLightVisibleCallback(OnLightVisibleCallBack callback) {
        mLightCallback = callback;
    }

    /**
     * This body is empty here, and so is onStart. In ScanKit, these lifecycle calls set up and
     * start the camera scan.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
        mResumed = true;
    }

    public void onPause() {
        mResumed = false;
    }

    public void onStop() {
        mResumed = false;
    }

    public void onDestroy() {
        mResumed = false;
        mResultCallback = null;
        mLightCallback = null;
    }

    public void pauseContinuouslyScan() {
        mPaused = true;
    }

    public void resumeContinuouslyScan() {
        mPaused = false;
    }

    public boolean getLightStatus() {
        return mLightOn;
    }

    public void switchLight() {
        mLightOn = !mLightOn;
    }

    /**
     * Decodes one camera frame. Returns whether a code was found and delivered (nothing is
     * delivered while paused or not resumed).
     */
    public boolean decodeFrame(Bitmap frame) {
        if (frame == null || !mResumed || mPaused || mResultCallback == null) return false;
        Bitmap area = frame;
        if (mBoundingBox != null && !mBoundingBox.isEmpty()) {
            Rect box = new Rect(mBoundingBox);
            if (box.intersect(0, 0, frame.getWidth(), frame.getHeight()) && !box.isEmpty()) {
                area = Bitmap.createBitmap(frame, box.left, box.top, box.width(), box.height());
            }
        }
        HmsScan scan = ScanUtil.decode(area, mFormat, false, mReturnBitmap);
        if (scan == null) return false;
        mResultCallback.onResult(new HmsScan[]{scan});
        return true;
    }

    public static class Builder {
        private Activity mActivity;
        private Rect mBoundingBox;
        private int mFormat = HmsScan.ALL_SCAN_TYPE;
        private boolean mReturnBitmap;

        public Builder setContext(Activity activity) {
            mActivity = activity;
            return this;
        }

        public Builder setBoundingBox(Rect boundingBox) {
            mBoundingBox = boundingBox;
            return this;
        }

        public Builder setFormat(int format, int... moreFormats) {
            int mode = format;
            if (moreFormats != null) {
                for (int f : moreFormats) mode |= f;
            }
            mFormat = mode;
            return this;
        }

        public Builder enableReturnBitmap() {
            mReturnBitmap = true;
            return this;
        }

        public RemoteView build() {
            if (mActivity == null) throw new IllegalArgumentException("RemoteView needs an activity");
            return new RemoteView(mActivity, mBoundingBox, mFormat, mReturnBitmap);
        }
    }
}
