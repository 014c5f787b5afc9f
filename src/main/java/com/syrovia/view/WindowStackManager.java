/*
 * Reads the process's window roots by reflection on framework classes and wraps each one in a
 * ViewInfo that records its root view, owning activity, title and visibility. getViewInfos is the
 * single source: the lookups, the top and bottom searches, finishActivitiesAboveTop and the
 * counters all call it afresh and filter the list it returns, so results reflect the windows at
 * call time. The list keeps the order of the framework's root collection, and the lookups return
 * the last matching entry when several match. A reflective failure yields null instead of an
 * exception, and callers then return null or zero.
 */
package com.syrovia.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;


import com.syrovia.common.Logger;
import com.syrovia.common.ReflectUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * 获取程序窗口的工具类
 */
@SuppressLint("DefaultLocale")
public abstract class WindowStackManager {
    /**
     * Built from one window root object. The constructor reads mAppVisible and mView by reflection
     * and throws when mView yields no view, because getContext is then called on null;
     * getViewInfos catches that for each entry.
     */
    public static class ViewInfo {
        /** 窗口管理器中的窗口根对象 */
        public final Object window;
        /** 内部的View对象，第一个为Activity生成的根View */
        public final View view;
        /** 创建View的Context对象，通常为Activity */
        public final Context context;
        /** 创建View的Activity对象 */
        public final Activity activity;
        /** 获取View所属Activity的mTitle值，由Activity的getTitle()方法返回 */
        public final CharSequence title;
        /** 参考Android源码ViewRootImpl.java中变量mAppVisible的值 */
        public final boolean appVisible;

        /** 创建一个ViewInfo对象 */
        public ViewInfo(Object window) throws ClassCastException {
            this.window = window;

            this.appVisible = ReflectUtils.getBooleanFieldFrom(window, "mAppVisible");

            this.view = (View) ReflectUtils.getObjectFieldOr(null, window, "mView", null);
            View v = null;
            // The context comes from the root's first child when there is one, otherwise from the
            // root view itself.
            if (view instanceof ViewGroup) {
                v = ((ViewGroup) view).getChildAt(0);
            }
            this.context = (v != null ? v : view).getContext();
            // Windows not backed by an activity leave activity and title null; the filters below
            // skip such entries.
            this.activity = ContextUtils.getActivity(context);
            this.title = activity != null ? activity.getTitle() : null;
        }

        /** 返回Activity的任务ID */
        public int getTaskId() {
            // Zero stands in for windows without an activity.
            return activity == null ? 0 : activity.getTaskId();
        }


        @Override
        public String toString() {
            return String.format("ViewInfo.%s [TaskId=%d, mTitle=%s, mAppVisible=%s]",
                    context == null ? null : context.getClass().getSimpleName(),
                    getTaskId(), title, appVisible
            );
        }
    }

    public static final Logger log = Logger.getLogger("DzWindow");


    /**
     * Tries WindowManagerGlobal.getInstance() first and falls back to
     * WindowManagerImpl.getDefault() only when the first class is absent. If WindowManagerGlobal
     * exists but getInstance cannot be found or called, it returns null without trying the
     * fallback. Every failure is logged, so callers need only a null check.
     */
    public static Object getWindowManager() {
        Class<?> windowManager;
        Object value = null;
        try {
            windowManager = Class.forName("android.view.WindowManagerGlobal");
            log.debug("DzWindow.getWindowManager() with android.view.WindowManagerGlobal");
        } catch (ClassNotFoundException e) {
            windowManager = null;
            log.debug("DzWindow.getWindowManager() without android.view.WindowManagerGlobal");
        }

        if (windowManager != null) {
            Method method = ReflectUtils.findMethod(windowManager, "getInstance", null);
            if (method == null) {
                log.error("DzWindow.getWindowManager() failed for getInstance failed.");
                return null;
            }

            try {
                // This is a static call with no arguments, so the receiver is null.
                value = method.invoke(null, (Object[]) null);
            } catch (IllegalArgumentException e) {
                log.error("DzWindow.getWindowManager() failed for getInstance failed for IllegalArgumentException.");
                return null;
            } catch (IllegalAccessException e) {
                log.error("DzWindow.getWindowManager() failed for getInstance failed for IllegalAccessException.");
                return null;
            } catch (InvocationTargetException e) {
                log.error("DzWindow.getWindowManager() failed for getInstance failed for InvocationTargetException.");
                return null;
            }

        } else {
            try {
                windowManager = Class.forName("android.view.WindowManagerImpl");
            } catch (ClassNotFoundException e) {
                log.error("DzWindow.getWindowManager() failed for android.view.WindowManagerImpl class not found.");
                return null;
            }

            Method method = ReflectUtils.findMethod(windowManager, "getDefault", null);
            if (method == null) {
                log.error("DzWindow.getWindowManager() failed for getDefault failed.");
                return null;
            }

            try {
                value = method.invoke(null, (Object[]) null);
            } catch (IllegalArgumentException e) {
                log.error("DzWindow.getWindowManager() failed for getDefault failed for IllegalArgumentException.");
                return null;
            } catch (IllegalAccessException e) {
                log.error("DzWindow.getWindowManager() failed for getDefault failed for IllegalAccessException.");
                return null;
            } catch (InvocationTargetException e) {
                log.error("DzWindow.getWindowManager() failed for getDefault failed for InvocationTargetException.");
                return null;
            }
        }

        if (value == null) {
            log.error("DzWindow.getWindowManager() failed for return value is null.");
        }
        return value;
    }

