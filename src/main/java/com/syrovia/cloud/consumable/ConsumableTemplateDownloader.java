/*
 * Resolves a global ID to a local template file (.wdfx) and reports the result through a listener.
 * requestTemplate sends the ID to /api/template, parses the infos JSON array in the reply with
 * fastjson and takes the first entry's templateID. If pathName + templateID + ".wdfx" already
 * exists, that path is reported at once. Otherwise downloadTemplate fetches the template by ID,
 * checks that the ID in the reply matches, writes the content on a WorkThread and opens it as a
 * LabelControlBase to validate it, keeping the file only when the open succeeds. Each branch after
 * a non-empty path ends with one onResult call when a listener is given.
 */
package com.syrovia.cloud.consumable;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.syrovia.cloud.ApiResult;
import com.syrovia.cloud.label.LabelsManager;
import com.syrovia.cloud.label.Template;
import com.syrovia.cloud.login.LoginManager;
import com.syrovia.cloud.scan.Scan;
import com.syrovia.common.FileUtils;
import com.syrovia.common.StringUtils;
import com.syrovia.common.WorkThread;
import com.syrovia.editor.label.control.LabelControlBase;
import com.yanzhenjie.nohttp.RequestMethod;

import java.util.HashMap;
import java.util.List;

import app.label.LabelParams;

import ui.PathJoiner;

public class ConsumableTemplateDownloader {
    /**
     * succeed is true with the path of a usable .wdfx file; on failure, filePath is null.
     */
    public interface OnConsumableDownloadTemplateListener {
        void onResult(boolean succeed, String filePath);
    }

    /**
     * Created by the first getInstance call and kept for the life of the process, together with
     * the Activity passed on that call.
     */
    private static ConsumableTemplateDownloader sDownloader = null;
    public Activity mActivity;

    private ConsumableTemplateDownloader(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * templatePath is the directory that is created and written into; the file name is the
     * templateID from the reply joined with ".wdfx" by PathJoiner.
     */
    private void downloadTemplate(final String templateID, final String templatePath, final OnConsumableDownloadTemplateListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("templateID", templateID);
        String url = PathJoiner.join(new StringBuilder(), LoginManager.sCloudURL, "/api/template");
        ApiResult.request(url, params, RequestMethod.GET, Template.TemplateResult.class, new ApiResult.Listener<Template.TemplateResult>() {
            @Override // com.syrovia.cloud.ApiResult.Listener
            public void onFailed(ApiResult apiResult) {
                if (listener != null) {
                    listener.onResult(false, null);
                }
            }

            @Override
            public void onSucceed(final Template.TemplateResult templateResult) {
                // The reply's templateID must match the requested one, otherwise the result is a
                // failure, so content for a different template is never saved under this name.
                if (!StringUtils.isMatch(templateID, templateResult.templateID)) {
                    if (listener != null) {
                        listener.onResult(false, null);
                        return;
                    }
                    return;
                }
                super.onSucceed(templateResult);
                // Writing, opening and checking fonts happen on a WorkThread, so the listener may
                // be called from that thread rather than the one that delivered the reply.
                new WorkThread() {
                    @Override
                    public void loop() {
                        FileUtils.makeDirs(templatePath);
                        String newPath = PathJoiner.join(new StringBuilder().append(templatePath), templateResult.templateID, ".wdfx");
                        FileUtils.writeText(newPath, templateResult.templateContent, true);
                        LabelControlBase labelControl = LabelControlBase.open(newPath, new LabelParams(false));
                        LabelsManager.checkFontsFromLabelControl(labelControl);
                        if (labelControl != null && labelControl.isValid()) {
                            if (listener != null) {
                                listener.onResult(true, newPath);
                                return;
                            }
                            return;
                        }
                        // An invalid file is deleted, because requestTemplate treats any existing
                        // file as a finished download and would otherwise report it as a success
                        // on later calls.
                        FileUtils.deleteFile(newPath);
                        if (listener != null) {
                            listener.onResult(false, null);
                        }
                    }
                }.start(4);
            }
        });
    }

    /**
     * The first caller's Activity is kept; later calls return the same instance whatever Activity
     * they pass.
     */
    public static ConsumableTemplateDownloader getInstance(Activity activity) {
        if (sDownloader == null) {
            synchronized (ConsumableTemplateDownloader.class) {
                if (sDownloader == null) {
                    sDownloader = new ConsumableTemplateDownloader(activity);
                }
            }
        }
        return sDownloader;
    }

    /**
     * path is sent as globalID. When it is empty, the method returns without calling the listener,
     * which is the only case with no onResult.
     */
    public void requestTemplate(String path, final String pathName, final OnConsumableDownloadTemplateListener listener) {
        if (!StringUtils.isEmpty(path)) {
            HashMap<String, String> params = new HashMap<>();
            params.put("globalID", path);
            String url = PathJoiner.join(new StringBuilder(), LoginManager.sCloudURL, "/api/template");
            ApiResult.request(url, params, RequestMethod.GET, Scan.TemplateResult.class, new ApiResult.Listener<Scan.TemplateResult>() {
                @Override
                public void onFailed(ApiResult apiResult) {
                    super.onFailed(apiResult);
                    if (listener != null) {
                        listener.onResult(false, null);
                    }
                }

                @Override
                public void onSucceed(Scan.TemplateResult templateResult) {
                    super.onSucceed(templateResult);
                    if (templateResult == null) {
                        if (listener != null) {
                            listener.onResult(false, null);
                            return;
                        }
                        return;
                    }
                    String infos = templateResult.infos;
                    if (StringUtils.isEmpty(infos)) {
                        if (listener != null) {
                            listener.onResult(false, null);
                            return;
                        }
                        return;
                    }
                    // infos holds JSON text nested in the reply; only the first parsed entry is
                    // used, and a null or empty array counts as a failure.
                    List<Scan.TemplateResultInfo> list = JSON.parseArray(infos, Scan.TemplateResultInfo.class);
                    if (list == null || list.isEmpty()) {
                        if (listener != null) {
                            listener.onResult(false, null);
                            return;
                        }
                        return;
                    }
                    Scan.TemplateResultInfo resultInfo = list.get(0);
                    if (resultInfo == null) {
                        if (listener != null) {
                            listener.onResult(false, null);
                            return;
                        }
                        return;
                    }
                    String templateID = resultInfo.templateID;
                    if (StringUtils.isEmpty(templateID)) {
                        if (listener != null) {
                            listener.onResult(false, null);
                            return;
                        }
                        return;
                    }
                    // Builds the cache name by plain concatenation, so pathName "/x/tpl/" and
                    // templateID "T1" give "/x/tpl/T1.wdfx". An existing file is reported as a
                    // success without being downloaded or validated again.
                    String newPathName = pathName + templateID + ".wdfx";
                    if (!FileUtils.exists(newPathName)) {
                        downloadTemplate(templateID, pathName, listener);
                    } else if (listener != null) {
                        listener.onResult(true, newPathName);
                    }
                }
            });
        }
    }
}
