/*
 * Wraps Android intents that hand the user off to other apps: the browser, dialer, mail, file
 * viewers, QQ, WeChat and several map apps. Most launchers share one pattern. On API 30 and above
 * they call startActivity directly and swallow any exception; below that they launch only when
 * resolveActivity finds a handler, so a missing handler ends silently. navigateTo first turns an
 * address into coordinates, then picks the first installed map app through isPackageInstalled and
 * builds that app's URI. The map and social launchers report failures with ToastUtils toasts
 * rather than throwing.
 */
package com.syrovia.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.webkit.MimeTypeMap;

import com.syrovia.view.ResourceUtils;

import java.util.ArrayList;
import java.util.List;
import com.syrovia.myshop.R;

/**
 * 外部应用启动工具类
 * <p>
 * 本类提供了一系列静态方法，用于启动各类外部应用和服务，包括：
 * <ul>
 *   <li>地图导航 - 百度地图、高德地图、腾讯地图、谷歌地图</li>
 *   <li>通讯工具 - 拨号、发邮件、打开QQ、微信</li>
 *   <li>文件打开 - 通过系统默认应用打开各种类型文件</li>
 *   <li>网页浏览 - 使用系统浏览器打开URL</li>
 * </ul>
 * <p>
 * 可以通过 {@link #isPackageInstalled} 检查目标应用是否已安装，
 * 通过 {@link #hasIntentHandler} 检查Intent是否可被处理。
 */
public class ExternalAppLauncher {
    
    // ==================== 地图应用包名常量 ====================
    
    /**
     * 百度地图应用包名
     */
    public static final String BAIDU_MAP_PACKAGE = "com.baidu.BaiduMap";
    
    /**
     * 高德地图应用包名
     */
    public static final String AUTONAVI_MAP_PACKAGE = "com.autonavi.minimap";
    
    /**
     * 腾讯地图应用包名
     */
    public static final String TENCENT_MAP_PACKAGE = "com.tencent.map";
    
    /**
     * 谷歌地图应用包名
     */
    public static final String GOOGLE_MAP_PACKAGE = "com.google.android.apps.maps";

    
    // ==================== Intent 处理相关方法 ====================
    
    /**
     * 检查指定的 Intent 是否有应用能够处理
     * <p>
     * 通过查询 PackageManager 来判断是否有应用可以响应此 Intent。
     * </p>
     * 
     * @param context Android 上下文
     * @param action Intent 的动作字符串
     * @return true 表示有应用可以处理，false 表示没有
     */
    public static boolean hasIntentHandler(Context context, String action) {
        // The intent carries only an action, so the answer covers action-only matching. An empty
        // list means no activity accepts it with the default category.
        Intent intent = new Intent(action);
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }
    
    // ==================== 应用安装检测方法 ====================
    
    /**
     * 检查指定包名的应用是否已安装
     * <p>
     * 通过查询设备上所有已安装的应用包名来判断。
     * </p>
     * 
     * @param context Android 上下文
     * @param packageName 应用的包名（如 "com.tencent.mobileqq"）
     * @return true 表示已安装，false 表示未安装
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        // Loads every visible package, then searches the names linearly. On API 30 and above the
        // list holds only packages visible to this app under package visibility rules, so an
        // installed app can be reported as missing.
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        List<String> pName = new ArrayList<>();
        for (int i = 0; i < pinfo.size(); i++) {
            pName.add(pinfo.get(i).packageName);
        }
        return pName.contains(packageName);
    }
    
    /**
     * 检查指定的服务是否正在运行
     * <p>
     * 通过查询系统正在运行的服务列表（最多 100 个）来判断。
     * </p>
     * 
     * @param context Android 上下文
     * @param className 服务的完整类名（如 "com.example.MyService"）
     * @return true 表示服务正在运行，false 表示未运行
     */
    public static boolean isServiceRunning(Context context, String className) {
        boolean isStart = false;
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // At most 100 running services are examined, and since API 26 this call returns only the
        // caller's own services. The loop keeps scanning after a match; the result is true if any
        // entry matches.
        List<ActivityManager.RunningServiceInfo> info = am.getRunningServices(100);
        for (ActivityManager.RunningServiceInfo aInfo : info) {
            if (aInfo.service.getClassName().equals(className)) {
                isStart = true;
            }
        }
        return isStart;

    }
    
    // ==================== 网页浏览相关方法 ====================
    
