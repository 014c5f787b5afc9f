/*
 * Declares the sixteen view references and the bindable TitleBarModel of a title-bar layout,
 * leaving setViewModel abstract. The constructor stores the views it is given and passes the
 * binding component, root and local field count up to ViewDataBinding.
 */
package com.syrovia.myshop.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import core.common.lib.title.TitleBarModel;

import com.syrovia.view.DzTextView;
import com.syrovia.view.ios.IOSImageView;
import com.syrovia.view.ios.IOSTextView;

public abstract class LibLayoutTitleBindingBinding extends ViewDataBinding {

    /**
     * Each view field is final and set once in the constructor, so callers reach views directly
     * without looking them up by id.
     */
    @NonNull
    public final IOSImageView leftIcon;

    @NonNull
    public final IOSTextView subtitleText;

    @NonNull
    public final FrameLayout container;

    @NonNull
    public final LinearLayout layout;

    @NonNull
    public final LinearLayout leftContainer;

    @NonNull
    public final IOSImageView rightIcon;

    @NonNull
    public final DzTextView titleView;

    @NonNull
    public final IOSImageView leftAction;

    @NonNull
    public final IOSImageView rightAction;

    @NonNull
    public final IOSImageView moreIcon;

    @NonNull
    public final LinearLayout leftGroup;

    @NonNull
    public final LinearLayout centerGroup;

    @NonNull
    public final LinearLayout rightGroup;

    @NonNull
    public final IOSTextView leftText;

    @NonNull
    public final IOSTextView centerText;

    @NonNull
    public final IOSTextView rightText;

    @Bindable
    public TitleBarModel mViewModel;

    /**
     * The parameter order must match the caller's, since many neighbouring views share a type and
     * a swapped pair would still compile.
     */
    public LibLayoutTitleBindingBinding(Object _bindingComponent, View _root, int _localFieldCount, IOSImageView leftIcon, IOSTextView subtitleText, FrameLayout container, LinearLayout layout, LinearLayout leftContainer, IOSImageView rightIcon, DzTextView titleView, IOSImageView leftAction, IOSImageView rightAction, IOSImageView moreIcon, LinearLayout leftGroup, LinearLayout centerGroup, LinearLayout rightGroup, IOSTextView leftText, IOSTextView centerText, IOSTextView rightText) {
        super(_bindingComponent, _root, _localFieldCount);
          this.leftIcon = leftIcon;
          this.subtitleText = subtitleText;
          this.container = container;
          this.layout = layout;
          this.leftContainer = leftContainer;
          this.rightIcon = rightIcon;
          this.titleView = titleView;
          this.leftAction = leftAction;
          this.rightAction = rightAction;
          this.moreIcon = moreIcon;
          this.leftGroup = leftGroup;
          this.centerGroup = centerGroup;
          this.rightGroup = rightGroup;
          this.leftText = leftText;
          this.centerText = centerText;
          this.rightText = rightText;
    }

    public abstract void setViewModel(@Nullable TitleBarModel ViewModel);

}
