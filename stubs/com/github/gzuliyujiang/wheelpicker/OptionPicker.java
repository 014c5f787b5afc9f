// Stand-in for AndroidPicker (com.github.gzuliyujiang.wheelpicker): a dialog to pick one option
// from a list (a wheel of the options' texts); OK reports the position and the option.
package com.github.gzuliyujiang.wheelpicker;

import android.app.Activity;
import android.view.View;
import android.widget.NumberPicker;

import com.github.gzuliyujiang.wheelpicker.contract.OnOptionPickedListener;
import com.github.gzuliyujiang.wheelpicker.dialog.ModalDialog;

import java.util.ArrayList;
import java.util.List;

public class OptionPicker extends ModalDialog {
    private final NumberPicker mWheelView;
    private List<?> mData = new ArrayList<>();
    private int mDefaultPosition;
    private OnOptionPickedListener mListener;

    public OptionPicker(Activity activity) {
        super(activity);
        mWheelView = new NumberPicker(activity);
        mWheelView.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        mWheelView.setWrapSelectorWheel(false);
    }

    public void setData(List<?> data) {
        mData = data == null ? new ArrayList<>() : data;
        String[] texts = new String[Math.max(1, mData.size())];
        // Each item is always shown as String.valueOf(item) in this stub, whereas AndroidPicker
        // shows an item's provideText() when it implements its TextProvider interface.
        for (int i = 0; i < mData.size(); i++) texts[i] = String.valueOf(mData.get(i));
        if (mData.isEmpty()) texts[0] = "";
        mWheelView.setDisplayedValues(null);
        mWheelView.setMinValue(0);
        mWheelView.setMaxValue(texts.length - 1);
        mWheelView.setDisplayedValues(texts);
        setDefaultPosition(mDefaultPosition);
    }

    public void setDefaultPosition(int position) {
        mDefaultPosition = position;
        if (position >= 0 && position <= mWheelView.getMaxValue()) mWheelView.setValue(position);
    }

    public void setOnOptionPickedListener(OnOptionPickedListener listener) {
        mListener = listener;
    }

    /**
     * This stub hands back the platform NumberPicker, not the wheel view class that
     * AndroidPicker's OptionPicker exposes.
     */
    public NumberPicker getWheelView() {
        return mWheelView;
    }

    /** The position shown now (-1 when there are no options). */
    public int getSelectedPosition() {
        return mData.isEmpty() ? -1 : mWheelView.getValue();
    }

    @Override
    protected View createBodyView() {
        return mWheelView;
    }

    @Override
    protected void onOk() {
        int position = getSelectedPosition();
        if (mListener != null && position >= 0) mListener.onOptionPicked(position, mData.get(position));
    }
}