    /**
     * 使用系统浏览器打开指定的 URL
     * <p>
     * 会调用系统默认的浏览器应用来打开网页。如果系统没有可用的浏览器，则忽略。
     * </p>
     * 
     * @param activity Activity 实例
     * @param url 要打开的网页地址
     */
    public static void openUrl(Activity activity, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // From API 30 resolveActivity can return null for handlers hidden by package visibility,
        // so the launch is attempted directly and any failure is swallowed. Older versions check
        // for a handler first, so startActivity is not reached without one.
        if (Build.VERSION.SDK_INT >= 30) {
            try {
                activity.startActivity(intent);
            } catch (Exception e) {
            }
        } else {
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivity(intent);
            }
        }
    }

    /**
     * 拨打电话
     * <p>
     * 会调用系统拨号界面，但不会自动拨号，用户需要手动点击拨号按钮。
     * 如果系统没有可用的拨号应用，则忽略。
     * </p>
     * 
     * @param activity Activity 实例
     * @param phone 要拨打的电话号码
     */
    public static void dialPhone(Activity activity, String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call
        // itself.
        Uri data = Uri.parse("tel:" + phone);
        intent.setData(data);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Same API 30 split as openUrl.
        if (Build.VERSION.SDK_INT >= 30) {
            try {
                activity.startActivity(intent);
            } catch (Exception e) {
            }
        } else {
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivity(intent);
            }
        }
    }

    /**
     * 发送邮件
     * <p>
     * 会调用系统邮件应用，并预填收件人地址。
     * 如果系统没有可用的邮件应用，则忽略。
     * </p>
     * 
     * @param activity Activity 实例
     * @param email 收件人邮箱地址
     */
    public static void composeEmail(Activity activity, String email) {
        // ACTION_SENDTO with a mailto URI limits the handlers to apps that accept mailto links.
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        Uri data = Uri.parse("mailto:" + email);
        intent.setData(data);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (Build.VERSION.SDK_INT >= 30) {
            try {
                activity.startActivity(intent);
            } catch (Exception e) {
            }
        } else {
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivity(intent);
            }
        }
    }
    
    // ==================== 地图导航相关方法 ====================
    
    /**
     * 启动导航到指定地址
     * <p>
     * 该方法会按以下顺序查找已安装的地图应用：
     * <ol>
     *   <li>百度地图</li>
     *   <li>高德地图</li>
     *   <li>腾讯地图</li>
     *   <li>谷歌地图</li>
     * </ol>
     * 如果找到可用的地图应用，会启动该应用并跳转到指定地址进行导航；
     * 否则或出错时显示提示。
     * </p>
     * 
     * @param activity Activity 实例
     * @param address 要导航到的目标地址
     */
    public static void navigateTo(Activity activity, String address) {
        Intent intent;
        try {
            // Geocoding runs before any app is chosen. A lookup failure, or a null Location that
            // makes getLatitude throw, therefore ends in the no-map toast even when a map app is
            // installed. ds is used only by the Tencent and Google branches; the Baidu and Amap
            // URIs carry only the address text.
            Location location = LocationHelper.getLocation(activity, address);
            double[] ds = CoordinateConverter.convert(location.getLatitude(), location.getLongitude());

            // The packages are checked in this order and the first installed one wins, so Baidu is
            // used whenever it is present.
            if (isPackageInstalled(activity, BAIDU_MAP_PACKAGE)) {
                // 百度地图 URI 格式
                intent = new Intent();
                intent.setData(Uri.parse("baidumap://map/direction?destination=" + address + "&coord_type=bd09ll&mode=driving"));
            } else if (isPackageInstalled(activity, AUTONAVI_MAP_PACKAGE)) {
                // 高德地图 URI 格式
                intent = new Intent();
                intent.setData(Uri.parse("amapuri://route/plan?dname=" + address + "&dev=0&t=0"));
            } else if (isPackageInstalled(activity, TENCENT_MAP_PACKAGE)) {
                // 腾讯地图 URI 格式
                intent = new Intent();
                intent.setData(Uri.parse("qqmap://map/routeplan?type=drive&fromcoord=CurrentLocation&to=" + address + "&tocoord=" + ds[0] + "," + ds[1] + "&referer=sampleapp"));
            } else if (isPackageInstalled(activity, GOOGLE_MAP_PACKAGE)) {
                // 谷歌地图 URI 格式
                Uri uri = Uri.parse("google.navigation:q=" + ds[0] + "," + ds[1]);
                intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setPackage(ExternalAppLauncher.GOOGLE_MAP_PACKAGE);
            } else {
                ToastUtils.showToastRes(R.string.noMapApplication);
                intent = null;
            }
            // Reached only from the no-app branch, whose toast has already been shown.
            if (intent == null) {
                return;
            }
            // Below API 30 the launch happens inside the try, which then returns. From API 30 up,
            // control leaves the try and the launch gets its own try, so a failed start there is
            // silent instead of showing the toast.
            if (Build.VERSION.SDK_INT < 30) {
                if (intent.resolveActivity(activity.getPackageManager()) != null) {
                    activity.startActivity(intent);
                }
                return;
            }
        } catch (Exception e) {
            ToastUtils.showToastRes(R.string.noMapApplication);
            return;
        }
        // Android 11 及以上直接启动，失败时忽略
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * 启动高德地图导航
     * <p>
     * 直接启动高德地图应用进行导航。如果未安装高德地图，会显示 Toast 提示用户下载。
     * </p>
     * 
     * @param activity Activity 实例
     * @param poiname 目的地的名称
     * @param lon 目的地的经度
     * @param lat 目的地的纬度
     */
    public static void navigateAmap(Activity activity, String poiname, String lon, String lat) {
        try {
            // The install check goes through isPackageInstalled, so package visibility limits
            // apply on API 30 and above.
            if (ExternalAppLauncher.isPackageInstalled(activity, ExternalAppLauncher.AUTONAVI_MAP_PACKAGE)) {
                Intent intent = new Intent();
                // The app name is sent as sourceApplication. lat and lon go into dlat and dlon
                // exactly as passed, with no parsing or range check.
                String appName = ResourceUtils.getString(R.string.app_name);
                // 高德地图 URI 格式，包含来源应用、目的地坐标和名称
                intent.setData(Uri.parse("amapuri://route/plan?sourceApplication="
                        + appName + "&dlat=" + lat + "&dlon=" + lon + "&dname="
                        + poiname + "&dev=0&t=0"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (Build.VERSION.SDK_INT >= 30) {
                    try {
                        activity.startActivity(intent);
                    } catch (Exception e) {
                    }
                } else {
                    if (intent.resolveActivity(activity.getPackageManager()) != null) {
                        activity.startActivity(intent);
                    }
                }
            } else {
                // Shown without a Context through ToastUtils when the package check fails.
                ToastUtils.showTextNoContext("\u6ca1\u6709\u5b89\u88c5\u9ad8\u5fb7\u5730\u56fe\u5ba2\u6237\u7aef\uff0c\u8bf7\u5148\u4e0b\u8f7d\u8be5\u5730\u56fe\u5e94\u7528");
            }
        } catch (Exception e) {
            // Any exception from the lookup or the launch is only logged, and the user sees
            // nothing.
            e.printStackTrace();
        }
    }
    
    // ==================== 文件打开相关方法 ====================
    
    /**
     * 使用系统默认应用打开文件
     * <p>
     * 会根据文件的 MIME 类型，调用相应的应用来打开文件。
     * 如果系统没有可以打开该文件类型的应用，则忽略。
     * </p>
     * 
     * @param activity Activity 实例
     * @param path 文件路径或 URI
     */
    public static void openFile(Activity activity, String path) {
        // For an unknown extension the MIME type can be null, and that null is passed on as the
        // intent type. No FLAG_ACTIVITY_NEW_TASK is set, so the viewer opens in the calling
        // activity's task. The launch uses the same API 30 split as openUrl.
        MimeTypeMap myMime = MimeTypeMap.getSingleton();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // 获取文件后缀
        String extension = MimeTypeMap.getFileExtensionFromUrl(path);
        // 获取文件后缀对应的mimeType(文件类型),不同的文件后缀对应不同的文件类型
        String type = myMime.getMimeTypeFromExtension(extension);
        // 给intent设置数据和数据的类型(设置数据对应的type后续才能知道启动到系统对应的什么应用)
        intent.setDataAndType(Uri.parse(path), type);
        if (Build.VERSION.SDK_INT >= 30) {
            try {
                activity.startActivity(intent);
            } catch (Exception e) {
            }
        } else {
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivity(intent);
            }
        }
    }
    
    // ==================== 社交应用相关方法 ====================
    
    /**
     * 打开 QQ 应用
     * <p>
     * 会尝试启动手机上的 QQ 应用。如果未安装 QQ 或启动失败，会显示 Toast 提示。
     * </p>
     * 
     * @param activity Activity 实例（可为 null）
     */
    public static void openQq(Activity activity) {
        // A null activity gets its own failure toast. A non-null one without a QQ launch intent
        // gets the no-app toast instead.
        if (activity == null) {
            ToastUtils.showToastRes(R.string.open_qq_failed);
            return;
        }
        try {
            PackageManager packageManager = activity.getPackageManager();
            // getLaunchIntentForPackage returns null when the package is absent or has no launcher
            // activity, which leads to the no-app toast. A Throwable during the launch shows the
            // same toast.
            Intent intent = (packageManager != null) ? packageManager.getLaunchIntentForPackage("com.tencent.mobileqq") : null;
            if (intent != null) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            } else {
                ToastUtils.showToastRes(R.string.no_qq_app);
            }
        } catch (Throwable t) {
            t.printStackTrace();
            ToastUtils.showToastRes(R.string.no_qq_app);
        }
    }

    /**
     * 打开微信应用
     * <p>
     * 会尝试启动手机上的微信应用。如果未安装微信或启动失败，会显示 Toast 提示。
     * </p>
     * 
     * @param activity Activity 实例（可为 null）
     */
    public static void openWeChat(Activity activity) {
        // Same flow as openQq, using the WeChat package and WeChat strings.
        if (activity == null) {
            ToastUtils.showToastRes(R.string.open_wechat_failed);
            return;
        }
        try {
            PackageManager packageManager = activity.getPackageManager();
            Intent intent = (packageManager != null) ? packageManager.getLaunchIntentForPackage("com.tencent.mm") : null;
            if (intent != null) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            } else {
                ToastUtils.showToastRes(R.string.no_wechat_app);
            }
        } catch (Throwable t) {
            t.printStackTrace();
            ToastUtils.showToastRes(R.string.no_wechat_app);
        }
    }
}
