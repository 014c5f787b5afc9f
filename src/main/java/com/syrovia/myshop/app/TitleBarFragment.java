/*
 * Base fragment that wires a title bar and an optional immersive status bar. Once the view exists,
 * acquireTitleBar makes the bar from it with createTitleBar, caches it until onDestroyView, and
 * the fragment becomes its click listener. Only when a subclass returns true from
 * isStatusBarEnabled is an ImmersionBar config built (createStatusBarConfig, cached by
 * getStatusBarConfig) and applied, both in onViewCreated and again on every onResume. In that case
 * the title bar is also handed to ImmersionBar.setTitleBar.
 */
package com.syrovia.myshop.app;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import action.ImmersionHost;

import bar.TitleBarListener;

import com.gyf.immersionbar.ImmersionBar;
import com.prirarel.widget.bar.TitleBar;

import res.R;

/**
 * Fragment with a title bar: the bar takes the status-bar height and its clicks come here.
 */
public abstract class TitleBarFragment<A extends AppActivity> extends AppFragment<A>
        implements TitleBarListener, ImmersionHost {

    private TitleBar mTitleBar;
    private ImmersionBar mImmersionBar;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TitleBar titleBar = acquireTitleBar();
        if (titleBar != null) {
            titleBar.setOnTitleBarListener(this);
        }
        if (isStatusBarEnabled()) {
            getStatusBarConfig().init();
            if (titleBar != null) {
                ImmersionBar.setTitleBar(this, titleBar);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isStatusBarEnabled()) {
            getStatusBarConfig().init();
        }
    }

    /**
     * Off by default: the host activity's status bar applies unless a fragment turns it on.
     */
    public boolean isStatusBarEnabled() {
        return false;
    }

    public boolean isStatusBarDarkFont() {
        return getAttachActivity().isStatusBarDarkFont();
    }

    @NonNull
    public ImmersionBar createStatusBarConfig() {
        return ImmersionBar.with(this)
                .statusBarDarkFont(isStatusBarDarkFont(), 0.2f)
                .navigationBarColor(R.color.DZ_BACKGROUND_COLOR)
                .autoDarkModeEnable(true, 0.2f);
    }

    @NonNull
    public ImmersionBar getStatusBarConfig() {
        // Built once and then reused, so changes a subclass makes to the returned config are kept
        // across onResume calls.
        if (mImmersionBar == null) {
            mImmersionBar = createStatusBarConfig();
        }
        return mImmersionBar;
    }

    @Nullable
    @Override
    public View getImmersionTopView() {
        return acquireTitleBar();
    }

    @Nullable
    @Override
    public TitleBar acquireTitleBar() {
        // Needs a view: before the view exists or after onDestroyView this returns null, and a
        // null result is not cached, so a later call tries again.
        if (mTitleBar == null && getView() != null) {
            mTitleBar = createTitleBar(getView());
        }
        return mTitleBar;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropped with the view so the next view makes a new bar; the ImmersionBar config is kept.
        mTitleBar = null;
    }
}
