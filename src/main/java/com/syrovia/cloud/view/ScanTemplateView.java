/*
 * Shows a template picker for scanned templates and reports the user's choice through
 * OnScanTemplateDownloadListener. When material checking is enabled and every template has a
 * material, a TemplateDialog is used and its single pick is wrapped in a one-item list. Otherwise
 * DzChooseTemplateUtil is used: files for the chosen templates are copied from the temporary
 * folder into the local label directory, .wdfx copies are recorded as opened, and the local label
 * list is reloaded. Only after that is the listener called. Cancelling passes null to the
 * listener.
 */
package com.syrovia.cloud.view;

import com.syrovia.cloud.label.LabelsManager;
import com.syrovia.cloud.label.LabelsManager.LabelInfo;
import com.syrovia.cloud.label.OpenedLabels;
import com.syrovia.cloud.scan.DzChooseTemplateUtil;
import com.syrovia.cloud.scan.TemplateDialog;
import com.syrovia.common.AppContext;
import com.syrovia.common.ArrayUtils;
import com.syrovia.common.FileUtils;
import com.syrovia.common.StringUtils;
import com.syrovia.view.DialogUtils;
import com.syrovia.view.DzActivity;

import java.util.ArrayList;
import java.util.List;

import app.label.EditorPaths;

import ui.PathJoiner;

public class ScanTemplateView {
    public static void showScanTemplateView(
            final DzActivity context,
            final String linShiFilePath,
            final List<LabelInfo> downloadTemplateInfos,
            final OnScanTemplateDownloadListener callback) {
        // A null list returns without showing a dialog and without calling the callback.
        if (downloadTemplateInfos == null) {
            return;
        }
        // The template dialog is used only when every template names its label material
        boolean exsitByTemplateCaiZhi = false;
        // With material checking off, or with an empty list, the flag stays false, so
        // DzChooseTemplateUtil is used.
        if (AppContext.isMaterialCheckEnabled()) {
            for (LabelInfo info : downloadTemplateInfos) {
                if (StringUtils.isEmpty(info.biaoQianCaiZhi)) {
                    // One template without a material is enough to pick the other dialog, whatever
                    // the others hold.
                    exsitByTemplateCaiZhi = false;
                    break;
                }
                exsitByTemplateCaiZhi = true;
            }
        }
        if (exsitByTemplateCaiZhi) {
            TemplateDialog dialog = new TemplateDialog(linShiFilePath, downloadTemplateInfos, templateInfo -> {
                // A null pick reaches the callback as null, the same value a cancel sends in the
                // other branch.
                List<LabelInfo> labelInfos = null;
                if (templateInfo != null) {
                    labelInfos = new ArrayList<>();
                    labelInfos.add(templateInfo);
                }
                if (callback != null) {
                    callback.onDownload(labelInfos);
                }
            });
            DialogUtils.safeShow(context, dialog);
        } else {
            DzChooseTemplateUtil showTemplateDialog = new DzChooseTemplateUtil(context, downloadTemplateInfos, new DzChooseTemplateUtil.OnClickListener() {
                @Override
                public void onDownload(final List<LabelInfo> labelInfos) {
                    // An empty selection copies nothing and never calls the callback.
                    if (!ArrayUtils.isEmptyCollection(labelInfos)) {
                        List<String> filePathList = FileUtils.listFileNames(linShiFilePath, "");
                        for (LabelInfo templateInfo : labelInfos) {
                            String tempFileName = FileUtils.getBaseName(templateInfo.fileName);
                            // Every temporary file whose name starts with the template's base name
                            // is copied, so companion files sharing that prefix go too. For
                            // example, base "abc" matches both "abc.wdfx" and "abcd.png".
                            for (String str : filePathList) {
                                if (StringUtils.startsWith(str, tempFileName)) {
                                    String srcPath = PathJoiner.join(new StringBuilder(), linShiFilePath, str);
                                    String targetPath = EditorPaths.localDir + str;
                                    FileUtils.copyFile(srcPath, targetPath, true);
                                    if (StringUtils.endsWith(str, ".wdfx")) {
                                        OpenedLabels.onLabelOpened(targetPath);
                                    }
                                }
                            }
                        }
                        // Reloading after all copies means the local list already holds the new
                        // files when the callback runs.
                        LabelsManager.sLocalLabels.loadLabelInfos(EditorPaths.localDir);
                        if (callback != null) {
                            callback.onDownload(labelInfos);
                        }
                    }
                }

                @Override
                public void onCancel() {
                    if (callback != null) {
                        callback.onDownload(null);
                    }
                }
            });
            showTemplateDialog.show();
        }
    }

    /**
     * Receives the chosen templates, or null when the user cancels or picks nothing.
     */
    public interface OnScanTemplateDownloadListener {
        void onDownload(List<LabelInfo> labelInfos);
    }
}
