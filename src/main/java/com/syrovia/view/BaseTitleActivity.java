/*
 * Serves as the base Activity for screens with a custom title bar, a stack of popup views and a
 * pluggable ActivityCallback that mirrors the lifecycle. The static start helpers put a callback
 * in pendingCallback. The onCreate of the next fresh (not restored) instance moves it into the
 * callback field and clears the static slot. From then on, lifecycle methods, finishOk,
 * finishCancelled and dispatchProgress forward to it until onDestroy drops it. Back presses go to
 * the popup stack first, then to the fragment back stack, then to default handling, while
 * Resources are cached with the app locale and a font scale of 1 and system bar colors come from
 * preferences.
 */
package com.syrovia.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.TaskStackBuilder;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.LocaleList;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.ActionMode;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.syrovia.common.AppContext;
import com.syrovia.common.BitmapUtils;
import com.syrovia.common.Logger;
import com.syrovia.common.PreferenceUtils;
import com.syrovia.common.ReflectUtils;
import com.syrovia.common.StringUtils;
import com.syrovia.common.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import app.dialog2.ImageTinter;

/**
 * 带标题栏、弹出视图和生命周期扩展回调的 Activity 基类
 */
@SuppressLint({"HandlerLeak", "NewApi"})
public abstract class BaseTitleActivity extends DzActivity implements View.OnClickListener {

    // Debug output throughout the class is guarded by LOG.isDebugEnabled(), so the format
    // arguments are not built when debug logging is off.
    public static final Logger LOG = Logger.getLogger("DzActivity");

    public static final boolean DEBUG = false;

    // Initial delay before popBackStackThenRun first checks fragment states; every later check is
    // posted 10 ms after the previous one.
    public static final long POST_DELAY_MS = 50L;

    /**
     * Activity 的扩展回调，默认实现不做任何处理
     */
    public static class ActivityCallback {

        /**
         * Every hook below is a no-op or returns a neutral value (-1, false or null), so a
         * subclass overrides only the hooks it needs.
         */
        public ActivityCallback() {
        }

        /**
         * The int argument is not read; ActivityCallbackDelegate calls this form from its
         * constructor.
         */
        public ActivityCallback(int ignored) {
        }

        /**
         * Activity 创建时调用
         */
        public void onCreate(BaseTitleActivity activity, Bundle savedInstanceState) {
        }

        /**
         * Activity 的 onPostCreate 之后调用
         */
        public void onPostCreate(BaseTitleActivity activity, Bundle savedInstanceState) {
        }

        /**
         * Activity 销毁时调用
         */
        public void onDestroy(BaseTitleActivity activity) {
        }

        public void onResume(BaseTitleActivity activity) {
        }

        public void onPause() {
        }

        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        }

        public void onStart() {
        }

        public void onStop() {
        }

        /**
         * -1 is the value reported when no callback supplies one; the delegate also returns it
         * when it has no target.
         */
        public int getDefaultValue() {
            return -1;
        }

        /**
         * Returning true tells dispatchProgress that the progress was handled; the default reports
         * it as unhandled.
         */
        public boolean onProgress(Activity activity, Object progress) {
            return false;
        }

        public void onCancel(Activity activity) {
        }

        public void onOk(Activity activity, Object ok) {
        }

        /**
         * A null result makes obtainActivityContinuedScannedResultHandlers fall back to
         * DzActivity's handlers.
         */
        public Handler[] getContinuedHandlers(DzActivity activity) {
            return null;
        }

