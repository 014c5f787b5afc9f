package com.syrovia.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.syrovia.common.ReflectUtils;

/**
 * 软键盘显示与隐藏的工具类
 */
public abstract class SoftInputUtils {

    /**
     * Runs on the view's message queue after 200 ms. A null view does nothing. Any throwable
     * inside the task is printed and swallowed, so the caller gets no signal that the keyboard did
     * not appear.
     */
    public static void showSoftInput(final View view) {
        if (view == null) {
            return;
        }

        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // Focusability is forced on first because requestFocus has no effect on a view
                    // that cannot take focus.
                    view.setFocusable(true);
                    view.setFocusableInTouchMode(true);
                    view.requestFocus();
                    view.requestFocusFromTouch();
                    if (view instanceof EditText) {
                        EditText editText = (EditText) view;
                        // Puts the cursor after the last character, so typing appends to the
                        // existing text.
                        editText.setSelection(editText.getText().length());
                    }
                    InputMethodManager imm = ContextUtils.getSystemService(view.getContext(), Context.INPUT_METHOD_SERVICE);
                    // A null manager skips the show request without an error.
                    if (imm != null)
                        imm.showSoftInput(view, 0);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }, 200);
    }

    /**
     * <p>Hide the soft input window of the given activity, using its focused view if there is one.</p>
     *
     * @param activity The activity holding the current soft input window.
     */
    @SuppressWarnings("unused")
    public static void hideSoftInputFromActivity(Activity activity) {
        if (null == activity) {
            return;
        }

        // With no focused view there is no window token to use, so the manager's served view
        // supplies one instead.
        View focusView = activity.getCurrentFocus();
        if (null == focusView) {
            hideSoftInputFromContext(activity);
        } else {
            hideSoftInputFromView(focusView);
        }
    }

    /**
     * <p>Hide the soft input window through the view currently served by the input method manager.</p>
     *
     * @param context Any kind of {@link android.content.Context} instance which holds reference to the target view.
     */
    @SuppressWarnings("unused")
    public static void hideSoftInputFromContext(Context context) {
        if (null == context) {
            return;
        }

        try {
            InputMethodManager inputMethodManager;
            View actualView = null;
            inputMethodManager = ContextUtils.getSystemService(context, Context.INPUT_METHOD_SERVICE);
            if (null != inputMethodManager) {
                // Reads the manager's "mServedView" field by reflection. If that yields null,
                // nothing is hidden. Any exception is printed and swallowed.
                actualView = (View) ReflectUtils.getObjectFieldFrom(inputMethodManager, "mServedView");
                if (null != actualView) {
                    inputMethodManager.hideSoftInputFromWindow(actualView.getWindowToken(), 0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * <p>Hide the soft input window from the given view.</p>
     *
     * @param view Any view instance which either belongs to the current soft input window or is of some use for future reference.
     */
    public static void hideSoftInputFromView(View view) {
        if (null == view) {
            return;
        }

        try {
            InputMethodManager inputMethodManager;
            View actualView;
            Context context = view.getContext();
            inputMethodManager = ContextUtils.getSystemService(context, Context.INPUT_METHOD_SERVICE);
            if (null != inputMethodManager) {
                // The manager's served view comes first, because the keyboard belongs to whatever
                // view the manager is serving. The argument only supplies the window token when no
                // served view is found.
                actualView = (View) ReflectUtils.getObjectFieldFrom(inputMethodManager, "mServedView");
                if (null == actualView) {
                    actualView = view;
                }
                inputMethodManager.hideSoftInputFromWindow(actualView.getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * <p>Hide the soft input for the given view, only if the input method is active for it.</p>
     *
     * @param view The view the input method may be active for.
     * @return {@code true} if soft input successfully hidden.
     */
    public static boolean hideSoftInputIfActive(View view) {
        if (view == null) {
            return false;
        }

        try {
            InputMethodManager inputMethodManager;
            Context context = view.getContext();
            inputMethodManager = ContextUtils.getSystemService(context, Context.INPUT_METHOD_SERVICE);
            if (null != inputMethodManager) {
                // Hides only when the manager reports it is active for this exact view. A null
                // view, an inactive view, a missing manager or any exception all return false.
                if (inputMethodManager.isActive(view)) {
                    return inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * @param context Any context instance which holds an input method.
     * @return {@code true} if the soft input is active.
     */
    @SuppressWarnings("all")
    public static boolean isSoftInputActive(Context context) {
        try {
            InputMethodManager inputMethodManager;
            inputMethodManager = ContextUtils.getSystemService(context, Context.INPUT_METHOD_SERVICE);
            // isActive() without an argument asks about the manager as a whole, not about any one
            // view.
            return (null != inputMethodManager) && (inputMethodManager.isActive());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * @param view Any view whose context holds an input method.
     * @return {@code true} if the soft input is active.
     */
    @SuppressWarnings("all")
    public static boolean isSoftInputActiveForView(View view) {
        // A null view returns false without touching the input manager.
        if (null == view) {
            return false;
        }
        return isSoftInputActive(view.getContext());
    }
}
