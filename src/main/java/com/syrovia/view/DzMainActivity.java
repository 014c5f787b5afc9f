/*
 * Main-screen activity that adjusts the title bar to a light or dark background and needs two back
 * presses to leave. initTitleBar tints the back control and the title when the bar is light, hides
 * the back icon, shows the back text only in iOS style and otherwise puts the app icon on the
 * left. goBack shows a warning toast on the first press and performs the real back action on later
 * presses.
 */
package com.syrovia.view;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.graphics.drawable.DrawableCompat;

import app.support.ui.ObjectUtils;

import core.lib.common.ClickGuard;
import core.lib.common.ConfigUtils;
import core.lib.view.ActivityViews;
import core.lib.view.BackClickListener;
import core.lib.view.DimenUtils;
import core.lib.view.MainThreadHandler;
import core.lib.view.ToastRunnable;

import com.syrovia.common.DzBitmap;

public class DzMainActivity extends DzActivity {

    /**
     * Static, so shared by every instance. It starts from a string resource and is replaced by
     * hasIosTitleBar() each time initTitleBar runs.
     */
    public static boolean prefersIosStyle = ConfigUtils.parseBoolean(DimenUtils.getString(R.string.dzview_prefer_iosstyle));

    public boolean backPressedOnce = false;

    @Override
    public void initTitleBar(Bundle options) {
        View titleView = this.findViewById(R.id.title_main);
        if (titleView != null) ObjectUtils.applyTo(titleView, this);

        View backView = getTitleChild(R.id.title_main_left);
        // Only a back view that is not already clickable is recolored and given the back listener,
        // so a view with a listener set elsewhere is left alone.
        if (backView != null && !backView.isClickable()) {
            int clr = getTitleBarColor();
            int clr0 = DzBitmap.toGray(clr);
            // A gray value above 128 counts as a light bar, which gets the foreground_on_light
            // color so the content stays readable.
            if (clr0 > 128) {
                ImageView backicon = (ImageView)backView.findViewById(R.id.title_backicon);
                TextView backtext = (TextView)backView.findViewById(R.id.title_backtext);
                if (Build.VERSION.SDK_INT < 21) {
                    Drawable d = getResources().getDrawable(R.drawable.icon_title_back);
                    // Wrapping and mutating gives this view its own drawable state, so the tint
                    // does not spread to other users of the same resource.
                    d = DrawableCompat.wrap(d);
                    d.mutate();
                    DrawableCompat.setTint(d, DimenUtils.getColor(R.color.foreground_on_light));
                    backicon.setImageDrawable(d);
                    backicon.requestLayout();
                } else {
                    // API 21 and above support image tint lists directly.
                    backicon.setImageTintList(ColorStateList.valueOf(DimenUtils.getColor(R.color.foreground_on_light)));
                }
                backtext.setTextColor(DimenUtils.getColor(R.color.foreground_on_light));
            }
            backView.setOnClickListener(new BackClickListener(this));
        }

        TextView titleText = (TextView)getTitleChild(R.id.title_mainname);
        if (titleText != null) {
            int clr = getTitleBarColor();
            int clr0 = DzBitmap.toGray(clr);
            if (clr0 > 128) {
                titleText.setTextColor(DimenUtils.getColor(R.color.foreground_on_light));
            }
        }

        // Runs after the tinting above, so the back icon ends up GONE whatever its color.
        View backIcon = ActivityViews.findView(this, R.id.title_backicon);
        if (backIcon != null) backIcon.setVisibility(View.GONE);

        View backText = ActivityViews.findView(this, R.id.title_backtext);
        if (backText != null) {
            if (!usesIosStyle()) backText.setVisibility(View.GONE);
            else backText.setVisibility(View.VISIBLE);
        }

        prefersIosStyle = hasIosTitleBar();
        if (!prefersIosStyle) setLeftTitle(R.drawable.app_icon);
    }

    @Override
    public void goBack() {
        // The first press only warns the user; a ToastRunnable holding the toast is posted to run
        // after 2000 ms.
        if (!backPressedOnce) {
            backPressedOnce = true;
            String appName = DimenUtils.getString(R.string.app_name);
            String text = DimenUtils.getFormattedString(R.string.dzview_back_quit_toast, appName);
            Toast toast = ClickGuard.makeToast(this, text, Toast.LENGTH_LONG);
            ClickGuard.trackToast(toast, this);
            MainThreadHandler.getInstance().postDelayed(new ToastRunnable(this, toast), 2000);
        } else {
            ClickGuard.clearToasts();
            try {
                // If the dispatcher throws, the activity is finished directly.
                getOnBackPressedDispatcher().onBackPressed();
            } catch (Exception e) {
                finish();
            }
        }
    }

    @Override
    public void onDestroy() {
        ClickGuard.clearToasts();
        super.onDestroy();
    }

    @Override
    public boolean isSplash() {
        return true;
    }

    public boolean usesIosStyle() {
        return false;
    }

}
