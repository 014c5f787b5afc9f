/*
 * An activity base that, after super.onCreate, sets the layout, then runs initView and then
 * initData. Views from getLayoutId therefore exist when initView runs. Runnables go to one shared
 * main-thread handler under this activity as token, and onDestroy removes them. The other helpers
 * are aliases that bind clicks, read intent extras, start activities and hide the soft keyboard.
 */
package base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;

import com.syrovia.view.DzActivity;

import action.ClickAction;
import action.ToastAction;

import java.io.Serializable;

/**
 * Activity base: inflates getLayoutId(), then runs initView() and initData(); posts to the main
 * thread with callbacks dropped on destroy; reads intent extras and opens activities by class.
 */
public abstract class BaseActivity extends DzActivity implements ClickAction, ToastAction {

    /** Shared main-thread handler; each activity removes only its own callbacks (by token). */
    public static final Handler HANDLER = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs after super.onCreate, so the DzActivity setup is done before the layout is
        // set.
        initActivity();
    }

    public void initActivity() {
        initLayout();
        initView();
        initData();
    }

    /**
     * A layout id of 0 or less sets no content view.
     */
    public void initLayout() {
        // getLayoutId is called twice, so it must return the same value each time.
        if (getLayoutId() > 0) {
            setContentView(getLayoutId());
            // The keyboard hook is set only when a content view was set.
            initSoftKeyboard();
        }
    }

    /**
     * A tap on the content outside an input closes the soft keyboard.
     */
    public void initSoftKeyboard() {
        ViewGroup contentView = getContentView();
        if (contentView != null) {
            // This fires only for taps that no clickable child takes. When nothing has focus,
            // hideKeyboard returns at once.
            contentView.setOnClickListener(v -> hideKeyboard(getCurrentFocus()));
        }
    }

    public abstract int getLayoutId();

    public abstract void initView();

    public abstract void initData();

    public ViewGroup getContentView() {
        return findViewById(Window.ID_ANDROID_CONTENT);
    }

    public Context getContext() {
        return this;
    }

    public Activity getActivity() {
        return this;
    }

    public void setClickListeners(View.OnClickListener listener, @IdRes int... ids) {
        for (int id : ids) {
            // Ids that are not found in the layout are skipped without error.
            View view = findViewById(id);
            if (view != null) {
                view.setOnClickListener(listener);
            }
        }
    }

    public void setOnClickListener(View.OnClickListener listener, @IdRes int... ids) {
        setClickListeners(listener, ids);
    }

    /**
     * Clicks on the views with these ids come to this activity's onClick.
     */
    public void setClickListeners(@IdRes int... ids) {
        // This activity itself is used as the listener.
        setClickListeners(this, ids);
    }

    public void setClickListeners(View.OnClickListener listener, View... views) {
        for (View view : views) {
            if (view != null) {
                view.setOnClickListener(listener);
            }
        }
    }

    /**
     * Clicks on these views come to this activity's onClick.
     */
    public void setOnClickListener(View... views) {
        setClickListeners(this, views);
    }

    // The other names the screens use for the click bindings above.

    public void setOnClickListeners(View.OnClickListener listener, @IdRes int... ids) {
        setClickListeners(listener, ids);
    }

    public void setOnClickListeners(View.OnClickListener listener, View... views) {
        setClickListeners(listener, views);
    }

    public void bindClick(View.OnClickListener listener, @IdRes int... ids) {
        setClickListeners(listener, ids);
    }

    public void bindClick(View.OnClickListener listener, View... views) {
        setClickListeners(listener, views);
    }

    public void bindClickListenerIds(View.OnClickListener listener, @IdRes int... ids) {
        setClickListeners(listener, ids);
    }

    public void bindClickListeners(View.OnClickListener listener, View... views) {
        setClickListeners(listener, views);
    }

    public void bindScanButton(View.OnClickListener listener, View... views) {
        setClickListeners(listener, views);
    }

    public boolean post(Runnable runnable) {
        return postDelayed(runnable, 0);
    }

    public boolean postDelayed(Runnable runnable, long delayMillis) {
        // A negative delay is treated as 0.
        if (delayMillis < 0) {
            delayMillis = 0;
        }
        // uptimeMillis is the clock the Handler schedules by, so the delay counts from now.
        return postAtTime(runnable, SystemClock.uptimeMillis() + delayMillis);
    }

    public boolean postAtTime(Runnable runnable, long uptimeMillis) {
        // Posting with this activity as token lets removeCallbacks drop only this activity's
        // runnables from the shared handler.
        return HANDLER.postAtTime(runnable, this, uptimeMillis);
    }

    public void removeCallbacks() {
        // Messages sent with this token are also removed.
        HANDLER.removeCallbacksAndMessages(this);
    }

    /**
     * The string extra of the starting intent under this key, or null.
     */
    @Nullable
    public String getString(String name) {
        return getStringExtra(name);
    }

    @Nullable
    public String getStringExtra(String name) {
        // This gives null when the starting intent has no string under this key.
        return getIntent().getStringExtra(name);
    }

    // The other names the screens use for the string extra.

    @Nullable
    public String getStringParam(String name) {
        return getStringExtra(name);
    }

    @Nullable
    public String getExtraString(String name) {
        return getStringExtra(name);
    }

    @Nullable
    public String getIntentString(String name) {
        return getStringExtra(name);
    }

    @Nullable
    public String getExtra(String name) {
        return getStringExtra(name);
    }

    public int getIntParam(String name, int defaultValue) {
        return getIntExtra(name, defaultValue);
    }

    /**
     * The boolean extra under this key, false when absent.
     */
    public boolean getBooleanParam(String name) {
        return getBooleanExtra(name, false);
    }

    public int getIntExtra(String name, int defaultValue) {
        return getIntent().getIntExtra(name, defaultValue);
    }

    public boolean getBooleanExtra(String name, boolean defaultValue) {
        return getIntent().getBooleanExtra(name, defaultValue);
    }

    @Nullable
    public Serializable getSerializableExtra(String name) {
        return getIntent().getSerializableExtra(name);
    }

    /**
     * The result of an activity started for a result: its result code and data.
     */
    public interface OnActivityCallback {
        void onActivityResult(int resultCode, @Nullable Intent data);
    }

    public void startActivityForResult(Intent intent, OnActivityCallback callback) {
        // The ActivityResultListener cast picks the listener overload of startActivityForResult.
        // The request code is dropped, and a null callback ignores the result.
        startActivityForResult(intent, (ActivityResultListener) (requestCode, resultCode, data) -> {
            if (callback != null) {
                callback.onActivityResult(resultCode, data);
            }
        });
    }

    public void openActivity(Class<? extends Activity> clazz) {
        // The intent is explicit, built from this activity and the target class.
        startActivity(new Intent(this, clazz));
    }

    public void startActivity(Class<? extends Activity> clazz) {
        openActivity(clazz);
    }

    public void hideKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (manager != null) {
            // The keyboard is hidden through the window token of the view passed in.
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void finish() {
        // The keyboard is hidden before super.finish, while the focused view is still attached.
        hideKeyboard(getCurrentFocus());
        super.finish();
    }

    @Override
    public void onDestroy() {
        // Callbacks are removed before super.onDestroy, so no posted runnable runs after this
        // activity is destroyed.
        removeCallbacks();
        super.onDestroy();
    }
}
