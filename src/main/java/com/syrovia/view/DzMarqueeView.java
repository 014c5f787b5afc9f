/*
 * Turns on marquee scrolling through the view's selected state. After each layout it moves the
 * space left around its content into padding on the sides that face its compound drawables.
 * onLayout compares compound padding with plain padding to find which sides hold drawables.
 * measureContentSize gets a content size without disturbing the stored measurement, and gravity
 * decides which side gets the extra space. onTextChanged and setAdjustDrawablePadding request a
 * new layout so the padding is worked out again.
 */
package com.syrovia.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;

/**
 * 自定义跑马灯控件。<br>
 * 在设置Padding或Drawable时，会自动根据内容对Padding大小进行调整。
 */
public class DzMarqueeView extends DzTextView {
    /**
     * Read from the adjustDrawablePadding attribute in the constructor, default true; when false,
     * onLayout leaves padding untouched.
     */
    public boolean adjustDrawablePadding = true;
    
    public boolean isAdjustDrawablePadding() {
        return adjustDrawablePadding;
    }

    /**
     * 获取内容自然大小，也就是wrap_content属性下的内容大小
     */
    @SuppressLint ("NewApi")
    public Point measureContentSize() {
        // 保存原有属性
        int measuredWidth = getMeasuredWidthAndState(), measuredHeight = getMeasuredHeightAndState();
        
        // 重新执行测量
        measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        Point size = new Point(getMeasuredWidth(), getMeasuredHeight());
        
        // 复原所有属性
        setMeasuredDimension(measuredWidth, measuredHeight);
        // The saved values include the measured-state bits, so restoring them with
        // setMeasuredDimension leaves the view as the last real measure pass left it; only the
        // returned point carries the extra pass's size.
        return size;
    }
    
    public DzMarqueeView(Context context) {
        this(context, null);
    }
    
    public DzMarqueeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public DzMarqueeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        TypedArray styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.DzMarqueeView);
        // The marqueeEnabled attribute, default true, is applied as the selected state, which
        // TextView uses to start marquee scrolling.
        setSelected(styledAttrs.getBoolean(R.styleable.DzMarqueeView_marqueeEnabled, true));
        adjustDrawablePadding = styledAttrs.getBoolean(R.styleable.DzMarqueeView_adjustDrawablePadding, true);
        // Recycled once both flags are read; the array must not be used after this.
        styledAttrs.recycle();
    }
    
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // 根据Drawable占用的空间和Gravity，把剩余空间补到对侧的Padding上
        if (adjustDrawablePadding && isPaddingOffsetRequired()) try {
            // Compound padding minus plain padding is the room a drawable takes on that side, so a
            // non-zero value marks a side with a drawable.
            int paddingLeft = getCompoundPaddingLeft() - getPaddingLeft();
            int paddingRight = getCompoundPaddingRight() - getPaddingRight();
            int paddingTop = getCompoundPaddingTop() - getPaddingTop();
            int paddingBottom = getCompoundPaddingBottom() - getPaddingBottom();
            if (paddingLeft != 0 || paddingRight != 0 || paddingTop != 0 || paddingBottom != 0) {
                int left0 = 0, right0 = 0, top0 = 0, bottom0 = 0;
                Point size = measureContentSize();
                // Spare width beyond the content; it can be negative when the content is wider
                // than the view, and the Math.max calls below keep the final padding at zero or
                // more.
                int widthOffset = getWidth() - size.x;
                switch (getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK) {
                    case Gravity.CENTER_HORIZONTAL:
                    default:
                        if (paddingLeft != 0 || paddingRight != 0) {
                            // Centered and any unmatched gravity split the spare width: with
                            // widthOffset 7, right gets 3 and left gets 4, so an odd pixel goes
                            // left.
                            right0 = widthOffset / 2;
                            left0 = widthOffset - right0;
                        }
                        break;
                    // Left-aligned text pads only the right side, and only when a right drawable
                    // is present; right-aligned text mirrors this on the left.
                    case Gravity.LEFT:
                        if (paddingRight != 0) {
                            right0 = widthOffset;
                        }
                        break;
                    case Gravity.RIGHT:
                        if (paddingLeft != 0) {
                            left0 = widthOffset;
                        }
                        break;
                }
                int heightOffset = getHeight() - size.y;
                // The vertical pass follows the same rules with top and bottom, and an odd pixel
                // goes to the top.
                switch (getGravity() & Gravity.VERTICAL_GRAVITY_MASK) {
                    case Gravity.CENTER_VERTICAL:
                    default:
                        if (paddingTop != 0 || paddingBottom != 0) {
                            bottom0 = heightOffset / 2;
                            top0 = heightOffset - bottom0;
                        }
                        break;
                    case Gravity.TOP:
                        if (paddingBottom != 0) {
                            bottom0 = heightOffset;
                        }
                        break;
                    case Gravity.BOTTOM:
                        if (paddingTop != 0) {
                            top0 = heightOffset;
                        }
                        break;
                }
                if (left0 != 0 || right0 != 0 || top0 != 0 || bottom0 != 0) {
                    // Offsets are added to the current padding, so each side keeps the padding it
                    // already had.
                    setPadding(
                        Math.max(0, left0 + getPaddingLeft()), //
                        Math.max(0, top0 + getPaddingTop()), //
                        Math.max(0, right0 + getPaddingRight()), //
                        Math.max(0, bottom0 + getPaddingBottom()) //
                    );
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // New text can change the content size, so a layout pass is requested to recompute the
        // padding.
        if (adjustDrawablePadding && isPaddingOffsetRequired()) {
            requestLayout();
        }
    }
    
    public void setAdjustDrawablePadding(boolean adjust) {
        // Layout is requested only when the value actually changes.
        if (this.adjustDrawablePadding != adjust) {
            this.adjustDrawablePadding = adjust;
            requestLayout();
        }
    }
}
