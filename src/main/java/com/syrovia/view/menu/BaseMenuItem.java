/*
 * Abstract base for decorative list rows whose isEnabled and isClickable both return false. Its
 * constructors pass the icon, the name and an optional value straight to MenuItem2.
 */
package com.syrovia.view.menu;

/**
 * 基础的栏目项
 */
public abstract class BaseMenuItem extends MenuItem2 {
    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public boolean isClickable() {
        return false;
    }

    public BaseMenuItem(Object beginIcon, Object name) {
        super(beginIcon, name);
    }

    public BaseMenuItem(Object beginIcon, Object name, Object value) {
        super(beginIcon, name, value);
    }

    public BaseMenuItem(Object beginIcon, Object name, int unused) {
        super(beginIcon, name);
    }
}