    public static ArrayList<ViewInfo> getViewInfos() {
        try {
            Object windowManager = getWindowManager();
            if (windowManager == null) return null;

            ArrayList<ViewInfo> rets = new ArrayList<ViewInfo>();
            // mRoots is accepted as either an Iterable or an array; any other type fails the array
            // cast, which is caught below and turned into null.
            Object objs = ReflectUtils.getObjectFieldFrom(windowManager, "mRoots");
            if (objs != null) {
                if (objs instanceof Iterable<?>) {
                    for (Object obj : (Iterable<?>) objs) {
                        try {
                            // A root that cannot be wrapped is logged and skipped, so one bad
                            // entry does not empty the whole result.
                            rets.add(new ViewInfo(obj));
                        } catch (Throwable e) {
                            log.warn("", "DzWindow.getViewInfos() new ViewInfo(%s) failed.", obj);
                        }
                    }
                } else {
                    for (Object obj : (Object[]) objs) {
                        try {
                            rets.add(new ViewInfo(obj));
                        } catch (Throwable e) {
                            log.warn("", "DzWindow.getViewInfos() new ViewInfo(%s) failed.", obj);
                        }
                    }
                }
            }
            return rets;
        } catch (ClassCastException e) {
            log.error("", "DzWindow.getViewInfos() failed for %s", e.toString());
            return null;
        } catch (Throwable e) {
            log.error("", "DzWindow.getViewInfos() failed for %s", e.toString());
            return null;
        }
    }

    /** 获取指定Activity类的ViewInfo对象列表 */
    public static ArrayList<ViewInfo> getViewInfosByClass(Class<?> cls) {
        // Compares exact classes, so subclasses of cls do not match. A null class or a failed read
        // yields null, and no match yields an empty list.
        if (cls == null) return null;
        ArrayList<ViewInfo> ret = getViewInfos();
        if (ret == null) return null;

        ArrayList<ViewInfo> rets = new ArrayList<ViewInfo>();
        for (ViewInfo wi : ret) {
            if (wi.activity != null && wi.activity.getClass() == cls) {
                rets.add(wi);
            }
        }
        return rets;
    }

    /** 获取指定Activity类名的ViewInfo对象列表 */
    public static ArrayList<ViewInfo> getViewInfosByName(String name) {
        if (TextUtils.isEmpty(name)) return null;
        ArrayList<ViewInfo> ret;
        // A dot marks a fully qualified name, which is resolved with Class.forName and matched
        // exactly; an unknown class yields null. A bare name is compared with each activity's
        // simple class name, so activities in different packages that share a simple name all
        // match.
        if (name.indexOf('.') >= 0) {
            try {
                ret = getViewInfosByClass(Class.forName(name));
            } catch (ClassNotFoundException e) {
                log.error("", "DzWindow.getViewInfos(%s) failed for %s", name, e.toString());
                ret = null;
            }
        } else {
            ret = getViewInfos();
            if (ret == null) return null;
            ArrayList<ViewInfo> rets = new ArrayList<ViewInfo>();
            for (ViewInfo wi : ret) {
                if (wi.activity != null && name.equals(wi.activity.getClass().getSimpleName())) {
                    rets.add(wi);
                }
            }
            ret = rets;
        }
        return ret;
    }

    /** 获取指定标题的ViewInfo对象列表 */
    public static ArrayList<ViewInfo> getViewInfosByTitle(String title) {
        // An empty title returns every window unfiltered, including windows without an activity;
        // otherwise the match ignores case.
        if (TextUtils.isEmpty(title)) return getViewInfos();
        ArrayList<ViewInfo> ret = getViewInfos();
        if (ret == null) return null;

        ArrayList<ViewInfo> rets = new ArrayList<ViewInfo>();
        for (ViewInfo wi : ret) {
            if (wi.activity != null && wi.title != null && title.equalsIgnoreCase(wi.title.toString())) {
                rets.add(wi);
            }
        }
        return rets;
    }

    /** 获取指定Activity类的Activity对象 */
    public static Activity getActivityByClass(Class<?> cls) {
        // When several windows match, the last entry in the list is returned.
        ArrayList<ViewInfo> rets = getViewInfosByClass(cls);
        if (rets != null && rets.size() > 0) {
            return rets.get(rets.size() - 1).activity;
        }
        return null;
    }

