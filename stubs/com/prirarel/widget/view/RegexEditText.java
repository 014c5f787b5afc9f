// Stand-in for AndroidProject's RegexEditText (renamed into this tree as com.prirarel.widget.view):
// an input that only accepts text matching its regular expression (checked on each edit; an edit
// that would make the text stop matching is refused).
package com.prirarel.widget.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

public class RegexEditText extends AppCompatEditText implements InputFilter {
    private Pattern mPattern;

    public RegexEditText(Context context) {
        this(context, null);
    }

    public RegexEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    /**
     * XML attrs reach only the base class here, while AndroidProject's RegexEditText reads its
     * regex from XML attributes such as inputRegex and regexType.
     */
    public RegexEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Adds input type flags to the current ones. */
    public void addInputType(int type) {
        setInputType(getInputType() | type);
    }

    public String getInputRegex() {
        return mPattern == null ? null : mPattern.pattern();
    }

    public void setInputRegex(String regex) {
        if (regex == null || regex.isEmpty()) {
            mPattern = null;
            return;
        }
        mPattern = Pattern.compile(regex);
        List<InputFilter> filters = new ArrayList<>(Arrays.asList(getFilters()));
        if (!filters.contains(this)) {
            filters.add(this);
            setFilters(filters.toArray(new InputFilter[0]));
        }
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        if (mPattern == null) return null;
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length());
        if (result.isEmpty() || mPattern.matcher(result).matches()) return null;
        // Refuse the edit: keep the replaced text as it was.
        return dest.subSequence(dstart, dend);
    }
}
