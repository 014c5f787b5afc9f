/*
 * A minimal concrete AppActivity for tests: a layout id of 0 and empty init hooks let the base
 * class's dialog and broadcast handling run without any screen content.
 */
package com.syrovia.myshop.app;

/**
 * A bare AppActivity for tests: no layout, nothing to initialise.
 */
public class TestAppActivity extends AppActivity {

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void initView() {
    }

    @Override
    public void initData() {
    }
}
