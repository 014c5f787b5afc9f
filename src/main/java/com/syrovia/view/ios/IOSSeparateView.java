/*
 * Segmented control built on a LinearLayout, where the items list holds one text per segment and
 * child i is the IOSTextView that shows item i. Every change to the list goes through
 * refreshViews, which adds or removes children to match the item count and then resets each
 * child's text and per-position background. Selection is a single index in selectedIndex, shown
 * through each child's selected state. A tap reports the old and tapped positions to the
 * OnChangedListener without changing selectedIndex. Sizes and colors come from XML attributes with
 * resource defaults, and child creation reads them.
 */
package com.syrovia.view.ios;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.widget.TextViewCompat;

import com.syrovia.common.IntValue;
import com.syrovia.myshop.R;
import com.syrovia.common.StringUtils;
import com.syrovia.view.OpeProgressListener;
import com.syrovia.view.ResourceUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class IOSSeparateView extends LinearLayout implements View.OnClickListener, IOSSelectable {
    /**
     * Kept parallel to the children: after refreshViews, item i is the text shown by child i, so
     * any insert or remove must touch both at the same index.
     */
    public final ArrayList<CharSequence> items = new ArrayList();
    public IOSSelectable.OnChangedListener changedListener;
    public int separatorWidth;
    public int segmentHeight;
    public int textSize;
    public int backgroundNormal;
    public int backgroundSelected;
    public int backgroundNotSupported;
    public int foregroundNormal;
    public int foregroundSelected;
    public boolean backgroundColorSet;
    /**
     * Position of the selected segment, or -1 for none; setSelectedIndex, removeSeparate,
     * insertSeparateWithTag and refreshViews keep it inside the item range.
     */
    public int selectedIndex = -1;
    /**
     * Positions drawn with backgroundNotSupported; a child created at such a position also gets no
     * click listener.
     */
    public List<Integer> notSupportedIndexes = new ArrayList();
    public OpeProgressListener opeProgressListener;

    public IOSSeparateView(Context context) {
        this(context, (AttributeSet)null);
    }

    public IOSSeparateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initAttributes(context, attrs, 0);
    }

    public IOSSeparateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initAttributes(context, attrs, defStyleAttr);
    }

    /**
     * Each value comes from its XML attribute and falls back to a resource default. The dimensions
     * and colors are read before setSeparates because creating children reads them.
     */
    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IOSSeparateView);
        Resources res = this.getResources();
        int separatorWidth = res.getDimensionPixelSize(R.dimen.iOS_segment_seperator_width);
        this.separatorWidth = a.getDimensionPixelSize(R.styleable.IOSSeparateView_separatorWidth, separatorWidth);
        int textSize = res.getDimensionPixelSize(R.dimen.iOS_segment_text_size);
        this.textSize = a.getDimensionPixelSize(R.styleable.IOSSeparateView_separateTextSize, textSize);
        int color = res.getColor(R.color.iOS_separateForegroundNormal);
        this.foregroundNormal = a.getColor(R.styleable.IOSSeparateView_separateForegroundNormal, color);
        color = res.getColor(R.color.iOS_separateBackgroundNormal);
        this.backgroundNormal = a.getColor(R.styleable.IOSSeparateView_separateBackgroundNormal, color);
        color = res.getColor(R.color.iOS_separateForegroundSelected);
        this.foregroundSelected = a.getColor(R.styleable.IOSSeparateView_separateForegroundSelected, color);
        color = res.getColor(R.color.iOS_separateBackgroundSelected);
        this.backgroundSelected = a.getColor(R.styleable.IOSSeparateView_separateBackgroundSelected, color);
        color = res.getColor(R.color.MY_HIG_BACKGROUND_COLOR);
        this.backgroundNotSupported = a.getColor(R.styleable.IOSSeparateView_separateNotSupport, color);
        // The segment height is not read from XML; applyTextSize derives each child's vertical
        // padding from it.
        this.segmentHeight = (int) ResourceUtils.getDimension(R.dimen.sw_dp_48);//调整textView大小
        // Padding is the space reserved as the border around the segments (setBorderWidth sets the
        // same padding), so a default is applied only when XML gave no positive left padding.
        if (this.getPaddingLeft() <= 0) {
            int borderWidth = res.getDimensionPixelSize(R.dimen.iOS_segment_border_width);
            this.setPadding(borderWidth, borderWidth, borderWidth, borderWidth);
        }

        if (this.getBackground() == null) {
            this.setBackground((Drawable)null);
        }

        // Segments named in XML are built last; an absent attribute yields null, which
        // setSeparates(String) turns into an empty list.
        this.setSeparates(a.getString(R.styleable.IOSSeparateView_separateContentList));
        a.recycle();
    }

    public int getBackgroundNormal() {
        return this.backgroundNormal;
    }

    public int getBackgroundSelected() {
        return this.backgroundSelected;
    }

    public int getForegroundNormal() {
        return this.foregroundNormal;
    }

    public int getForegroundSelected() {
        return this.foregroundSelected;
    }

    public CharSequence getSelectedText() {
        return this.selectedIndex < 0 ? null : this.items.get(this.selectedIndex);
    }

    public int getSelectedIndex() {
        return this.selectedIndex;
    }

    public int getSeparateCount() {
        return this.items.size();
    }

    /**
     * Returns the first position whose item is equal by equals, or -1. A String item does not
     * equal a StringBuilder or Spanned with the same characters, and a null text matches nothing.
     */
    public int indexOfText(CharSequence text) {
        for(int i = 0; i < this.getSeparateCount(); ++i) {
            if (this.items.get(i).equals(text)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Searches this view and its descendants for the tag and returns the matching direct child's
     * position; the result is -1 when nothing matches or the match is not a direct child.
     */
    public int indexOfTag(Object tag) {
        View view = this.findViewWithTag(tag);
        return view == null ? -1 : this.indexOfChild(view);
    }

    /**
     * Out-of-range indexes are ignored. The item and its child are removed at the same index, so
     * refreshViews sees matching counts and only rewrites text and backgrounds.
     */
    public void removeSeparate(int index) {
        if (index >= 0 && index < this.getSeparateCount()) {
            this.items.remove(index);
            this.removeViewAt(index);
            // Example: with segment 3 selected, removing 1 moves the selection to 2, while
            // removing 3 itself clears it.
            if (index < this.selectedIndex) {
                --this.selectedIndex;
            } else if (index == this.selectedIndex) {
                this.selectedIndex = -1;
            }
            // Backgrounds depend on position through notSupportedIndexes, so every remaining child
            // gets a new one after the shift.
            this.refreshViews();
        }
    }

    /**
     * Indexes at or past the count are ignored and leave the selection unchanged, and any negative
     * index clears it. Only the selected flag on the old and new child changes, and no listener is
     * called.
     */
    public void setSelectedIndex(int index) {
        if (index >= this.getSeparateCount()) {
            return;
        }

        // Example: with 2 selected, setSelectedIndex(-5) deselects child 2 and stores -1; with
        // nothing selected the call returns early.
        if (index < 0) {
            if (this.selectedIndex < 0) {
                return;
            }

            index = -1;
        } else if (this.selectedIndex == index) {
            return;
        }

        int oldIndex = this.selectedIndex;
        if (oldIndex >= 0) {
            this.setItemSelected(oldIndex, false);
        }

        this.selectedIndex = index;
        if (index >= 0) {
            this.setItemSelected(index, true);
        }
    }

    /**
     * Unmatched text maps to -1, which clears the selection.
     */
    public void selectByText(CharSequence text) {
        this.setSelectedIndex(this.indexOfText(text));
    }

    public void selectByTag(Object tag) {
        this.setSelectedIndex(this.indexOfTag(tag));
    }

    /**
     * Sets only the child's selected state, which drives the state-list background from
     * createBackground and the IOSTextView tint; selectedIndex is left alone.
     */
    public void setItemSelected(int index, boolean selected) {
        if (index >= 0 && index < this.getSeparateCount()) {
            View view = this.getChildAt(index);
            view.setSelected(selected);
        }

    }

    /**
     * Brings the children in line with items. Missing children are appended at the end and surplus
     * ones are removed from the end, then every child gets its item text and a fresh background.
     * Existing children are reused by position, so their tags, enabled state and click listener
     * stay with the position, not with the text.
     */
    public void refreshViews() {
        int count = this.getSeparateCount();
        int oldCount = this.getChildCount();
        int i;
        if (count != oldCount) {
            for(i = oldCount; i < count; ++i) {
                View view = this.createSeparateView(i);
                this.addView(view);
            }

            // Example: 5 children and 3 items removes child 4, then child 3.
            for(i = oldCount; i > count; --i) {
                this.removeView(this.getChildAt(i - 1));
            }
        }

        for(i = 0; i < count; ++i) {
            // Assumes each child is an IOSTextView, as createSeparateView makes them.
            IOSTextView view = (IOSTextView)this.getChildAt(i);
            view.setText(this.items.get(i).toString());
            view.setBackgroundDrawable(this.createBackground(i));
        }

        // A list that shrank past the selection clears it here.
        if (this.selectedIndex >= this.getSeparateCount()) {
            this.setSelectedIndex(-1);
        }
        if (this.backgroundColorSet) {
            this.setBackground((Drawable)null);
        }
    }

    public IOSTextView addSeparate(CharSequence text) {
        return this.addSeparateWithTag(text, (Object)null);
    }

    /**
     * Appends by inserting at the current count.
     */
    public IOSTextView addSeparateWithTag(CharSequence text, Object tag) {
        return this.insertSeparateWithTag(this.getSeparateCount(), text, tag);
    }

    /**
     * refreshViews resets selectedIndex to -1 once the list is empty.
     */
    public void clearSeparates() {
        this.items.clear();
        this.refreshViews();
    }

    public int findIndexByTag(Object tag) {
        return this.indexOfTag(tag);
    }

    /**
     * Reports the tapped child's position as the new index with UIClick. The highlight moves only
     * if the listener calls setSelectedIndex.
     */
    @Override
    public void onClick(View v) {
        // Only children built by createSeparateView at a supported position register this
        // listener, so v is one of this layout's children.
        int index = this.indexOfChild(v);
        CharSequence text = this.items.get(index);
        int oldIndex = this.selectedIndex;
        if (this.changedListener != null) {
            this.changedListener.onSeparateChanged(this, oldIndex, index, UIAction.UIClick);
        }

    }

    public int getTextSize() {
        return this.textSize;
    }

    public IOSTextView getSeparateView(int index) {
        return index >= 0 && index < this.getChildCount() ? (IOSTextView)this.getChildAt(index) : null;
    }

    public int getSeparatorWidth() {
        return this.separatorWidth;
    }

    @Override
    public void setBackground(Drawable background) {
        this.setBackgroundDrawable(background);
    }

    @Override
    public void setBackgroundColor(int color) {
        this.backgroundColorSet = false;
        super.setBackgroundColor(color);
    }

    /**
     * Colors are baked into each background drawable, so a change rebuilds them all through
     * refreshViews; an equal value does nothing.
     */
    public void setBackgroundNormal(int backgroundNormal) {
        if (this.backgroundNormal != backgroundNormal) {
            this.backgroundNormal = backgroundNormal;
            this.refreshViews();
        }
    }

    public void setBackgroundSelected(int backgroundSelected) {
        if (this.backgroundSelected != backgroundSelected) {
            this.backgroundSelected = backgroundSelected;
            this.refreshViews();
        }
    }

    /**
     * Sets equal padding on all four sides, the same space initAttributes reserves as the border.
     */
    public void setBorderWidth(int pixel) {
        this.setPadding(pixel, pixel, pixel, pixel);
    }

    /**
     * Foreground colors live in each child's lighting state, not in the backgrounds, so existing
     * children are updated directly without refreshViews. Children created later read the field.
     */
    public void setForegroundNormal(int foregroundNormal) {
        if (this.foregroundNormal != foregroundNormal) {
            this.foregroundNormal = foregroundNormal;
            int childCount = this.getChildCount();

            for(int i = 0; i < childCount; ++i) {
                IOSTextView view = (IOSTextView)this.getChildAt(i);
                view.setLightingColorNormal(foregroundNormal);
            }
        }

    }

    /**
     * Same approach as setForegroundNormal, for the selected tint.
     */
    public void setForegroundSelected(int foregroundSelected) {
        if (this.foregroundSelected != foregroundSelected) {
            this.foregroundSelected = foregroundSelected;
            int childCount = this.getChildCount();

            for(int i = 0; i < childCount; ++i) {
                IOSTextView view = (IOSTextView)this.getChildAt(i);
                view.setLightingColorSelected(foregroundSelected);
            }
        }

    }

    /**
     * Stores the given list itself, so later changes by the caller also take effect, and null
     * marks every position supported. Backgrounds change on the next refreshViews, but click
     * listeners were fixed when each child was created.
     */
    public void setNotSupportedIndexList(List<Integer> indexList) {
        this.notSupportedIndexes = indexList;
    }

    public void setOnChangedListener(IOSSelectable.OnChangedListener listener) {
        this.changedListener = listener;
    }

    public void setOpeProgressListener(OpeProgressListener progressListener) {
        this.opeProgressListener = progressListener;
    }

    @Override
    public void setOrientation(int orientation) {
        super.setOrientation(orientation);
        // The LinearLayout constructor can call this before the fields of this class exist.
        if (this.items == null) {
            return;
        }

        // Children keep layout params from the old orientation, so give each one new params.
        for(int i = 0; i < this.getChildCount(); ++i) {
            this.getChildAt(i).setLayoutParams(this.createSeparateView(i).getLayoutParams());
        }
        this.refreshViews();

        this.invalidate();
    }

    /**
     * Trims items from the end or pads with empty text. Example: 3 items and a count of 5 adds two
     * empty items, then refreshViews appends two children.
     */
    public void setSeparateCount(int count) {
        // Zero or a negative count clears every segment.
        if (count <= 0) {
            this.clearSeparates();
        } else if (this.getSeparateCount() != count) {
            while(this.getSeparateCount() > count) {
                this.items.remove(this.getSeparateCount() - 1);
            }

            while(this.getSeparateCount() < count) {
                this.items.add("");
            }

            this.refreshViews();
        }
    }

    /**
     * Out-of-range indexes are ignored. Disabling the selected segment also clears the selection,
     * but enabling never selects.
     */
    public void setSeparateEnabled(int index, boolean enabled) {
        View view = this.getSeparateView(index);
        if (view != null) {
            view.setEnabled(enabled);
            if (!enabled && index == this.getSelectedIndex()) {
                this.setSelectedIndex(-1);
            }
        }

    }

    /**
     * Padding and text size are reapplied to existing children because refreshViews only sets text
     * and backgrounds on children it reuses.
     */
    public void setSeparateTextSize(int textSize) {
        if (this.textSize != textSize) {
            this.textSize = textSize;
            int childCount = this.getChildCount();
            for(int i = 0; i < childCount; ++i) {
                this.applyTextSize((IOSTextView)this.getChildAt(i));
            }
            this.refreshViews();
        }

    }

    /**
     * Dispatches on the runtime type, and each type goes to its own overload or ResourceUtils
     * converter; null or any other type becomes an empty list.
     */
    public void setSeparates(Object value) {
        if (value instanceof String) {
            this.setSeparates((String)value);
        } else if (value instanceof Integer) {
            this.setSeparates(ResourceUtils.textsFromResource((Integer)value));
        } else if (value instanceof IntValue) {
            this.setSeparates(ResourceUtils.textsFromValue(((IntValue)value).value));
        } else if (value instanceof CharSequence[]) {
            this.setSeparates((CharSequence[])value);
        } else if (value instanceof Iterable) {
            this.setSeparates((Iterable)value);
        } else {
            this.setSeparates("");
        }

    }

    public void setSeparates(String texts) {
        // Null or empty text gives no segments; otherwise StringUtils.splitItems decides how the
        // text divides.
        if (TextUtils.isEmpty(texts)) {
            this.setSeparates(new String[0]);
        } else {
            this.setSeparates(StringUtils.splitItems(texts));
        }

    }

    /**
     * Replaces every item, skipping null entries, so later texts move down a position. Existing
     * children and the selection are kept unless the new count drops below them.
     */
    public void setSeparates(CharSequence[] texts) {
        this.items.clear();
        if (texts != null) {
            CharSequence[] array = texts;
            int length = texts.length;

            int i;
            for(i = 0; i < length; ++i) {
                CharSequence text = array[i];
                if (text != null) {
                    this.items.add(text);
                }
            }
        }

        this.refreshViews();
    }

    /**
     * Each non-null element is stored as its toString text, so these items are Strings.
     */
    public void setSeparates(Iterable<?> texts) {
        this.items.clear();
        if (texts != null) {
            for(Iterator iterator = texts.iterator(); iterator.hasNext(); ) {
                Object item = iterator.next();
                if (item != null) {
                    this.items.add(item.toString());
                }
            }
        }

        this.refreshViews();
    }

    /**
     * Only the margins of existing children change, and children created later read the new field
     * in createSeparateView. An equal width does nothing.
     */
    public void setSeperatorWidth(int width) {
        if (this.separatorWidth != width) {
            this.separatorWidth = width;
            int count = this.getChildCount();

            // Child 0 gets no margin, so separators appear only between segments. In vertical
            // orientation the gap goes on top; otherwise it goes on the left.
            for(int i = 1; i < count; ++i) {
                View view = this.getChildAt(i);
                LayoutParams layoutParams = (LayoutParams)view.getLayoutParams();
                if (this.getOrientation() == VERTICAL) {
                    layoutParams.topMargin = width;
                } else {
                    layoutParams.leftMargin = width;
                }

                view.setLayoutParams(layoutParams);
            }
        }

    }

    public IOSTextView insertSeparate(int index, CharSequence text) {
        return this.insertSeparateWithTag(index, text, (Object)null);
    }

    /**
     * index must be within 0 to the count, or ArrayList.add throws before anything changes. Null
     * text adds nothing and returns null.
     */
    public IOSTextView insertSeparateWithTag(int index, CharSequence text, Object tag) {
        if (text == null) {
            return null;
        }
        this.items.add(index, text);
        // A selection at or after the insertion point shifts right with its item; example: with 2
        // selected, inserting at 2 makes it 3.
        if (this.selectedIndex >= index) {
            ++this.selectedIndex;
        }
        // The child goes in at the same position as the item, so refreshViews finds equal counts
        // and only refreshes text and backgrounds.
        IOSTextView view = this.createSeparateView(index);
        view.setTag(tag);
        this.addView(view, index);
        this.refreshViews();
        return view;
    }

    /**
     * A null list means every index is supported.
     */
    public final boolean isNotSupported(int index) {
        return this.notSupportedIndexes != null ? this.notSupportedIndexes.contains(index) : false;
    }

    public boolean isSeparateEnabled(int index) {
        View view = this.getSeparateView(index);
        return view == null ? false : view.isEnabled();
    }

    /**
     * Builds the child for a position without adding it; setOrientation also calls it, only to
     * take fresh layout params.
     */
    public IOSTextView createSeparateView(int index) {
        IOSTextView view = new IOSTextView(this.getContext());
        if (this.getOrientation() == VERTICAL) {
            // Zero size along the orientation with weight 1 splits the space equally among
            // segments.
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0F);
            layoutParams.gravity = Gravity.CENTER;
            if (index > 0) {
                layoutParams.topMargin = this.separatorWidth;
            }

            view.setLayoutParams(layoutParams);
        } else {
            LayoutParams layoutParams = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0F);
            layoutParams.gravity = Gravity.CENTER;
            if (index > 0) {
                layoutParams.leftMargin = this.separatorWidth;
            }

            view.setLayoutParams(layoutParams);
        }
        // Text starts white and the lighting colors tint it per state. A pressed color of 0 makes
        // IOSTextView skip the pressed state.
        view.setHeight(this.segmentHeight);
        view.setTextColor(Color.WHITE);
        view.setLightingColorNormal(this.foregroundNormal);
        view.setLightingColorPressed(0);
        view.setLightingColorSelected(this.foregroundSelected);
        view.setGravity(Gravity.CENTER);
        view.setSelected(false);
        // A position marked not supported at creation gets no click listener, so it reports no
        // taps.
        if (!this.isNotSupported(index)) {
            view.setOnClickListener(this);
        }
        view.setSingleLine(false);
        this.applyTextSize(view);

        view.setVisibility(VISIBLE);

        return view;
    }

    /** Sets a segment's padding and text size from segmentHeight and textSize. */
    @SuppressLint({"RestrictedApi"})
    private void applyTextSize(IOSTextView view) {
        // A quarter of the spare height goes above and a quarter below the text; example: a height
        // of 96px and text of 32px give 16px top and bottom.
        int padding = (this.segmentHeight - this.textSize) / 4;
        view.setPadding(1, padding, 1, padding);
        // Uniform auto-size, type 1, is used only with a positive text size on API 27 or later;
        // the last argument 0 is the pixel unit.
        if (this.textSize > 0 && Build.VERSION.SDK_INT >= 27) {
            TextViewCompat.setAutoSizeTextTypeWithDefaults(view, 1);
            // auto-size from 1px up to the configured text size
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(view
                    , 1
                    , this.textSize
                    , view.getAutoSizeStepGranularity()
                    , 0);
        } else {
            // Otherwise auto-size is turned off, type 0, so the fixed pixel size holds.
            TextViewCompat.setAutoSizeTextTypeWithDefaults(view, 0);
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textSize);
        }
    }

    public Drawable createBackground(int index) {
        int radius = this.getResources().getDimensionPixelSize(R.dimen.iOS_segment_corner_radius);
        // The same radius in all eight values rounds all four corners of each segment.
        float[] radii = new float[]{(float)radius, (float)radius, (float)radius, (float)radius, (float)radius, (float)radius, (float)radius, (float)radius};
        RoundRectShape shape = new RoundRectShape(radii, null, null);
        ShapeDrawable drawableSelected = new ShapeDrawable(shape);
        // A not-supported segment gets one flat color for every state.
        if (this.isNotSupported(index)) {
            drawableSelected.getPaint().setColor(this.backgroundNotSupported);
            return drawableSelected;
        } else {
            drawableSelected.getPaint().setColor(this.backgroundSelected);
            ShapeDrawable drawableUnselected = new ShapeDrawable(shape);
            drawableUnselected.getPaint().setColor(this.backgroundNormal);
            StateListDrawable drawable = new StateListDrawable();
            // Selected is added first because a StateListDrawable uses the first matching entry,
            // and the empty set matches any state.
            drawable.addState(SELECTED_STATE_SET, drawableSelected);
            drawable.addState(EMPTY_STATE_SET, drawableUnselected);
            return drawable;
        }
    }
}
