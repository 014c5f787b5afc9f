/*
 * Application base that installs DzBindingAdapter as the default data-binding component, then
 * hands over to initApplication.
 */
package com.syrovia.lib.view.activity;

import androidx.databinding.DataBindingUtil;

import com.syrovia.common.DzApplication;
import com.syrovia.lib.dzviewmodel.adapter.DzBindingAdapter;

public abstract class DzModelApplication extends DzApplication {
    // +VV: Application life cycle
    @Override
    public void onCreate() {
        super.onCreate();
        // Must come before initApplication so any binding created during subclass setup uses this
        // component.
        DataBindingUtil.setDefaultComponent(new DzBindingAdapter());

        initApplication();
    }

    // +VV: unit functions

    /**
     * 子类在设置好数据绑定组件之后进行自身的初始化
     */
    public abstract void initApplication() ;
}
