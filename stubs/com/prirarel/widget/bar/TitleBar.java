// Stand-in for TitleBar (renamed into this tree as com.prirarel.widget.bar): a bar with a left
// view (back icon and text), a centred title and a right view, styled by the default
// ITitleBarStyle; the layout's app:leftTitle, app:rightTitle and app:leftIcon set the side texts and replace the
// back icon, app:title gives the title. Without a title of its own it shows the hosting activity's label.
package com.prirarel.widget.bar;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import bar.TitleBarListener;
import res.R;

public class TitleBar extends FrameLayout {
    private static ITitleBarStyle sDefaultStyle = new ITitleBarStyle() {
    };

    private final TextView mLeftView;
    private final TextView mTitleView;
    private final TextView mRightView;
    private TitleBarListener mListener;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ITitleBarStyle style = sDefaultStyle;
        int padding = style.getChildPadding(context);

        mLeftView = new TextView(context);
        mLeftView.setGravity(Gravity.CENTER_VERTICAL);
        mLeftView.setPadding(padding, 0, padding, 0);
        mLeftView.setTextColor(style.getLeftTitleColor(context));
        mLeftView.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.getChildTextSize(context));
        mLeftView.setSingleLine(true);
        setLeftIcon(style.getBackButtonDrawable(context));

        mTitleView = new TextView(context);
        mTitleView.setGravity(Gravity.CENTER);
        mTitleView.setTextColor(style.getTitleColor(context));
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.getTitleSize(context));
        mTitleView.setSingleLine(true);
        mTitleView.setEllipsize(TextUtils.TruncateAt.END);

        mRightView = new TextView(context);
        mRightView.setGravity(Gravity.CENTER_VERTICAL);
        mRightView.setPadding(padding, 0, padding, 0);
        mRightView.setTextColor(style.getRightTitleColor(context));
        mRightView.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.getChildTextSize(context));
        mRightView.setSingleLine(true);

        int height = style.getTitleBarHeight(context);
        addView(mTitleView, new LayoutParams(LayoutParams.WRAP_CONTENT, height, Gravity.CENTER));
        addView(mLeftView, new LayoutParams(LayoutParams.WRAP_CONTENT, height, Gravity.START | Gravity.CENTER_VERTICAL));
        addView(mRightView, new LayoutParams(LayoutParams.WRAP_CONTENT, height, Gravity.END | Gravity.CENTER_VERTICAL));
        if (getBackground() == null) setBackground(style.getTitleBarBackground(context));

        mLeftView.setOnClickListener(v -> {
            if (mListener != null) mListener.onLeftClick(this);
        });
        mTitleView.setOnClickListener(v -> {
            if (mListener != null) mListener.onTitleClick(this);
        });
        mRightView.setOnClickListener(v -> {
            if (mListener != null) mListener.onRightClick(this);
        });

        CharSequence label = activityLabel(context);
        if (label != null) mTitleView.setText(label);
        // The layout's app:leftTitle and app:rightTitle name the side buttons (e.g. a screen's save);
        // app:leftIcon="@null" drops the back icon (e.g. on a tab).
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TitleBar);
        // Only title, leftTitle, rightTitle and leftIcon are read from the layout. Other
        // attributes the TitleBar library honours, such as app:titleColor or app:barStyle, have no
        // effect here.
        if (array.hasValue(R.styleable.TitleBar_title)) mTitleView.setText(array.getString(R.styleable.TitleBar_title));
        mLeftView.setText(array.getString(R.styleable.TitleBar_leftTitle));
        mRightView.setText(array.getString(R.styleable.TitleBar_rightTitle));
        array.recycle();
        int leftIcon = attrs == null ? -1 : attrs.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "leftIcon", -1);
        if (leftIcon != -1) setLeftIcon(leftIcon == 0 ? null : context.getDrawable(leftIcon));
    }

    public static void setDefaultStyle(ITitleBarStyle style) {
        if (style != null) sDefaultStyle = style;
    }

    public TitleBar setOnTitleBarListener(TitleBarListener listener) {
        this.mListener = listener;
        return this;
    }

    public TitleBar setTitle(CharSequence title) {
        mTitleView.setText(title);
        return this;
    }

    public TitleBar setTitle(int id) {
        return setTitle(getResources().getString(id));
    }

    public CharSequence getTitle() {
        return mTitleView.getText();
    }

    public TitleBar setLeftTitle(CharSequence title) {
        mLeftView.setText(title);
        return this;
    }

    public TitleBar setLeftIcon(Drawable drawable) {
        if (drawable != null && drawable.getBounds().isEmpty()) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        mLeftView.setCompoundDrawablesRelative(drawable, null, null, null);
        return this;
    }

    public TitleBar setRightTitle(CharSequence title) {
        mRightView.setText(title);
        return this;
    }

    public TitleBar setRightTitle(int id) {
        return setRightTitle(getResources().getString(id));
    }

    public TextView getLeftView() {
        return mLeftView;
    }

    public TextView getTitleView() {
        return mTitleView;
    }

    public TextView getRightView() {
        return mRightView;
    }

    private static CharSequence activityLabel(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                try {
                    ActivityInfo info = activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0);
                    if (info.labelRes != 0 || info.nonLocalizedLabel != null) {
                        CharSequence label = info.loadLabel(activity.getPackageManager());
                        // The application's label is not a screen title.
                        CharSequence appLabel = activity.getApplicationInfo().loadLabel(activity.getPackageManager());
                        if (label != null && !TextUtils.equals(label, appLabel)) return label;
                    }
                } catch (PackageManager.NameNotFoundException | RuntimeException ignored) {
                }
                return null;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
