package com.syrovia.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.LinearLayout;

/**
 * A layout that acts like a check button.
 */
@SuppressLint("NewApi")
public class DzCheckableLayout extends LinearLayout implements Checkable {
	
	/**
	 * Checked state lives in the child with id iv_checkable, not in the layout itself.
	 */
	public DzCheckableLayout(Context context)
	{
		this(context, null);
	}

	public DzCheckableLayout(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public DzCheckableLayout(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}

	/**
	 * Returns null when the child is missing or not Checkable, because the failed cast is caught.
	 * Then isChecked is false and setChecked and toggle do nothing.
	 */
	public Checkable findCheckable()
	{
		try {
			return (Checkable) findViewById(R.id.iv_checkable);
		} catch (Throwable e) {
			return null;
		}
	}

    /**
     * Indicates whether the checkable for this layout is currently checked.
     * 
     * @return True if the checkable is checked, false otherwise.
     */
    @Override
    public boolean isChecked() {
    	Checkable c = findCheckable();
		return (c != null) ? c.isChecked() : false;
    }

    /**
     * Changes the checked state of this layout.
     * 
     * @param checked True to check the layout, false to uncheck it.
     */
    @Override
    public void setChecked(boolean checked) {
    	Checkable c = findCheckable();
		if (c != null) {
			c.setChecked(checked);
		}
    }

    /**
     * Changes the checked state of this layout.
     */
    @Override
    public void toggle() {
    	Checkable c = findCheckable();
		if (c != null) {
			c.toggle();
		}
    }
    
}
