/*
 * Fragment base whose subclasses must redraw their content in the current language.
 */
package com.syrovia.view;

import androidx.fragment.app.Fragment;

public abstract class LanguageFragment extends Fragment {
    /**
     * 刷新内容视图的语言显示
     */
    public abstract void refreshContentWidthLanguage();
}
