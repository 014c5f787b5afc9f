/*
 * Title-bar activity that exits only on a second back press within two seconds of the first; the
 * first press shows a long toast naming the app and arms exitPending, and a main-thread task
 * posted for 2000 ms disarms it and cancels that toast. Title-bar setup hides the back icon, shows
 * back text only if shouldShowBackText() allows, and sets the app icon unless an iOS-style bar is
 * in use.
 */
package com.syrovia.view;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.syrovia.common.Logger;
import com.syrovia.common.PreferenceUtils;
import com.syrovia.common.ToastUtils;

/**
 * App主页面。
 */
public class ExitConfirmActivity extends BaseTitleActivity {
    /**
     * Static, so shared by every instance: seeded from the stored preference at class load, then
     * overwritten with hasIosTitleBar() on each initTitleBar.
     */
    public static boolean preferIosStyle = PreferenceUtils.getBoolean(R.string.dzview_prefer_iosstyle);

    public static boolean isPreferIosStyle() {
        return preferIosStyle;
    }

    @Override
    public void initTitleBar(Bundle savedInstanceState) {
        super.initTitleBar(savedInstanceState);

        View title_backIcon = ViewUtils.findView(this, R.id.title_backicon);
        if (title_backIcon != null) {
            title_backIcon.setVisibility(View.GONE);
        }
        View title_backText = ViewUtils.findView(this, R.id.title_backtext);
        if (title_backText != null) {
            if (!shouldShowBackText()) {
                title_backText.setVisibility(View.GONE);
            } else {
                title_backText.setVisibility(View.VISIBLE);
            }
        }
        preferIosStyle = hasIosTitleBar();
        if (!preferIosStyle) {
            setTitleMainIcon(R.mipmap.app_icon);
        }
    }

    /**
     * Returns false here; subclasses override it to keep the back text visible.
     */
    public boolean shouldShowBackText() {
        return false;
    }

    public boolean exitPending = false;

    @Override
    public void superBackPressed() {
        if (!exitPending) {
            exitPending = true;

            final Toast toast = ToastUtils.makeToast(this,
                    ResourceUtils.getFormattedString(R.string.dzview_back_quit_toast, ResourceUtils.getString(R.string.app_name)), Toast.LENGTH_LONG);
            ToastUtils.showToastWithTag(toast, this);

            // Trace: back at 0 s arms; back at 1.5 s exits; back at 2.5 s finds the flag cleared
            // and arms again.
            HandlerUtils.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    exitPending = false;
                    if (toast != null) {
                        toast.cancel();
                    }
                }
            }, 2000);

        } else {
            ToastUtils.cancelAnyToast();
            super.superBackPressed();
        }
    }

    @Override
    public boolean isUseToInitGlobalManager() {
        // The superclass result is discarded; this class always reports true.
        super.isUseToInitGlobalManager();
        return true;
    }

    @Override
    public void onDestroy() {
        ToastUtils.cancelAnyToast();
        Logger.main.close(2);
        super.onDestroy();
    }
}
