/*
 * Supplies the about screen's base class with the app icon drawable and a bold default typeface,
 * passing 0 to its constructor.
 */
package com.syrovia.myshop.ui.activity;

import android.graphics.Typeface;

import com.syrovia.view.AboutActivity2;

import com.syrovia.myshop.R;

/**
 * 关于界面
 */
public final class AboutActivity extends AboutActivity2 {

    public AboutActivity() {
        super(0);
    }

    @Override // AboutActivity2
    public int getAppIcon() {
        return R.drawable.app_icon;
    }

    @Override // com.syrovia.view.AboutActivity2
    public Typeface getAboutTypeface() {
        return Typeface.DEFAULT_BOLD;
    }
}
