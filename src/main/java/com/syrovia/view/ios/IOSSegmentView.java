/*
 * Builds a row or column of IOSTextView children, one per entry in the segments list, with at most
 * one of them selected through selectedIndex. The segments list is the source of truth.
 * setSegments, setSegmentCount, insert and remove change it, and then updateSegments adds or
 * removes child views to match, rewrites each child's text and state-list background, and drops
 * any selection that is out of range. Colours read from XML attributes in initAttributes feed both
 * the child backgrounds and the per-state colours passed to each child. A click on a child moves
 * the selection and notifies the OnChangedListener, while setSelectedIndex moves it silently.
 */
package com.syrovia.view.ios;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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

import com.syrovia.common.IntValue;
import com.syrovia.common.StringUtils;
import com.syrovia.myshop.R;
import com.syrovia.view.OpeProgressListener;
import com.syrovia.view.ResourceUtils;

import java.util.ArrayList;

public class IOSSegmentView extends LinearLayout implements View.OnClickListener, IOSSelectable {

    /**
     * Gap in pixels placed before every segment except the first. It is a left margin when the
     * layout is horizontal and a top margin when it is vertical.
     */
    public int seperatorWidth;
    public int siv_segmentTextSize;
    public int foregroundNormal;
    public int backgroundNormal;
    public int foregroundSelected;
    public int backgroundSelected;
    public int backgroundPressed;

    public int foregroundDisabled;
    /**
     * Index into segments of the selected segment, or -1 when none is selected. Insert and remove
     * shift it so that it keeps pointing at the same entry.
     */
    public int selectedIndex = -1;
    public OnChangedListener changedListener;
    public OpeProgressListener progressListener;
    /**
     * True while the layout background is the rounded shape built by createDefaultBackground, so
     * updateSegments knows to rebuild it in the current colour.
     */
    public boolean defaultBackground;

    /**
     * Segment texts in display order; after updateSegments, child view i shows entry i.
     */
    public final ArrayList<CharSequence> segments = new ArrayList<CharSequence>();

    public IOSSegmentView(Context context) {
        this(context, null);
    }