        /**
         * A null result makes obtainAppActivityLifecycleCallbacks fall back to DzActivity's
         * listener.
         */
        public DzActivity.ActivityLifecycleListener getLifecycleCallbacks(AppContext appContext, Activity activity) {
            return null;
        }
    }

    /**
     * 将所有回调转发给另一个扩展回调
     */
    public static class ActivityCallbackDelegate extends ActivityCallback {

        /**
         * May be null. Every override checks it and then returns the same neutral value as the
         * base class, so a delegate without a target behaves like a plain ActivityCallback.
         */
        public final ActivityCallback delegate;

        public ActivityCallbackDelegate(ActivityCallback delegate) {
            super(0);
            this.delegate = delegate;
        }

        @Override
        public void onCreate(BaseTitleActivity activity, Bundle savedInstanceState) {
            if (delegate != null) delegate.onCreate(activity, savedInstanceState);
        }

        @Override
        public void onPostCreate(BaseTitleActivity activity, Bundle savedInstanceState) {
            if (delegate != null) delegate.onPostCreate(activity, savedInstanceState);
        }

        @Override
        public void onDestroy(BaseTitleActivity activity) {
            if (delegate != null) delegate.onDestroy(activity);
        }

        @Override
        public void onResume(BaseTitleActivity activity) {
            if (delegate != null) delegate.onResume(activity);
        }

        @Override
        public void onPause() {
            if (delegate != null) delegate.onPause();
        }

        @Override
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
            if (delegate != null) delegate.onActivityResult(activity, requestCode, resultCode, data);
        }

        @Override
        public void onStart() {
            if (delegate != null) delegate.onStart();
        }

        @Override
        public void onStop() {
            if (delegate != null) delegate.onStop();
        }

        @Override
        public int getDefaultValue() {
            return delegate != null ? delegate.getDefaultValue() : -1;
        }

        @Override
        public boolean onProgress(Activity activity, Object progress) {
            // Short-circuits to false without a target, matching the base default.
            return delegate != null && delegate.onProgress(activity, progress);
        }

        @Override
        public void onCancel(Activity activity) {
            if (delegate != null) delegate.onCancel(activity);
        }

        @Override
        public void onOk(Activity activity, Object ok) {
            if (delegate != null) delegate.onOk(activity, ok);
        }

        @Override
        public DzActivity.ActivityLifecycleListener getLifecycleCallbacks(AppContext appContext, Activity activity) {
            return delegate != null ? delegate.getLifecycleCallbacks(appContext, activity) : null;
        }

        @Override
        public Handler[] getContinuedHandlers(DzActivity activity) {
            return delegate != null ? delegate.getContinuedHandlers(activity) : null;
        }
    }

    // Set once in onCreate from pendingCallback and cleared in onDestroy. It stays null for an
    // instance recreated from saved state, and while it is null all forwarding in this class does
    // nothing.
    public ActivityCallback callback;

    // Filled by getResources on first use. onConfigurationChanged resets it when the new font
    // scale is not 1, which forces the next getResources call to rebuild it.
    public Resources cachedResources;

    // 0 means not yet checked, 1 means the iOS-style title bar was found, and 2 means it was not
    // found; see hasIosTitleBar.
    public int iosTitleState;

    // Created lazily by the first successful-argument pushPopupView call; while null, every pop
    // method returns false and hasPopupView reports false.
    public PopupViewStack popupStack;

    // Created on the first applySystemBar call and reused afterwards. It is nulled in onCreate and
    // onDestroy, and onWindowFocusChanged reapplies colors only while it exists.
    public SystemBarHelper systemBarHelper = null;

    // 下一个启动的 Activity 在 onCreate 时取走的回调
    public static ActivityCallback pendingCallback;

    // A single static slot. A second call before the next fresh onCreate replaces the first
    // callback, and a restored instance leaves the slot untouched.
    public static void setPendingCallback(ActivityCallback callback) {
        pendingCallback = callback;
    }

    // Stores the callback before starting, so it waits in pendingCallback until the launched
    // activity's onCreate takes it. setFlags replaces any flags already on the intent with
    // FLAG_ACTIVITY_NEW_TASK, which lets a non-Activity context start it.
    public static void startIntent(Intent intent, Context context, ActivityCallback callback) {
        pendingCallback = callback;
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (null != context) context.startActivity(intent);
        else LOG.error("", "DzActivity.show failed for %s", "null == context");
    }

    // The flag set here is set again by startIntent, so the result is the same with or without
    // this line.
    public static void startActivityClass(Class<?> cls, Context context, ActivityCallback callback) {
        Intent intent = new Intent();
        intent.setClass(context, cls);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startIntent(intent, context, callback);
    }

    // Adds no NEW_TASK flag. Android cancels a result request at once when the target is launched
    // into a new task, so the plain intent keeps the result path back to parent.onActivityResult.
    public static void startIntentForResult(
        Intent intent, Activity parent, int requestCode, ActivityCallback callback) {
        pendingCallback = callback;
        parent.startActivityForResult(intent, requestCode);
    }

    // Checks the context itself and then one level of ContextWrapper base context; deeper
    // wrapping, or any other type, yields false.
    public static boolean isIosTitleBarContext(Context context) {
        if (null == context) {
            return false;
        } else if (context instanceof BaseTitleActivity) {
            return ((BaseTitleActivity) context).hasIosTitleBar();
        } else if (context instanceof ContextWrapper) {
            Context baseContext = ((ContextWrapper) context).getBaseContext();
            if (baseContext instanceof BaseTitleActivity) {
                return ((BaseTitleActivity) baseContext).hasIosTitleBar();
            }
        }
        return false;
    }

    // Explicit-intent form of startIntentForResult, with the component resolved against the parent
    // activity's package.
    public static void startActivityClassForResult(Class<?> cls, Activity parent, int requestCode,
                                                   ActivityCallback callback) {
        Intent intent = new Intent();
        intent.setClass(parent, cls);
        startIntentForResult(intent, parent, requestCode, callback);
    }

    // Returns true only when v is an EditText and the touch falls outside its window-relative
    // bounds; null or any other view returns false. The edges are exclusive. For an EditText at
    // (100, 200) sized 300×50, a touch is inside only for 100 < x < 400 and 200 < y < 250, so x =
    // 100 counts as outside.
    public static boolean isOutsideEditText(View v, MotionEvent event) {
        if (v instanceof EditText) {
            int[] location = {0, 0};
            v.getLocationInWindow(location);
            int left = location[0], top = location[1];
            int bottom = top + v.getHeight(), right = left + v.getWidth();
            return !(event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom);
        } else return false;
    }

    /**
     * 创建使用应用 Locale 的 Context
     */
    public static Context wrapLocale(Context context) {
        // Both the single locale and a one-item LocaleList are set, so the two locale APIs agree.
        // The returned context carries this configuration and is what attachBaseContext installs.
        Resources res = context.getResources();
        Locale locale = AppContext.getLocale();
        Configuration configuration = res.getConfiguration();
        configuration.setLocale(locale);
        configuration.setLocales(new LocaleList(locale));
        return context.createConfigurationContext(configuration);
    }

    /**
     * 将系统栏和刘海区域转为内容区域的内边距，并消费对应的 Insets
     *
     * @param bottomColor  内容区域没有背景时使用的背景色
     * @param container    内容区域，一般为 content 容器
     * @param windowInsets 当前的窗口 Insets
     */
    public static WindowInsetsCompat applyWindowInsets(int bottomColor, View container, WindowInsetsCompat windowInsets) {
        // Each side takes the larger of the cutout and system bar insets. For example, a 48 px
        // navigation bar on the left with no cutout there gives a start padding of 48. Top padding
        // is always 0, so nothing is reserved for the status bar by this method.
        Insets cutoutInsets = windowInsets.getInsets(WindowInsetsCompat.Type.displayCutout());
        Insets barInsets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());

        int start = Math.max(cutoutInsets.left, barInsets.left);
        int end = Math.max(cutoutInsets.right, barInsets.right);
        int bottom = Math.max(cutoutInsets.bottom, barInsets.bottom);
        container.setPadding(start, 0, end, bottom);

        // Gives the padded strips a color only when the container has no background of its own; an
        // existing background is kept.
        if (container.getBackground() == null) container.setBackgroundColor(bottomColor);

        // The consumed types are zeroed in the returned insets, so child views do not pad a second
        // time for the same bars.
        WindowInsetsCompat.Builder insetsBuilder = new WindowInsetsCompat.Builder(windowInsets);
        insetsBuilder.setInsets(WindowInsetsCompat.Type.systemBars(), Insets.of(0, 0, 0, 0));
        insetsBuilder.setInsets(WindowInsetsCompat.Type.navigationBars(), Insets.of(0, 0, 0, 0));
        insetsBuilder.setInsets(WindowInsetsCompat.Type.displayCutout(), Insets.of(0, 0, 0, 0));
        return insetsBuilder.build();
    }

    // Integer values go through the resource-id overload of setTitle, and everything else through
    // toString(). Calling super avoids re-entering the setTitle overrides below, which route here.
    // The same raw object is then handed to ViewUtils.setText for the custom title view.
    public void setTitleText(Object text) {
        if (text == null) super.setTitle(null);
        else if (text instanceof Integer) super.setTitle(((Integer)text).intValue());
        else super.setTitle(text.toString());
        ViewUtils.setText((TextView) findTitleView(R.id.title_mainname), text);
    }

    public void setTitleMainText(Object text) {
        setTitleText(text);
    }

    // Unlike the option setters, the title text size and typeface setters use the view without a
    // null check, so they expect a layout that contains title_mainname.
    public void setTitleMainTextSize(float size) {
        ((TextView)findTitleView(R.id.title_mainname)).setTextSize(size);
    }

    public void setTitleMainTextSizeUnit(int unit, float size) {
        ((TextView)findTitleView(R.id.title_mainname)).setTextSize(unit, size);
    }

    // Both framework setTitle overloads funnel into setTitleText, so the window title and the
    // custom title view receive the same value.
    @Override
    public void setTitle(CharSequence title) {
        setTitleText(title);
    }

    @Override
    public void setTitle(int titleId) {
        setTitleText(titleId);
    }

    public void setTitleMainTypeface(Typeface typeface) {
        ((TextView)findTitleView(R.id.title_mainname)).setTypeface(typeface);
    }

    public View getTitleBarView() {
        return ViewUtils.getTitleBar(this);
    }

    /**
     * 在标题栏中查找视图，id 为 0 时返回标题栏本身
     */
    public View findTitleView(int id) {
        // Searches the whole activity for R.id.title_main first, so every title lookup returns
        // null when the layout has no title bar.
        View v = ViewUtils.findActivityView(this, R.id.title_main);
        if (v == null) return null;
        return id != 0 ? ViewUtils.findChildView(v, id) : v;
    }

    // Reads the result field by reflection with a fallback of 0. That fallback equals
    // RESULT_CANCELED, so a failed read looks like a cancelled result to onDestroy and finishOk.
    public int getResultCode() {
        return ReflectUtils.getIntFieldOr(BaseTitleActivity.class, this, "mResultCode", 0);
    }

    // Returns null unless the reflected value is an Intent.
    public Intent getResultData() {
        Object mResultData = ReflectUtils.getObjectFieldOr(BaseTitleActivity.class, this, "mResultData", null);
        try {
            return mResultData instanceof Intent ? (Intent) mResultData : null;
        } catch (Throwable e) {
            return null;
        }
    }

    public void setTitleOptionTextColor(int color) {
        TextView textView = (TextView) findTitleView(R.id.title_opttext);
        if (textView != null) textView.setTextColor(color);
    }

    public void setTitleOptionTextColorList(ColorStateList csl) {
        TextView textView = (TextView) findTitleView(R.id.title_opttext);
        if (textView != null) textView.setTextColor(csl);
    }

    public void setTitleOptionText(Object title) {
        setTitleOptionTextWithListener(title, null);
    }

    // The text view is shown only when ViewUtils.setText reports true, and the listener is
    // attached only if the view ends up visible. The click target is the surrounding title_option
    // container when present, otherwise the text view itself. A null listener leaves any existing
    // one in place.
    public void setTitleOptionTextWithListener(Object title, View.OnClickListener listener) {
        View opttext = findTitleView(R.id.title_opttext);
        if (opttext != null) {
            opttext.setVisibility(ViewUtils.setText((TextView) opttext, title) ? View.VISIBLE : View.GONE);
        }
        if (listener != null && opttext != null && opttext.getVisibility() == View.VISIBLE) {
            View option = findTitleView(R.id.title_option);
            if (option == null) option = opttext;
            option.setOnClickListener(listener);
        }
    }

    public void setTitleOptionEnabled(boolean enabled) {
        TextView textView = (TextView) findTitleView(R.id.title_opttext);
        if (textView != null) textView.setEnabled(enabled);
    }

    public void setTitleOptionIcon(Object icon) {
        setTitleOptionIconWithListener(icon, null);
    }

    // Prefers a dedicated icon view. Layouts without title_opticon get the icon through
    // ViewUtils.setTextIcon on the option text view instead. Visibility and listener binding
    // follow the same rules as setTitleOptionTextWithListener.
    public void setTitleOptionIconWithListener(Object icon, View.OnClickListener listener) {
        View opticon = findTitleView(R.id.title_opticon);
        if (opticon != null) {
            opticon.setVisibility(ViewUtils.setImage((ImageView) opticon, icon) ? View.VISIBLE : View.GONE);
            opticon.refreshDrawableState();
        } else {
            opticon = findTitleView(R.id.title_opttext);
            if (opticon != null)  {
                opticon.setVisibility(ViewUtils.setTextIcon((TextView) opticon, icon) ? View.VISIBLE : View.GONE);
            }
        }
        if (listener != null && opticon != null && opticon.getVisibility() == View.VISIBLE) {
            View option = findTitleView(R.id.title_option);
            if (option == null) option = opticon;
            option.setOnClickListener(listener);
        }
    }

    public void setTitleOption2TextColor(int color) {
        TextView textView = (TextView) findTitleView(R.id.title_opttext_2);
        if (textView != null) textView.setTextColor(color);
    }

    public void setTitleOption2TextColorList(ColorStateList csl) {
        TextView textView = (TextView) findTitleView(R.id.title_opttext_2);
        if (textView != null) textView.setTextColor(csl);
    }

    public void setTitleOption2Text(Object title) {
        setTitleOption2TextWithListener(title, null);
    }

    // Unlike the first option, the listener goes straight onto the text view rather than onto a
    // container.
    public void setTitleOption2TextWithListener(Object title, View.OnClickListener listener) {
        View opttext = findTitleView(R.id.title_opttext_2);
        if (opttext != null) {
            opttext.setVisibility(ViewUtils.setText((TextView) opttext, title) ? View.VISIBLE : View.GONE);
        }
        if (listener != null && opttext != null && opttext.getVisibility() == View.VISIBLE) {
            findTitleView(R.id.title_option_2);
            opttext.setOnClickListener(listener);
        }
    }

    public void setTitleOption2Enabled(boolean enabled) {
        TextView textView = (TextView) findTitleView(R.id.title_opttext_2);
        if (textView != null) textView.setEnabled(enabled);
    }

    public void setTitleOption2Icon(Object icon) {
        setTitleOption2IconWithListener(icon, null);
    }

    // Same fallback from icon view to text view as setTitleOptionIconWithListener, with the
    // listener placed on whichever view received the icon.
    public void setTitleOption2IconWithListener(Object icon, View.OnClickListener listener) {
        View opticon = findTitleView(R.id.title_opticon_2);
        if (opticon != null) {
            opticon.setVisibility(ViewUtils.setImage((ImageView) opticon, icon) ? View.VISIBLE : View.GONE);
        } else {
            opticon = findTitleView(R.id.title_opttext_2);
            if (opticon != null)  {
                opticon.setVisibility(ViewUtils.setTextIcon((TextView) opticon, icon) ? View.VISIBLE : View.GONE);
            }
        }
        if (listener != null && opticon != null && opticon.getVisibility() == View.VISIBLE) {
            findTitleView(R.id.title_option_2);
            opticon.setOnClickListener(listener);
        }
    }

    public void setTitleOption3Text(Object title) {
        setTitleOption3TextWithListener(title, null);
    }

    public void setTitleOption3TextWithListener(Object title, View.OnClickListener listener) {
        View opttext = findTitleView(R.id.title_opttext_3);
        if (opttext != null) {
            opttext.setVisibility(ViewUtils.setText((TextView) opttext, title) ? View.VISIBLE : View.GONE);
        }
        if (listener != null && opttext != null && opttext.getVisibility() == View.VISIBLE) {
            findTitleView(R.id.title_option_3);
            opttext.setOnClickListener(listener);
        }
    }

    public void setTitleOption3Icon(Object icon) {
        setTitleOption3IconWithListener(icon, null);
    }

    // Third-slot variant of the same icon-or-text fallback; the listener again lands on the view
    // that received the icon.
    public void setTitleOption3IconWithListener(Object icon, View.OnClickListener listener) {
        View opticon = findTitleView(R.id.title_opticon_3);
        if (opticon != null) {
            opticon.setVisibility(ViewUtils.setImage((ImageView) opticon, icon) ? View.VISIBLE : View.GONE);
        } else  {
            opticon = findTitleView(R.id.title_opttext_3);
            if (opticon != null)  {
                opticon.setVisibility(ViewUtils.setTextIcon((TextView) opticon, icon) ? View.VISIBLE : View.GONE);
            }
        }
        if (listener != null && opticon != null && opticon.getVisibility() == View.VISIBLE) {
            findTitleView(R.id.title_option_3);
            opticon.setOnClickListener(listener);
        }
    }

    // Hides the back text when ViewUtils.setText reports that nothing was set.
    public void setTitleBackText(Object back) {
        TextView backtext = (TextView) findTitleView(R.id.title_backtext);
        if (backtext != null) backtext.setVisibility(ViewUtils.setText(backtext, back) ? View.VISIBLE : View.GONE);
    }

    // INVISIBLE rather than GONE keeps the icon's space, so the back text does not shift when the
    // icon is hidden. The layout must contain title_backicon.
    public void setTitleBackIconText(Object back, boolean visible) {
        TextView backtext = (TextView) findTitleView(R.id.title_backtext);
        ImageView backicon = (ImageView) findTitleView(R.id.title_backicon);
        if (backtext != null) backtext.setVisibility(ViewUtils.setText(backtext, back) ? View.VISIBLE : View.GONE);
        backicon.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    // Switches the left side to a single icon. The main icon and back text are removed, the
    // regular back icon keeps its space but is hidden, and title_backicon_only shows the given
    // drawable resource. All four views are expected in the layout.
    public void setTitleBackIconOnly(int icon) {
        findTitleView(R.id.title_mainicon).setVisibility(View.GONE);
        findTitleView(R.id.title_backicon).setVisibility(View.INVISIBLE);
        findTitleView(R.id.title_backtext).setVisibility(View.GONE);

        ImageView imageView = (ImageView) findTitleView(R.id.title_backicon_only);
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageResource(icon);
    }
    // The tint is applied as a single-color list, so it is the same in every view state.
    public void setTitleBackIconOnlyTinted(int icon, int color) {
        findTitleView(R.id.title_mainicon).setVisibility(View.GONE);
        findTitleView(R.id.title_backicon).setVisibility(View.INVISIBLE);
        findTitleView(R.id.title_backtext).setVisibility(View.GONE);

        ImageView imageView = (ImageView) findTitleView(R.id.title_backicon_only);
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageResource(icon);
        imageView.setImageTintList(ColorStateList.valueOf(color));
    }

    public void setTitleMainIcon(Object icon) {
        setTitleMainIconWithListener(icon, null);
    }

    // Falls back to the back text view when there is no title_mainicon, and binds the listener to
    // the title_main_left container when present.
    public void setTitleMainIconWithListener(Object icon, View.OnClickListener listener) {
        View mainIcon = findTitleView(R.id.title_mainicon);
        if (mainIcon != null) {
            mainIcon.setVisibility(ViewUtils.setImage((ImageView) mainIcon, icon) ? View.VISIBLE : View.GONE);
        } else {
            mainIcon = findTitleView(R.id.title_backtext);
            if (mainIcon != null) {
                mainIcon.setVisibility(ViewUtils.setTextIcon((TextView) mainIcon, icon) ? View.VISIBLE : View.GONE);
            }
        }
        if (listener != null && mainIcon != null && mainIcon.getVisibility() == View.VISIBLE) {
            View mainLeft = findTitleView(R.id.title_main_left);
            if (mainLeft == null) mainLeft = mainIcon;
            mainLeft.setOnClickListener(listener);
        }
    }

    public boolean hasPopupView() {
        PopupViewStack stack = popupStack;
        return stack == null ? false : stack.hasPopupView();
    }

    // A null popup is rejected before the stack is created, so a null argument never allocates the
    // stack.
    public boolean pushPopupView(PopupViewStack.PopupView popupView) {
        if (popupView == null) return false;
        if (popupStack == null) {
            popupStack = new PopupViewStack(this);
        }
        return popupStack.pushPopupView(popupView);
    }

    /**
     * 关闭 PopupWindow
     */
    public boolean popPopupView() {
        PopupViewStack stack = this.popupStack;
        return stack == null ? false : stack.popPopupView();
    }

    /**
     * 关闭 PopupWindow，并执行指定动作
     */
    public boolean popPopupViewThen(Runnable action) {
        // When no popup was closed, either because there is no stack or because the stack's pop
        // returned false, the action runs at once and the method returns false. Otherwise the
        // action is passed to the stack's pop call.
        PopupViewStack stack = this.popupStack;
        if (stack == null || !stack.popPopupView(action)) {
            HandlerUtils.runQuietly(action);
            return false;
        }
        return true;
    }

    /**
     * 关闭所有 PopupView
     */
    public boolean popAllViews() {
        PopupViewStack stack = this.popupStack;
        return stack == null ? false : stack.popAllViews();
    }

    /**
     * 关闭所有 PopupView，并执行指定动作
     */
    public boolean popAllViewsThen(Runnable action) {
        // Same contract as popPopupViewThen, applied to closing every popup at once.
        PopupViewStack stack = this.popupStack;
        if (stack == null || !stack.popAllViews(action)) {
            HandlerUtils.runQuietly(action);
            return false;
        }
        return true;
    }

    /**
     * 关闭当前的Fragment
     */
    public boolean popBackStackAndRun(final Runnable action) {
        // Returns false when the action was deferred until the popped fragments settle, and true
        // when it ran immediately.
        return popBackStackThenRun(this, action);
    }

    /**
     * 关闭当前的Fragment，等待所有活动的 Fragment 回到初始状态后执行指定动作
     */
    public static boolean popBackStackThenRun(final Activity activity, final Runnable action) {
        // Takes a snapshot of the FragmentManager's active fragments by reflecting on its mActive
        // field, and skips null entries. A null list or an empty snapshot skips the pop entirely
        // and runs the action at once.
        final ArrayList<Fragment> fragments = new ArrayList<Fragment>();
        FragmentManager manager = activity.getFragmentManager();
        @SuppressWarnings("unchecked")
        ArrayList<Fragment> active = (ArrayList<Fragment>) ReflectUtils.getObjectFieldFrom(manager, "mActive");
        if (active != null) {
            for (Fragment fragment : active) {
                if (fragment != null) fragments.add(fragment);
            }
        }
        // The pop is attempted only when some fragment is active; if it pops nothing, the action
        // also runs immediately. Otherwise a main-thread poll starts after POST_DELAY_MS.
        if (fragments.size() > 0 && manager.popBackStackImmediate()) {
            HandlerUtils.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Iterates from the end, so removing an element does not shift indexes that
                    // are still to be visited.
                    for (int i = fragments.size() - 1; i >= 0; i--) {
                        // mState 为 0 表示 Fragment 已回到初始状态; fragments still added after the pop are not waited for
                        if (fragments.get(i).isAdded() || ReflectUtils.getIntFieldFrom(fragments.get(i), "mState") == 0) {
                            fragments.remove(i);
                        }
                    }
                    // Polling continues until every collected fragment is either still added or
                    // reads mState 0, and only then does the action run. The method has already
                    // returned false by that point.
                    if (fragments.size() > 0) {
                        HandlerUtils.getMainHandler().postDelayed(this, 10L);
                    } else {
                        HandlerUtils.runQuietly(action);
                    }
                }
            }, POST_DELAY_MS);
            return false;
        } else {
            HandlerUtils.runQuietly(action);
            return true;
        }
    }

    @Override
    public void onClick(View v) {
        // Only logs the clicked id, using 0 for a null view; subclasses override this to react to
        // clicks.
        if (LOG.isDebugEnabled()) {
            LOG.debug("", "%s.onClick(%d)", this.getClass().getSimpleName(), v == null ? 0 : v.getId());
        }
    }

    // Goes through onBackPressed, so an open popup or fragment back stack entry is closed before
    // the activity itself.
    public void onTitleLeftClick(View v) {
        onBackPressed();
    }

    // Empty by default; nothing in this class calls these option hooks.
    public void onTitleOptionClick(View v) {
    }

    public void onTitleOption2Click(View v) {
    }

    public void onTitleOption3Click(View v) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A non-null bundle means recreation. The method returns right after notifying AppContext,
        // so the callback handoff, the soft input mode and onActivityCreated are all skipped for
        // restored instances, and pendingCallback is left for the next fresh activity.
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            AppContext.onStateRestored();
            return;
        }
        systemBarHelper = null;
        // Takes the pending callback and clears the static slot, so a later activity cannot
        // receive the same callback.
        callback = BaseTitleActivity.pendingCallback;
        BaseTitleActivity.pendingCallback = null;
        // The window never resizes for the keyboard, and the keyboard starts hidden.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING |
            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        Application app = AppContext.instance;
        if (app instanceof AppContext) {
            ((AppContext) app).onActivityCreated(this, savedInstanceState);
        }
        if (LOG.isDebugEnabled()) LOG.debug("", "%s.onCreate()", this.getClass().getSimpleName());

        // A local copy, so the null check and the call see the same reference.
        ActivityCallback callback = this.callback;
        if (callback != null) {
            callback.onCreate(this, savedInstanceState);
        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        // initTitleBar runs after super.onPostCreate, when the content view set during onCreate is
        // in place. It runs before the callback's onPostCreate, so the callback sees a wired title
        // bar.
        super.onPostCreate(savedInstanceState);
        initTitleBar(savedInstanceState);

        ActivityCallback callback = this.callback;
        if (callback != null) {
            callback.onPostCreate(this, savedInstanceState);
        }
    }

    // Binds clicks across the title bar, then wires the left area to onTitleLeftClick unless it is
    // already clickable. An already clickable left area keeps its own handler and also skips the
    // back recoloring. When the luminance of the bar color from BitmapUtils is above 128, the back
    // icon, back text and title take the title bar foreground colors.
    public void initTitleBar(Bundle savedInstanceState) {
        View titleBarView = findViewById(R.id.title_main);
        if (titleBarView != null) ViewClickBinder.bindClicks(titleBarView, this);
        View backView = findTitleView(R.id.title_main_left);
        if (backView != null && !backView.isClickable()) {
            // 标题栏背景较亮时，使用深色的返回按钮
            if (BitmapUtils.luminanceOf(getBackgroundColor()) > 128) {
                ImageView backIconView = backView.findViewById(R.id.title_backicon);
                TextView backTextView = backView.findViewById(R.id.title_backtext);
                ImageTinter.tintImage(R.color.foreground_titlebar_back, backIconView);
                backTextView.setTextColor(ResourceUtils.getColor(R.color.foreground_titlebar_back));
            }
            backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onTitleLeftClick(view);
                }
            });
        }
        final TextView titleTextView = (TextView) findTitleView(R.id.title_mainname);
        if (titleTextView != null) {
            // Checked separately from the back area, so the title color is set even when the left
            // area was already clickable.
            if (BitmapUtils.luminanceOf(getBackgroundColor()) > 128) {
                titleTextView.setTextColor(ResourceUtils.getColor(R.color.foreground_titlebar_title));
            }
        }
    }

    public PopupViewStack getPopupStack() {
        return popupStack;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Applies the bar colors as soon as the window exists; onWindowFocusChanged reapplies them
        // later.
        applyTranslucentSystemBar();
    }

    /**
     * 当前 Activity 是否位于任务栈顶
     */
    public boolean isTopActivity() {
        // getRunningTasks(1) asks for the single most recent task. The method returns true only
        // when that task's top component has exactly this class's name, so another instance of the
        // same class also counts.
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        ComponentName topActivity = null;
        List<ActivityManager.RunningTaskInfo> tasks;
        if (manager == null) {
            tasks = null;
        } else {
            tasks = manager.getRunningTasks(1);
        }
        if (tasks != null && tasks.size() > 0) {
            ActivityManager.RunningTaskInfo info = tasks.get(0);
            if (info != null) {
                topActivity = info.topActivity;
            }
            if (topActivity != null && StringUtils.isEqual(getClass().getName(), topActivity.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否使用 iOS 风格的标题栏（首次查找后缓存结果）
     */
    public boolean hasIosTitleBar() {
        // Computed once. If the lookup throws, the state stays 0, the method returns false, and
        // the lookup is retried on the next call.
        if (iosTitleState == 0) {
            try {
                iosTitleState = ViewUtils.findActivityView(this, R.id.title_main_ios) != null ? 1 : 2;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return iosTitleState == 1;
    }

    @Override
    public void onRestart() {
        if (LOG.isDebugEnabled()) LOG.debug("", "%s.onRestart()", this.getClass().getSimpleName());
        super.onRestart();
    }

    @Override
    public void onStart() {
        if (LOG.isDebugEnabled()) LOG.debug("", "%s.onStart()", this.getClass().getSimpleName());
        super.onStart();
        // Scheduled with the same 100 ms delay in both onStart and onStop.
        AppContext.scheduleStateCheck(100L);
        Application app = AppContext.instance;
        if (app instanceof AppContext) {
            ((AppContext) app).onActivityStarted(this);
        }

        ActivityCallback callback = this.callback;
        if (callback != null) {
            callback.onStart();
        }
    }

    @Override
    public void onResume() {
        if (LOG.isDebugEnabled()) LOG.debug("", "%s.onResume()", this.getClass().getSimpleName());
        // super.onResume runs first, then the callback, then AppContext; onPause uses the reverse
        // order with super last.
        super.onResume();

        ActivityCallback callback = this.callback;
        if (callback != null) {
            callback.onResume(this);
        }
        Application app = AppContext.instance;
        if (app instanceof AppContext) {
            ((AppContext) app).onActivityResumed(this);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Reapplies colors only after applySystemBar has created the helper.
        if (hasFocus && systemBarHelper != null) {
            applyTranslucentSystemBar();
        }
    }

    @Override
    public void onPause() {
        if (LOG.isDebugEnabled()) LOG.debug("", "%s.onPause()", this.getClass().getSimpleName());

        // Everything here runs before super.onPause. The callback goes first, then pending toasts
        // for this activity are cancelled, then AppContext is told.
        ActivityCallback callback = this.callback;
        if (callback != null) {
            callback.onPause();
        }
        ToastUtils.cancel(this);
        Application app = AppContext.instance;
        if (app instanceof AppContext) {
            ((AppContext) app).onActivityPaused(this);
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        if (LOG.isDebugEnabled()) LOG.debug("", "%s.onStop()", this.getClass().getSimpleName());
        // AppContext is notified before the callback, and super.onStop comes last.
        AppContext.scheduleStateCheck(100L);
        Application app = AppContext.instance;
        if (app instanceof AppContext) {
            ((AppContext) app).onActivityStopped(this);
        }

        ActivityCallback callback = this.callback;
        if (callback != null) {
            callback.onStop();
        }
        super.onStop();
    }

    @Override
    @SuppressLint("MissingSuperCall")
    public void onSaveInstanceState(Bundle outState) {
        // Only AppContext writes to outState; super is not called, as the MissingSuperCall
        // suppression records.
        if (LOG.isDebugEnabled()) LOG.debug("", "%s.onSaveInstanceState(..)", this.getClass().getSimpleName());
        Application app = AppContext.instance;
        if (app instanceof AppContext) {
            ((AppContext) app).onActivitySaveInstanceState(this, outState);
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (LOG.isDebugEnabled()) LOG.debug("", "%s.onRestoreInstanceState(..)", this.getClass().getSimpleName());
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        if (LOG.isDebugEnabled()) LOG.debug("", "%s.onDestroy()", this.getClass().getSimpleName());

        // A result still equal to RESULT_CANCELED, including the reflective fallback of 0,
        // triggers finishCancelled, so the callback gets onCancel before onDestroy. An activity
        // that called finishOk holds RESULT_OK (-1) and skips this.
        if (getResultCode() == RESULT_CANCELED) {
            finishCancelled();
        }

        ActivityCallback callback = this.callback;
        if (callback != null) {
            callback.onDestroy(this);
        }
        // After this point every callback forward is a no-op, and the next applySystemBar would
        // build a new helper.
        systemBarHelper = null;
        this.callback = null;

        Application app = AppContext.instance;
        if (app instanceof AppContext) {
            ((AppContext) app).onActivityDestroyed(this);
        }
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // For example, a fontScale of 1.15 differs from 1 by 0.15, above the 0.001 tolerance, so
        // the cache is dropped; at exactly 1 the cached Resources stays.
        if (Math.abs(newConfig.fontScale - 1) >= 0.001) {
            this.cachedResources = null; // 字体缩放变化时，需要刷新 Resources
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
    }

    @Override
    public boolean onCreateThumbnail(Bitmap outBitmap, Canvas canvas) {
        return super.onCreateThumbnail(outBitmap, canvas);
    }

    @Override
    public CharSequence onCreateDescription() {
        return super.onCreateDescription();
    }

    @Override
    public void onActionModeStarted(ActionMode mode) {
        super.onActionModeStarted(mode);
    }

    @Override
    public void onActionModeFinished(ActionMode mode) {
        super.onActionModeFinished(mode);
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        if (LOG.isDebugEnabled()) LOG.debug("", "%s.onAttachFragment.v4()", this.getClass().getSimpleName());
        // Cancels this activity's toasts whenever a fragment attaches, as onPause does.
        ToastUtils.cancel(this);
        super.onAttachFragment(fragment);
    }

    /**
     * 弹窗打开时，按返回键、手势关闭弹窗
     */
    @Override
    public void onBackPressed() {
        if (LOG.isDebugEnabled()) LOG.debug("", "%s.onBackPressed()", this.getClass().getSimpleName());

        // An open popup consumes the press first. Otherwise a non-empty fragment back stack goes
        // through super, and only an empty one uses superBackPressed.
        PopupViewStack stack = popupStack;
        if (stack != null && stack.onBackPressed()) return;
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            super.onBackPressed();
        } else {
            superBackPressed();
        }
    }

    /**
     * 调用父类的 onBackPressed()，出现异常时直接结束 Activity
     */
    public void superBackPressed() {
        // Any Exception from the default back handling falls back to finish().
        try {
            super.onBackPressed();
        } catch (Exception e) {
            finish();
        }
    }

    /**
     * 点击输入框以外的区域时隐藏软键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        //按下
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // 获得当前得到焦点的View
            View v = getCurrentFocus();
            // getCurrentFocus may be null; isOutsideEditText returns false then, so v is non-null
            // inside this branch. The keyboard is hidden, and focus dropped, only when the input
            // method service is available.
            if (isOutsideEditText(v, event)) {
                InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (manager != null) {
                    manager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    v.clearFocus();
                }
            }
            // ACTION_DOWN still goes through the default dispatch after the keyboard check.
            return super.dispatchTouchEvent(event);
        }
        // Other actions skip super.dispatchTouchEvent. The window gets the event first, and
        // onTouchEvent sees only what the window does not consume.
        if (getWindow().superDispatchTouchEvent(event)) return true;
        return onTouchEvent(event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Framework handling runs first; the callback then receives the same result, with this
        // activity as the first argument.
        super.onActivityResult(requestCode, resultCode, data);

        if (LOG.isDebugEnabled()) LOG.debug("", "%s.onActivityResult(..)", this.getClass().getSimpleName());

        ActivityCallback callback = this.callback;
        if (callback != null) {
            callback.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    // This and the other overrides down to onOptionsItemSelected only call super and add no
    // behaviour of their own.
    @Override
    public void onApplyThemeResource(Resources.Theme theme, int resid, boolean first) {
        super.onApplyThemeResource(theme, resid, first);
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        return super.onContextItemSelected(item);
    }

    @Override
    public void onContextMenuClosed(Menu menu) {
        super.onContextMenuClosed(menu);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public void onCreateNavigateUpTaskStack(TaskStackBuilder builder) {
        super.onCreateNavigateUpTaskStack(builder);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        return super.onCreatePanelMenu(featureId, menu);
    }

    @Override
    public View onCreatePanelView(int featureId) {
        return super.onCreatePanelView(featureId);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        return super.onGenericMotionEvent(event);
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        return super.onMenuOpened(featureId, menu);
    }

    @Override
    public boolean onNavigateUp() {
        return super.onNavigateUp();
    }

    @Override
    public boolean onNavigateUpFromChild(Activity child) {
        return super.onNavigateUpFromChild(child);
    }

    @Override
    public void onOptionsMenuClosed(Menu menu) {
        super.onOptionsMenuClosed(menu);
    }

    @Override
    public void onPanelClosed(int featureId, Menu menu) {
        super.onPanelClosed(featureId, menu);
    }

    @Override
    public void onPostResume() {
        super.onPostResume();
    }

    @Override
    public void onPrepareNavigateUpTaskStack(TaskStackBuilder builder) {
        super.onPrepareNavigateUpTaskStack(builder);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onPreparePanel(int featureId, View view, Menu menu) {
        return super.onPreparePanel(featureId, view, menu);
    }

    @Override
    public void onProvideAssistData(Bundle data) {
        super.onProvideAssistData(data);
    }

    @Override
    public boolean onSearchRequested() {
        return super.onSearchRequested();
    }

    @Override
    public void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
    }

    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
        super.onWindowAttributesChanged(params);
    }

    @Override
    public void onChildTitleChanged(Activity childActivity, CharSequence title) {
        super.onChildTitleChanged(childActivity, title);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    @Override
    @Deprecated
    public void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
    }

    @Override
    @Deprecated
    public void onPrepareDialog(int id, Dialog dialog, Bundle args) {
        super.onPrepareDialog(id, dialog, args);
    }

    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
        return super.onWindowStartingActionMode(callback);
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // Every base context is replaced by one that carries the app locale before the activity
        // uses it.
        super.attachBaseContext(wrapLocale(newBase));
    }

    @Override
    public Resources getResources() {
        // Returns the cached instance when present. Otherwise the shared ResourceUtils instance is
        // preferred, and only when that is null does it fall back to the activity's own Resources,
        // updating their locale if it differs from the app locale.
        Resources cached = this.cachedResources;
        if (cached != null) return cached;

        Resources resources = ResourceUtils.getResources();
        if (resources == null) {
            Resources superResources = super.getResources();
            resources = superResources;
            if (resources != null) {
                // Locale 与应用设置不一致时更新配置
                Configuration configuration = resources.getConfiguration();
                if (configuration != null) {
                    if (!Objects.equals(configuration.locale, AppContext.getLocale())) {
                        DisplayMetrics metrics = resources.getDisplayMetrics();
                        configuration.locale = AppContext.locale;
                        resources.updateConfiguration(configuration, metrics);
                    }
                }
            }
        }

        // 字体缩放不为 1 时恢复默认配置
        if (Math.abs(resources.getConfiguration().fontScale - 1) >= 0.001) {
            // The default configuration carries fontScale 1, so a system font scale such as 1.3 is
            // replaced before the Resources are cached.
            Configuration configuration = new Configuration();
            configuration.setToDefaults();
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }

        // The result is cached even when ResourceUtils supplied it, so later changes there are not
        // seen until onConfigurationChanged clears the cache.
        this.cachedResources = resources;
        return resources;
    }

    public int getBaseColor() {
        return getResources().getColor(R.color.DZ_BASE_COLOR);
    }

    // Uses the title bar's own color when its background is a plain ColorDrawable; any other
    // drawable, or no title bar, falls back to background_titlebar.
    public int getBackgroundColor() {
        View titleBarView = findTitleView(0);
        if (titleBarView != null) {
            Drawable background = titleBarView.getBackground();
            if (background instanceof ColorDrawable) {
                return ((ColorDrawable) background).getColor();
            }
        }
        return getResources().getColor(R.color.background_titlebar);
    }

    public final boolean isAndroid15OrLater() {
        // Requires both the app's target SDK and the device to be at API 35 or higher; either one
        // alone leaves the insets listener off.
        return AppContext.getTargetSdkVersion() >= 35 && Build.VERSION.SDK_INT >= 35;
    }

    /**
     * 设置沉浸式系统栏
     */
    public boolean applyTranslucentSystemBar() {
        try {
            int statusBarColor, bottomBarColor;

            // The status bar follows the title bar color unless the preference is off, which gives
            // 0. For the navigation bar, Yes uses the base color, the default Triple copies the
            // status bar color, and any other mode uses 0. For example, with the status preference
            // off and Triple, both colors are 0.
            if (PreferenceUtils.getBoolean(R.string.dzview_translucent_statusbar, true)) {
                statusBarColor = getBackgroundColor();
            } else {
                statusBarColor = 0;
            }

            switch (PreferenceUtils.getEnum(R.string.dzview_translucent_navigationbar, PreferenceUtils.TranslucentMode.Triple)) {
                case Yes:
                    bottomBarColor = getBaseColor();
                    break;
                case Triple:
                    bottomBarColor = statusBarColor;
                    break;
                default:
                    bottomBarColor = 0;
                    break;
            }

            return applySystemBarColors(statusBarColor, bottomBarColor, true);
        } catch (Throwable e) {
            // Any Throwable is logged and reported as false, so a failure here never escapes to
            // onAttachedToWindow or onWindowFocusChanged.
            LOG.error("", "%s.setTranslucentSystemBar() failed!", this.getClass().getSimpleName());
            return false;
        }

    }

    public boolean applySystemBarColors(int barColor, int bottomColor, boolean adjustInset) {
        try {
            // Turning off contrast enforcement on Android 10 and later stops the system from
            // drawing its own scrim behind the navigation bar, so the chosen color shows as is.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Android 10.0 才有这个属性
                getWindow().setNavigationBarContrastEnforced(false);
            }

            // Only on Android 15 and later does the content view take its padding from
            // applyWindowInsets.
            if (isAndroid15OrLater()) {
                applyWindowInsetsListener(bottomColor);
            }

            applySystemBar(barColor, bottomColor, adjustInset);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public void applyWindowInsetsListener(int bottomColor) {
        // The listener captures bottomColor; each call replaces the previous listener on the
        // content view.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(android.R.id.content), (v, windowInsets) -> applyWindowInsets(bottomColor, v, windowInsets));
    }

    public final void applySystemBar(int barColor, int bottomColor, boolean adjustInset) {
        if (systemBarHelper == null) {
            systemBarHelper = new SystemBarHelper(this, true, true);
        }
        // adjustInset chooses between recoloring with inset adjustment and recoloring alone;
        // applyTranslucentSystemBar always passes true.
        if (adjustInset) {
            systemBarHelper.applyColorsAndInsets(this, barColor, bottomColor, true);
        } else {
            systemBarHelper.applyColors(this, barColor, bottomColor);
        }
    }

    // Promotes a still-cancelled result to RESULT_OK but leaves any other code already set, then
    // passes the value to the callback; the activity is not finished here.
    public void finishOk(final Object ok) {
        if (LOG.isDebugEnabled()) LOG.debug("", "%s.onOk(..)", this.getClass().getSimpleName());

        if (getResultCode() == RESULT_CANCELED) {
            setResult(Activity.RESULT_OK);
        }
        ActivityCallback callback = this.callback;
        if (callback != null) callback.onOk(this, ok);
    }

    // Forces RESULT_CANCELED, overriding an earlier OK, and notifies the callback. onDestroy calls
    // it while the result is still cancelled, so onCancel can arrive from there.
    public void finishCancelled() {
        if (LOG.isDebugEnabled()) LOG.debug("", "%s.onCancel()", this.getClass().getSimpleName());

        if (getResultCode() != RESULT_CANCELED) {
            setResult(Activity.RESULT_CANCELED);
        }
        ActivityCallback callback = this.callback;
        if (callback != null) callback.onCancel(this);
    }

    // Returns false when there is no callback or when the callback did not handle the progress.
    public boolean dispatchProgress(Object progress) {
        if (LOG.isDebugEnabled()) LOG.debug("", "%s.onProgress(..)", this.getClass().getSimpleName());
        ActivityCallback callback = this.callback;
        return callback != null && callback.onProgress(this, progress);
    }

    @Override
    public Handler[] obtainActivityContinuedScannedResultHandlers(DzActivity activity) {
        // Memoized in DzActivity's field. The callback is asked first, and DzActivity's default
        // only when the callback yields null; if both yield null, the lookup repeats on the next
        // call.
        if (activityContinuedScannedResultHandlers == null) {
            ActivityCallback callback = this.callback;
            if (callback != null) {
                activityContinuedScannedResultHandlers = callback.getContinuedHandlers(activity);
            }
            if (activityContinuedScannedResultHandlers == null) {
                activityContinuedScannedResultHandlers = super.obtainActivityContinuedScannedResultHandlers(activity);
            }
        }
        return activityContinuedScannedResultHandlers;
    }

    @Override
    public DzActivity.ActivityLifecycleListener obtainAppActivityLifecycleCallbacks(AppContext appContext, Activity activity) {
        // Not cached: each call asks the callback first and falls back to DzActivity's listener
        // when the callback returns null.
        DzActivity.ActivityLifecycleListener lifecycleCallbacks = null;
        ActivityCallback callback = this.callback;
        if (callback != null) {
            lifecycleCallbacks = callback.getLifecycleCallbacks(appContext, activity);
        }
        if (lifecycleCallbacks == null) {
            lifecycleCallbacks = super.obtainAppActivityLifecycleCallbacks(appContext, activity);
        }
        return lifecycleCallbacks;
    }
}