    /** 获取指定Activity类名的Activity对象 */
    public static Activity getActivityByName(String name) {
        ArrayList<ViewInfo> rets = getViewInfosByName(name);
        if (rets != null && rets.size() > 0) {
            return rets.get(rets.size() - 1).activity;
        }
        return null;
    }

    /** 获取指定标题的Activity对象 */
    public static Activity getActivityByTitle(String title) {
        ArrayList<ViewInfo> rets = getViewInfosByTitle(title);
        if (rets != null && rets.size() > 0) {
            return rets.get(rets.size() - 1).activity;
        }
        return null;
    }

    /** 获取活动窗口指定的ViewInfo对象 */
    public static ViewInfo getTopViewInfo() {
        // Scans from the end for the first visible window that has an activity; if none is
        // visible, it keeps the first activity window met from the end. With entries A hidden, B
        // visible, C hidden, it returns B; if all three are hidden, it returns C.
        ViewInfo view = null;
        ArrayList<ViewInfo> rets = getViewInfos();
        if (rets != null && rets.size() > 0) {
            for (int i = rets.size() - 1; i >= 0; i--) {
                ViewInfo wi = rets.get(i);
                if (wi.activity != null) {
                    if (wi.appVisible) {
                        return wi;
                    } else if (view == null) {
                        view = wi;
                    }
                }
            }
        }
        return view;
    }

    /** 获取活动窗口指定的ViewInfo对象 */
    public static ViewInfo getBottomViewInfo() {
        // Same rule scanned from the start: with A hidden, B visible, C hidden it returns B; if
        // all are hidden, it returns A.
        ViewInfo view = null;
        ArrayList<ViewInfo> rets = getViewInfos();
        if (rets != null && rets.size() > 0) {
            for (int i = 0; i < rets.size(); i++) {
                ViewInfo wi = rets.get(i);
                if (wi.activity != null) {
                    if (wi.appVisible) {
                        return wi;
                    } else if (view == null) {
                        view = wi;
                    }
                }
            }
        }
        return view;
    }

    /** 返回当前最上层的Activity */
    public static Activity getTopActivity() {
        ViewInfo wi = getTopViewInfo();
        return wi != null ? wi.activity : null;
    }

    /** 返回当前最下层的Activity */
    public static Activity getBottomActivity() {
        ViewInfo wi = getBottomViewInfo();
        return wi != null ? wi.activity : null;
    }

    /**
     * 结束活动窗口之上的所有Activity，效果为回退窗口到活动窗口
     *
     * @return 返回结束窗口的数量
     */
    public static int finishActivitiesAboveTop() {
        ArrayList<ViewInfo> rets = getViewInfos();
        if (rets == null || rets.size() <= 0) return 0;

        // first holds the index of the earliest visible activity window, or failing that the
        // earliest activity window of any kind; every activity after it is finished, from the end
        // backwards. With five activity entries and the visible one at index 1, indices 4, 3 and 2
        // are finished and 3 is returned.
        int first = -1;
        for (int i = 0; i < rets.size(); i++) {
            ViewInfo wi = rets.get(i);
            if (wi.activity != null) {
                if (wi.appVisible) {
                    first = i;
                    break;
                } else if (first < 0) {
                    first = i;
                }
            }
        }

        // No window has an activity, so nothing is finished.
        if (first < 0) return 0;
        int ret = 0;
        for (int i = rets.size() - 1; i > first; i--) {
            Activity activity = rets.get(i).activity;
            if (activity != null) {
                try {
                    activity.finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The count rises even when finish throws, so the result is the number of finish
                // attempts.
                ret++;
            }
        }
        return ret;
    }


    /**
     * Selects which roots countWindows includes.
     */
    public static enum WindowFilter {
        All,
        Valid,
        Visible,
    }

    /** 返回当前窗口数量 */
    public static int countWindows(WindowFilter filter) {
        ArrayList<ViewInfo> rets = getViewInfos();
        if (rets == null) return 0;
        int ret = 0;
        for (ViewInfo wi : rets) {
            // All counts every root, Valid counts those with an activity, and Visible counts those
            // with an activity whose mAppVisible is true; a null filter throws
            // NullPointerException at this switch.
            switch (filter) {
                case All:
                    ret++;
                    break;
                case Valid:
                    if (wi.activity != null) {
                        ret++;
                    }
                    break;
                case Visible:
                    if (wi.activity != null && wi.appVisible) {
                        ret++;
                    }
                    break;
            }
        }
        return ret;
    }

    /** 返回当前显示窗口的数量 */
    public static int countVisibleWindows() {
        // Counts windows that have an activity and are marked app-visible.
        return countWindows(WindowFilter.Visible);
    }
}