    public IOSSegmentView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initAttributes(context, attrs, 0);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public IOSSegmentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initAttributes(context, attrs, defStyle);
    }

    /**
     * Reads each size and colour from the IOSSegmentView styleable and falls back to the library
     * dimen and colour resources when an attribute is absent. It must run before setSegments
     * because createSegmentView and createSegmentDrawable read these fields.
     */
    private void initAttributes(Context context, AttributeSet attrs, int defStyle) {
        // Load attributes
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IOSSegmentView);

        final Resources r = getResources();
        int iSeperatorWidth = r.getDimensionPixelSize(R.dimen.iOS_segment_seperator_width);
        this.seperatorWidth = a.getDimensionPixelSize(R.styleable.IOSSegmentView_segmentSeperatorWidth, iSeperatorWidth);

        int defaultSegmentTextSize = r.getDimensionPixelSize(R.dimen.iOS_segment_text_size);
        siv_segmentTextSize = a.getDimensionPixelSize(R.styleable.IOSSegmentView_segmentTextSize, defaultSegmentTextSize);

        int defaultForegroundNormal = r.getColor(R.color.iOS_segmentForegroundNormal);
        int defaultBackgroundNormal = r.getColor(R.color.iOS_segmentBackgroundNormal);
        int defaultForegroundSelected = r.getColor(R.color.iOS_segmentForegroundSelected);
        int defaultBackgroundSelected = r.getColor(R.color.iOS_segmentBackgroundSelected);

        int defaultBackgroundPressed = r.getColor(R.color.iOS_segmentBackgroundPressed);
        int defaultForegroundDisabled = r.getColor(R.color.iOS_segmentForegroundDisabled);

        foregroundNormal = a.getColor(R.styleable.IOSSegmentView_segmentForegroundNormal, defaultForegroundNormal);
        backgroundNormal = a.getColor(R.styleable.IOSSegmentView_segmentBackgroundNormal, defaultBackgroundNormal);
        foregroundSelected = a.getColor(R.styleable.IOSSegmentView_segmentForegroundSelected, defaultForegroundSelected);
        backgroundSelected = a.getColor(R.styleable.IOSSegmentView_segmentBackgroundSelected, defaultBackgroundSelected);
        backgroundPressed = a.getColor(R.styleable.IOSSegmentView_segmentBackgroundPressed, defaultBackgroundPressed);
        foregroundDisabled = a.getColor(R.styleable.IOSSegmentView_segmentForegroundDisabled, defaultForegroundDisabled);

        // A left padding of zero or less counts as unset, and then all four sides get the border
        // width so the background shows as a frame around the segments.
        if (getPaddingLeft() <= 0) {
            int borderWidth = r.getDimensionPixelSize(R.dimen.iOS_segment_border_width);
            setPadding(borderWidth, borderWidth, borderWidth, borderWidth);
        }

        // Passing null goes through setBackgroundDrawable, which installs the rounded default and
        // sets defaultBackground; a background given in XML is kept.
        if (getBackground() == null) {
            setBackground(null);
        }

        // When the content list attribute is missing, getString gives null, which
        // setSegments(String) treats like an empty string, leaving no segments.
        setSegments(a.getString(R.styleable.IOSSegmentView_segmentContentList));

        a.recycle();
    }

    /**
     * Fills a rectangle whose eight corner radii are all equal with backgroundSelected. Together
     * with the border padding, this colour shows around the segments and in the separator gaps
     * between them.
     */
    public Drawable createDefaultBackground() {
        float cornerRadius = getResources().getDimensionPixelSize(R.dimen.iOS_segment_corner_radius);
        float[] radii = { cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius };
        ShapeDrawable d = new ShapeDrawable(new RoundRectShape(radii, null, null));
        d.getPaint().setColor(backgroundSelected);
        return d;
    }

    /**
     * Makes a child that takes an equal share of the main axis (zero length, weight 1) and fills
     * the cross axis. pos only decides whether the separator margin is added: for three segments
     * the margins are 0, w, w. The text colour is white, and the per-state colours go to the
     * IOSTextView lighting setters, with 0 for pressed.
     */
    public IOSTextView createSegmentView(int pos) {
        IOSTextView iosTextView = new IOSTextView(getContext());
        if (getOrientation() == VERTICAL) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1);
            lp.gravity = Gravity.CENTER;
            if (pos > 0) {
                lp.topMargin = seperatorWidth;
            }
            iosTextView.setLayoutParams(lp);
        } else {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            lp.gravity = Gravity.CENTER;
            if (pos > 0) {
                lp.leftMargin = seperatorWidth;
            }
            iosTextView.setLayoutParams(lp);
        }
        // A text size of zero or less keeps the IOSTextView default size.
        if (siv_segmentTextSize > 0) {
            iosTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, siv_segmentTextSize);
        }
        iosTextView.setTextColor(Color.WHITE);
        iosTextView.setLightingColorNormal(foregroundNormal);
        iosTextView.setLightingColorPressed(0);
        iosTextView.setLightingColorSelected(foregroundSelected);
        iosTextView.setLightingColorDisabled(foregroundDisabled);
        iosTextView.setGravity(Gravity.CENTER);
        iosTextView.setSelected(false);
        // Every child reports clicks to this view's onClick, which finds the child's position with
        // indexOfChild.
        iosTextView.setOnClickListener(this);
        iosTextView.setSingleLine(true);
        iosTextView.setVisibility(VISIBLE);
        return iosTextView;
    }

    /**
     * Picks a type by position: 0 for the first segment, 2 for the last, 1 for any middle one.
     * Middle segments get plain rectangles, and the end segments round only their outer corners.
     * With three horizontal segments, position 0 rounds top-left and bottom-left, position 1 stays
     * square, and position 2 rounds top-right and bottom-right (2+1 >= 3). A single segment is
     * type 0 with count 1, so it rounds all four corners.
     */
    public Drawable createSegmentDrawable(int pos) {
        int segmentType;
        if (pos <= 0) {
            segmentType = 0;
        } else if (pos + 1 >= getSegmentCount()) {
            segmentType = 2;
        } else {
            segmentType = 1;
        }
        Drawable d;
        Drawable pd;
        Drawable nd;
        if (segmentType == 1) {
            d = new ColorDrawable(backgroundSelected);
            pd = new ColorDrawable(backgroundPressed);
            nd = new ColorDrawable(backgroundNormal);
        } else {
            int cornerRadius = getResources().getDimensionPixelSize(R.dimen.iOS_segment_corner_radius);
            float[] radii;
            if (segmentType == 0 && getSegmentCount() <= 1) {
                radii = new float[] { cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius };
            } else if (segmentType == 0) {
                if (getOrientation() == VERTICAL) {
                    radii = new float[] { cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0, 0, 0, 0 };
                } else {
                    radii = new float[] { cornerRadius, cornerRadius, 0, 0, 0, 0, cornerRadius, cornerRadius };
                }
            } else {
                if (getOrientation() == VERTICAL) {
                    radii = new float[] { 0, 0, 0, 0, cornerRadius, cornerRadius, cornerRadius, cornerRadius };
                } else {
                    radii = new float[] { 0, 0, cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0, 0 };
                }
            }

            RoundRectShape roundRect = new RoundRectShape(radii, null, null);

            d = new ShapeDrawable(roundRect);
            ((ShapeDrawable) d).getPaint().setColor(backgroundSelected);

            pd = new ShapeDrawable(roundRect);
            ((ShapeDrawable) pd).getPaint().setColor(backgroundPressed);

            nd = new ShapeDrawable(roundRect);
            ((ShapeDrawable) nd).getPaint().setColor(backgroundNormal);
        }
        // StateListDrawable uses the first entry that matches, so a selected segment keeps the
        // selected colour even while pressed. The empty set goes last and catches every other
        // state.
        StateListDrawable states = new StateListDrawable();
        states.addState(SELECTED_STATE_SET, d);
        states.addState(PRESSED_STATE_SET, pd);
        states.addState(EMPTY_STATE_SET, nd);
        return states;

    }

    public int getBackgroundNormal() {
        return backgroundNormal;
    }

    public int getBackgroundPressed() {
        return backgroundPressed;
    }

    public int getBackgroundSelected() {
        return backgroundSelected;
    }

    public int getForegroundDisabled() {
        return foregroundDisabled;
    }

    public int getForegroundNormal() {
        return foregroundNormal;
    }

    public int getForegroundSelected() {
        return foregroundSelected;
    }

    /**
     * Counts entries in segments, not child views; updateSegments brings the two back into step.
     */
    public int getSegmentCount() {
        return segments.size();
    }

    public int getTagIndex(Object tag) {
        return indexOfTag(tag);
    }

    /**
     * Ignores views that are not children and clicks on the segment that is already selected, so
     * the listener fires only on a real change. The old index passed to the listener is -1 when
     * nothing was selected before.
     */
    @Override
    public void onClick(View view) {
        int index = indexOfChild(view);
        if (index < 0 || index == selectedIndex) {
            return;
        }

        if (selectedIndex >= 0) {
            setSegmentSelected(selectedIndex, false);
        }

        int oldIndex = selectedIndex;
        selectedIndex = index;
        setSegmentSelected(selectedIndex, true);

        // 通知事件发生改变。
        if (changedListener != null) {
            changedListener.onSeparateChanged(this, oldIndex, selectedIndex, UIAction.UIClick);
        }

    }

    /**
     * Returns null for an index outside the children, so callers such as setSegmentEnabled and
     * isSegmentEnabled skip bad indices.
     */
    public IOSTextView getSegmentView(int segmentIndex) {
        if (segmentIndex < 0 || segmentIndex >= getChildCount()) {
            return null;
        }

        return (IOSTextView) getChildAt(segmentIndex);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Linear search using equals on the stored entries. The first of several equal texts wins, and
     * the result is -1 when none matches, including for null.
     */
    public int indexOfText(CharSequence text) {
        for (int i = 0; i < getSegmentCount(); i++) {
            if (segments.get(i).equals(text)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Looks up a view by the tag set in insertSegmentWithTag and converts it to a child position;
     * the result is -1 when no view carries the tag.
     */
    public int indexOfTag(Object tag) {
        View v = findViewWithTag(tag);
        if (v == null) {
            return -1;
        }

        return indexOfChild(v);
    }

    /**
     * Relies on selectedIndex staying inside segments; updateSegments and removeSegment reset it
     * when it would fall out of range.
     */
    public CharSequence getSelectedText() {
        if (selectedIndex < 0) {
            return null;
        }

        return segments.get(selectedIndex);
    }

    /**
     * Routed through setBackgroundDrawable so that null also produces the rounded default on this
     * path.
     */
    @Override
    public void setBackground(Drawable d) {
        setBackgroundDrawable(d);
    }

    /**
     * A plain colour replaces the rounded default, so updateSegments stops rebuilding it.
     */
    @Override
    public void setBackgroundColor(int color) {
        defaultBackground = false;
        super.setBackgroundColor(color);
    }

    /**
     * Null means "use the default": build the rounded backgroundSelected shape and record that it
     * is the default.
     */
    @Override
    public void setBackgroundDrawable(Drawable d) {
        if (d == null) {
            defaultBackground = true;
            d = createDefaultBackground();
        } else {
            defaultBackground = false;
        }

        super.setBackgroundDrawable(d);
    }

    /**
     * Each background setter returns early for an unchanged colour. Otherwise it calls
     * updateSegments, because the colours are baked into newly built drawables for every child.
     */
    public void setBackgroundNormal(int backgroundNormal) {
        if (this.backgroundNormal == backgroundNormal) {
            return;
        }

        this.backgroundNormal = backgroundNormal;

        updateSegments();
    }

    public void setBackgroundPressed(int backgroundPressed) {
        if (this.backgroundPressed == backgroundPressed) {
            return;
        }

        this.backgroundPressed = backgroundPressed;

        updateSegments();
    }

    public void setBackgroundSelected(int backgroundSelected) {
        if (this.backgroundSelected == backgroundSelected) {
            return;
        }

        this.backgroundSelected = backgroundSelected;

        updateSegments();
    }

    /**
     * The border is simply equal padding on all sides, which lets the layout background show
     * around the children.
     */
    public void setBorderWidth(int borderWidth) {
        setPadding(borderWidth, borderWidth, borderWidth, borderWidth);
    }

    /**
     * Foreground colours live on the children, so they are pushed to each existing IOSTextView
     * without rebuilding backgrounds; children created later get them in createSegmentView.
     */
    public void setForegroundDisabled(int foregroundDisabled) {
        if (this.foregroundDisabled == foregroundDisabled) {
            return;
        }

        this.foregroundDisabled = foregroundDisabled;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            ((IOSTextView) getChildAt(i)).setLightingColorDisabled(foregroundDisabled);
        }
    }

    public void setForegroundNormal(int foregroundNormal) {
        if (this.foregroundNormal == foregroundNormal) {
            return;
        }

        this.foregroundNormal = foregroundNormal;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            ((IOSTextView) getChildAt(i)).setLightingColorNormal(foregroundNormal);
        }
    }

    public void setForegroundSelected(int foregroundSelected) {
        if (this.foregroundSelected == foregroundSelected) {
            return;
        }

        this.foregroundSelected = foregroundSelected;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            ((IOSTextView) getChildAt(i)).setLightingColorSelected(foregroundSelected);
        }
    }

    public void setOnChangedListener(OnChangedListener listener) {
        changedListener = listener;
    }

    public void setOpeProgressListener(OpeProgressListener listener) {
        progressListener = listener;
    }

    @Override
    public void setOrientation(int orientation) {
        super.setOrientation(orientation);

        // The LinearLayout constructor can call this before the fields of this class exist.
        if (segments == null) {
            return;
        }

        // Children keep layout params from the old orientation, so give each one new params.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setLayoutParams(createSegmentView(i).getLayoutParams());
        }

        // Backgrounds are rebuilt because the corner rounding of the end segments differs between
        // the two orientations.
        updateSegments();

        invalidate();
    }

    /**
     * Trims from the end, or pads with empty texts, until the list has count entries; a count of
     * zero or less clears everything. Going from three segments to five adds two empty texts, and
     * a single updateSegments call then creates the two children.
     */
    public void setSegmentCount(int count) {
        if (count <= 0) {
            clearSegments();
        } else if (getSegmentCount() != count) {
            while (getSegmentCount() > count) {
                segments.remove(getSegmentCount() - 1);
            }

            while (getSegmentCount() < count) {
                segments.add("");
            }

            updateSegments();
        }
    }

    /**
     * Disabling the selected segment also clears the selection, and the listener is not told.
     */
    public void setSegmentEnabled(int segmentIndex, boolean enabled) {
        View v = getSegmentView(segmentIndex);
        if (v == null) {
            return;
        }

        v.setEnabled(enabled);

        if (!enabled) {
            if (segmentIndex == getSelectedIndex()) {
                setSelectedIndex(-1);
            }
        }
    }

    // 参数设置成所需要设置的对象
    public void setSegments(Object obj) {
        // Dispatches on the runtime type. A String is split, an Integer is passed to
        // ResourceUtils.getString, an IntValue goes through ResourceUtils.getValueString, and
        // arrays and Iterables are copied. Anything else, including null, clears the segments.
        if (obj instanceof String) {
            setSegments((String) obj);
        } else if (obj instanceof Integer) {
            setSegments(ResourceUtils.getString((Integer) obj));
        } else if (obj instanceof IntValue) {
            setSegments(ResourceUtils.getValueString(((IntValue) obj).value));
        } else if (obj instanceof CharSequence[]) {
            setSegments((CharSequence[]) obj);
        } else if (obj instanceof Iterable<?>) {
            setSegments((Iterable<?>) obj);
        } else {
            setSegments("");
        }
    }

    /**
     * An empty or null string gives no segments; otherwise StringUtils.split decides how the text
     * is divided.
     */
    public void setSegments(String strSegments) {
        if (TextUtils.isEmpty(strSegments)) {
            setSegments(new String[0]);
        } else {
            setSegments(StringUtils.split(strSegments));
        }
    }

    /**
     * Null entries are skipped, so the count can be smaller than the array length. The selection
     * is not reset here; updateSegments only clears it when it falls past the end.
     */
    public void setSegments(CharSequence[] arrSegments) {
        segments.clear();
        if (arrSegments != null) {
            for (CharSequence seq : arrSegments) {
                if (seq != null) {
                    segments.add(seq);
                }
            }
        }

        updateSegments();
    }

    /**
     * Each non-null element is stored as its toString text.
     */
    public void setSegments(Iterable<?> i) {
        segments.clear();
        if (i != null) {
            for (Object seq : i) {
                if (seq != null) {
                    segments.add(seq.toString());
                }
            }
        }

        updateSegments();
    }

    /**
     * Only the children after the first carry the separator margin, so the loop starts at 1.
     */
    public void setSeperatorWidth(int seperatorWidth) {
        if (this.seperatorWidth == seperatorWidth) {
            return;
        }

        this.seperatorWidth = seperatorWidth;

        int count = getChildCount();
        for (int i = 1; i < count; i++) {
            View v = getChildAt(i);
            LayoutParams lp = (LayoutParams) v.getLayoutParams();
            if (getOrientation() == VERTICAL) {
                lp.topMargin = seperatorWidth;
            } else {
                lp.leftMargin = seperatorWidth;
            }

            v.setLayoutParams(lp);
        }
    }

    /**
     * Indices at or beyond the count are ignored and the current selection is kept, while any
     * negative index clears the selection. With three segments and index 1 selected, 5 changes
     * nothing and -4 clears it. The method does nothing when the selection would stay the same,
     * and unlike onClick it never calls the listener.
     */
    public void setSelectedIndex(int index) {
        if (index >= getSegmentCount()) {
            return;
        }

        if (index < 0) {
            if (selectedIndex < 0) {
                return;
            }
            index = -1;
        } else {
            if (selectedIndex == index) {
                return;
            }
        }

        if (selectedIndex >= 0) {
            setSegmentSelected(selectedIndex, false);
        }

        selectedIndex = index;

        if (selectedIndex >= 0) {
            setSegmentSelected(selectedIndex, true);
        }
    }

    public void setSelectedTag(Object tag) {
        setSelectedIndex(indexOfTag(tag));
    }

    public void setSelectedText(CharSequence selectedText) {
        setSelectedIndex(indexOfText(selectedText));
    }

    /**
     * The bounds check uses the segment count, which equals the child count once updateSegments
     * has run.
     */
    public void setSegmentSelected(int segmentIndex, boolean selected) {
        if (segmentIndex < 0 || segmentIndex >= getSegmentCount()) {
            return;
        }

        getChildAt(segmentIndex).setSelected(selected);
    }

    /**
     * Appends missing children at the end and removes surplus ones from the end. Every child then
     * gets its text and a fresh background for its position, because adding or removing one
     * segment changes which segments are first, middle or last. Going from two segments to three
     * turns the old last segment into a middle one, so its rounded corners must be replaced.
     */
    public void updateSegments() {
        int segmentCount = getSegmentCount();
        int viewCount = getChildCount();
        if (segmentCount != viewCount) {
            while (viewCount < segmentCount) {
                addView(createSegmentView(viewCount++));
            }

            while (viewCount > segmentCount) {
                removeView(getChildAt(--viewCount));
            }
        }

        for (int index = 0; index < segmentCount; index++) {
            IOSTextView v = (IOSTextView) getChildAt(index);
            v.setText(segments.get(index));
            v.setBackgroundDrawable(createSegmentDrawable(index));
        }

        // Clears a selection past the end, for example when the list shrank from five entries to
        // two while index 4 was selected.
        if (selectedIndex >= getSegmentCount()) {
            setSelectedIndex(-1);
        }

        // When the default background is in use, passing null goes through setBackgroundDrawable
        // and rebuilds the default rounded background in the current backgroundSelected colour.
        if (defaultBackground) {
            setBackground(null);
        }
    }

    public int getSeperatorWidth() {
        return seperatorWidth;
    }

    public IOSTextView addSegment(CharSequence segment) {
        return addSegmentWithTag(segment, null);
    }

    public IOSTextView addSegmentWithTag(CharSequence segment, Object tag) {
        return insertSegmentWithTag(getSegmentCount(), segment, tag);
    }

    public void clearSegments() {
        segments.clear();
        updateSegments();
    }

    public IOSTextView insertSegment(int index, CharSequence segment) {
        return insertSegmentWithTag(index, segment, null);
    }

    /**
     * Adds the child at index itself so the tag stays with that view; updateSegments then finds
     * equal counts and only refreshes texts and backgrounds. A selection at or after index moves
     * up by one to follow its segment. The index must lie between 0 and the count, since
     * ArrayList.add throws otherwise, and a null segment adds nothing and returns null.
     */
    public IOSTextView insertSegmentWithTag(int index, CharSequence segment, Object tag) {
        if (segment == null) {
            return null;
        }

        segments.add(index, segment);
        if (selectedIndex >= index) {
            selectedIndex++;
        }

        IOSTextView iosTextView = createSegmentView(index);
        iosTextView.setTag(tag);
        addView(iosTextView, index);

        updateSegments();

        return iosTextView;
    }

    public boolean isSegmentEnabled(int segmentIndex) {
        IOSTextView v = getSegmentView(segmentIndex);
        return v == null ? false : v.isEnabled();
    }

    /**
     * Removes the text and the child together so the counts stay equal. A selection after the
     * removed index shifts down by one, and removing the selected segment clears the selection
     * without notifying the listener.
     */
    public void removeSegment(int index) {
        if (index < 0 || index >= getSegmentCount()) {
            return;
        }

        segments.remove(index);
        removeViewAt(index);
        if (index < selectedIndex) {
            selectedIndex--;
        } else if (index == selectedIndex) {
            selectedIndex = -1;
        }

        updateSegments();
    }
}
