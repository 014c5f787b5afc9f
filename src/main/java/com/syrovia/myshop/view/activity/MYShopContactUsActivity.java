/*
 * Contact screen built on the inherited about-us screen. It hides the address row and the title,
 * shows a back button, and takes its padding from the list-item height dimension resource.
 */
package com.syrovia.myshop.view.activity;

import android.view.View;

import app.core.view.ViewDimens;

import com.syrovia.myshop.R;
import com.syrovia.view.DzAboutUsActivity;

public class MYShopContactUsActivity extends DzAboutUsActivity {

    @Override
	public int getAddressVisibility() {
	    return View.GONE;
	}

    @Override
    public int getPaddingRes() {
        int view_horizontal_padding3 = ViewDimens.view_horizontal_padding3;
        return R.dimen.view_listitem_height;
    }

    @Override
    public boolean isTitleHidden() {
        return true;
    }

    @Override
    public boolean showBackButton() {
        return true;
    }
}
