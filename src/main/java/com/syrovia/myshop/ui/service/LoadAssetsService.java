/*
 * Background work service, enqueued by startLoadAssets, that stores the caller's ResultReceiver
 * and runs two version-gated jobs through OperationalControl. The first unpacks the bundled
 * Template.zip and Fonts.zip assets into the editor's local and font directories. The second
 * migrates old-version data through DataUpdateCallback, and only that callback reports
 * RESULT_CODE_OK to the receiver.
 */
package com.syrovia.myshop.ui.service;

import android.content.Context;
import android.content.Intent;
import android.os.ResultReceiver;

import androidx.annotation.NonNull;

import app.label.EditorPaths;

import com.syrovia.cloud.operational.OperationalControl;
import com.syrovia.common.AssetUtils;
import com.syrovia.common.FileUtils;

import receiver.AssetsResultReceiver;

import work.BaseWorkService;

public class LoadAssetsService extends BaseWorkService {
    public static final int JOB_ID = 1;
    public static final String ACTION_BACKGROUND_TASK = "action.BACKGROUND_TASK";
    public static final int RESULT_CODE_OK = 200;
    public static final String RESULT_RECEIVER_KEY = "resultReceiver";
    public static final String LOG_TAG = "LoadAssetsService";

    public ResultReceiver resultReceiver;

    public static ResultReceiver getResultReceiver(LoadAssetsService service) {
        return service.resultReceiver;
    }

    /**
     * The receiver is stored under RESULT_RECEIVER_KEY, and onHandleWork reads it back from the
     * same key, so the two must agree.
     */
    public static void startLoadAssets(Context context, AssetsResultReceiver resultReceiver){
        Intent intent = new Intent(context, LoadAssetsService.class);
        intent.putExtra(RESULT_RECEIVER_KEY, resultReceiver);
        intent.setAction(ACTION_BACKGROUND_TASK);
        enqueueWork(context, LoadAssetsService.class, JOB_ID, intent);
    }

    @Override
    public void onHandleWork(@NonNull Intent intent) {
        // This must be set before checkAndLoadAssets, because DataUpdateCallback reads this field
        // to report completion; it is null when the intent has no such extra.
        resultReceiver = intent.getParcelableExtra(RESULT_RECEIVER_KEY);
        checkAndLoadAssets();
    }

    public final void checkAndLoadAssets() {
        // Each check passes a key and a number, and OperationalControl chooses between onUpdate
        // and onNoUpdate.
        OperationalControl.sOpControl.checkVersion("defaultLocalTemplateAssets", 5, new OperationalControl.OnOperationalNeedUpdateCallback() {
            @Override
            public void onUpdate() {
                // The bundled templates are local ones: the template screens' local group lists localDir.
                String localDir = EditorPaths.localDir;
                FileUtils.makeDirsOrOneDir(localDir);
                try {
                    String tmpZipFile = localDir + "Template.zip";
                    // A null copy result skips extraction. Entry names are decoded as GBK, and the
                    // temporary zip is deleted after unzipping. Any Throwable is printed, so the
                    // font step still runs.
                    if(AssetUtils.cloneAssetToFile(LoadAssetsService.this, "Template.zip", tmpZipFile) != null) {
                        FileUtils.unzip(tmpZipFile, localDir, "GBK");
                        FileUtils.deleteFile(tmpZipFile);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }

                String fontDir = EditorPaths.fontDir;
                FileUtils.makeDirsOrOneDir(fontDir);
                try {
                    String fontZipFile = fontDir + "Fonts.zip";
                    // Same copy, unzip and delete sequence as the templates, aimed at fontDir.
                    if(AssetUtils.cloneAssetToFile(LoadAssetsService.this, "Fonts.zip", fontZipFile) != null) {
                        FileUtils.unzip(fontZipFile, fontDir, "GBK");
                        FileUtils.deleteFile(fontZipFile);
                    }
                } catch(Throwable e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onNoUpdate() {
            }
        });
        // The history migration reports completion through DataUpdateCallback, which holds this
        // service.
        OperationalControl.sOpControl.checkVersion("loadHistoryData", 2, new DataUpdateCallback(this));
    }
}
