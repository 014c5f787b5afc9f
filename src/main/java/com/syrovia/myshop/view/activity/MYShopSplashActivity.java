/*
 * Splash screen that registers a SplashHandler on the application handler before base creation. It
 * closes at once when the system only brought an existing task to the front, and otherwise shows
 * the splash layout. onPendingAction starts the cloud service and runs two one-time imports, each
 * guarded by a stored settings flag: bundled fonts on first launch, and online label templates
 * until that flag is set. Each import copies a bundled zip out, unzips it with GBK names, and
 * deletes the zip.
 */
package com.syrovia.myshop.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import shared.common.label.core.config.AppDirs;
import shared.common.util.DirectoryHelper;
import shared.common.util.FileUtils;
import shared.common.util.ZipListener;
import shared.common.shop.cloud.CloudService;
import shared.common.shop.view.activity.SplashCloudCallback;
import shared.common.shop.view.activity.SplashHandler;
import shared.common.ui.DimenUtils;

import com.syrovia.common.DzApplication;
import com.syrovia.myshop.R;
import com.syrovia.view.DzSplashActivity;

public class MYShopSplashActivity extends DzSplashActivity {

    public MYShopSplashActivity(){
        super(null,null);
    }

    @Override
    public int getDefaultSplashDelay() {
        return 500;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate so the handler exists while the base creation runs.
        DzApplication.appHandler.register(new SplashHandler(this, Looper.getMainLooper()));
        super.onCreate(savedInstanceState);
        // When the intent carries FLAG_ACTIVITY_BROUGHT_TO_FRONT, the activity finishes and
        // returns before setContentView, so no splash layout is inflated.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        setContentView(R.layout.activity_splash);
    }


    @Override
    public void onPendingAction(int delay) {
        CloudService.initialize(new SplashCloudCallback(this));
        // The stored value defaults to true, so a store with no entry counts as a first launch.
        Boolean isFirstLaunch = (Boolean) DzApplication.settings.get(DimenUtils.getString(R.string.isFirstLaunch), true);
        if (isFirstLaunch) {//本地字体导入
            String zipName = "Font.zip";
            String fontPath = AppDirs.fontDir + zipName;
            // Unzipping and deleting happen only when extraction returns non-null. The flag is
            // still set to false afterwards, so a failed extraction is not retried.
            if (ZipListener.extract(this, zipName, fontPath) != null) {
                FileUtils.unzip(fontPath, AppDirs.fontDir, "GBK");
                FileUtils.deleteFile(fontPath);
            }
            DzApplication.settings.put(DimenUtils.getString(R.string.isFirstLaunch), false);
        }

        Boolean hasUnZipOnLineLabelsZip = (Boolean) DzApplication.settings.get(DimenUtils.getString(R.string.hasUnZipOnLineLabelsZip), false);
        if (!hasUnZipOnLineLabelsZip) {//线上标签模板导入
            // The label folder is named after the default cloud user id. It is created if missing
            // and then emptied, so only the unzipped templates remain.
            String onLineLabelsDirPath = FileUtils.resolveDirectory(AppDirs.labelDir + DimenUtils.getString(R.string.default_cloudUserId));
            DirectoryHelper.ensureExists(onLineLabelsDirPath);
            FileUtils.clearDirectory(onLineLabelsDirPath);
            String zipName = "OnLineLabels.zip";
            String labelPath = onLineLabelsDirPath + zipName;
            if (ZipListener.extract(this, zipName, labelPath) != null) {
                FileUtils.unzip(labelPath, onLineLabelsDirPath, "GBK");
                FileUtils.deleteFile(labelPath);
            }
            // Set to true whatever the extraction returned, so this import runs at most once.
            DzApplication.settings.put(DimenUtils.getString(R.string.hasUnZipOnLineLabelsZip), true);
        }
    }

    @Override
    public void showPermissionRationale(int requestCode) {
    }
}
