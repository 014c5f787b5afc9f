/*
 * Finds this app's own launcher entry among the MAIN/LAUNCHER activities that the PackageManager
 * reports. It then either starts that entry in a new task or asks the ActivityManager to bring a
 * task tracked by WindowStackManager to the front. bringToFrontOrStart picks between those two
 * paths and reports 0, 1 or 2. startMainActivity depends on getSelfLauncherInfo, which searches
 * the sorted list from getLauncherActivities.
 */
package com.syrovia.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Parcelable;
import android.text.TextUtils;

import com.syrovia.view.WindowStackManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppLauncher {

    public static final String EXTRA_NDEF_INTENT = "com.syrovia.manager.EXTRA_NDEF_INTENT";

    /**
     * 获取所有可以启动的Activity（按显示名称排序）
     */
    public static List<ResolveInfo> getLauncherActivities(Context context) {
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        PackageManager pm = context.getPackageManager();
        // Flags 0 returns every activity that answers a MAIN intent in the LAUNCHER category,
        // across all installed packages.
        List<ResolveInfo> retList = pm.queryIntentActivities(mainIntent, 0);
        // Because of this sort, when a package has several launcher activities,
        // getSelfLauncherInfo picks the one whose label sorts first.
        Collections.sort(retList, new ResolveInfo.DisplayNameComparator(pm));
        return retList;
    }

    /**
     * Convert a ResolveInfo to a ComponentName.
     */
    public static ComponentName toComponentName(ResolveInfo root) {
        return root == null ? null : new ComponentName(root.activityInfo.packageName, root.activityInfo.name);
    }

    /**
     * 获取本应用的启动信息
     */
    public static ResolveInfo getSelfLauncherInfo(Context context) {
        List<ResolveInfo> retList = getLauncherActivities(context);
        String pkgName = context.getPackageName();
        // 查找启动项
        for (ResolveInfo ri : retList) {
            // The first match wins; if the app declares no launcher activity, the loop finds
            // nothing and null is returned.
            if (ri.activityInfo.packageName.equals(pkgName)) {
                return ri;
            }
        }
        return null;
    }

    /**
     * 调用ActivityManager的moveTaskToFront函数。
     *
     * @param context 指定上下文
     * @param id      待切换的任务ID
     * @return 返回调用是否成功
     */
    public static boolean moveTaskToFront2(Context context, int id) {
        try {
            android.app.ActivityManager am = (android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            am.moveTaskToFront(id, 0);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * 切换指定的Activity至最前端。
     *
     * @param activity 指定应用中的页面。
     * @return 0表示失败，1表示启动了主Activity，2表示切换了已有任务
     */
    public static int bringToFront(Activity activity) {
        return bringToFrontOrStart(activity, null, null);
    }

    /**
     * 切换指定的Activity至最前端。
     *
     * @param activity 指定应用中的页面。
     * @param key      启动主Activity时所带参数的名称。
     * @param extra    启动主Activity时带的参数。
     * @return 0表示失败，1表示启动了主Activity，2表示切换了已有任务
     */
    public static int bringToFrontOrStart(Activity activity, String key, Parcelable extra) {
        if (activity == null) {
            // A null argument falls back to the top tracked activity; if none is tracked there is
            // no Context to use, so the result is 0.
            if ((activity = WindowStackManager.getTopActivity()) == null) {
                return 0;
            }
        }

        ArrayList<WindowStackManager.ViewInfo> tasks = WindowStackManager.getViewInfos();
        int count = tasks == null ? 0 : tasks.size();
        // Starts the launcher activity only when nothing is tracked or the single tracked entry is
        // this very activity; one entry holding another activity, or two entries, go to the else
        // branch.
        if ((count < 1) || (count == 1 && tasks.get(0).activity == activity)) {
            return startMainActivity(activity, key, extra) ? 1 : 0;
        } else {
            // Moves the task of the first tracked entry, which need not be the given activity's
            // task; the given activity only supplies the Context.
            return moveTaskToFront2(activity, tasks.get(0).activity.getTaskId()) ? 2 : 0;
        }
    }

    /**
     * 启动应用主Activity
     *
     * @return 是否启动应用主Activity
     */
    public static boolean startMainActivity(Context context, String extraName, Parcelable extra) {
        // 查找启动项
        ResolveInfo ri = getSelfLauncherInfo(context);
        if (ri == null) {
            return false;
        }
        // 获取启动组件
        ComponentName compName = toComponentName(ri);
        if (compName == null) {
            return false;
        }

        // 启动 Activity
        Intent intent = new Intent();
        if (!TextUtils.isEmpty(extraName) && extra != null) {
            intent.putExtra(extraName, extra);
        }
        intent.setComponent(compName);
        // NEW_TASK lets a non-Activity Context start an activity; setFlags replaces any earlier
        // flags instead of adding to them.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }
}
