/*
 * Transient activity that accepts files shared or opened from other apps and files them into the
 * editor's folders. onCreate takes the URI from the intent data or EXTRA_STREAM, handles it, and
 * brings the app to the front; onResume then finishes the activity, so it never stays visible.
 * handleReceivedURL unzips archives into a temporary folder on a background thread; other files
 * are routed directly. handleReceiveFile cleans the name with getValidFileName, recurses into
 * directories, and dispatches by extension to the template, data, font or image handlers.
 * Data-file results are announced to listeners through piExcelReceived with the What* codes.
 */
package com.syrovia.cloud.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.RequiresApi;

import com.syrovia.cloud.font.FontManager;
import com.syrovia.cloud.label.LabelsManager;
import com.syrovia.cloud.label.OpenedLabels;
import com.syrovia.common.AppContext;
import com.syrovia.common.AppLauncher;
import com.syrovia.common.BooleanValue;
import com.syrovia.common.ChangeNotifier;
import com.syrovia.common.DirectoryUtils;
import com.syrovia.common.FileUtils;
import com.syrovia.common.Logger;
import com.syrovia.common.SortedList;
import com.syrovia.common.StringUtils;
import com.syrovia.common.TimestampUtils;
import com.syrovia.common.ToastUtils;
import com.syrovia.editor.label.control.LabelControlBase;
import com.syrovia.view.ResourceUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import app.label.EditorPaths;
import app.label.LabelParams;

import app.sheet.SheetBinding;
import app.sheet.Workbook;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

import ui.PathJoiner;

import com.syrovia.myshop.R;

public class ShareServerActivity extends Activity {
    private static final String ZIP = "zip";
    private static final String WDFX = "wdfx";
    private static final String XLS = "xls";
    private static final String XLSX = "xlsx";
    private static final String CSV = "csv";
    private static final String PDF = "pdf";
    private static final String TTF = "ttf";
    private static final String TTC = "ttc";
    private static final String OTF = "otf";
    private static final String PNG = "png";
    private static final String JPEG = "jpeg";
    private static final String JPG = "jpg";
    private static final String NETDATA = "netdata";
    private static final String DPUP = "dpup";
    private static final String DIR_TEMPORARY = "Temporary";
    /**
     * Name parts that getValidFileName keeps at the end of a received name; the "_dtmp" forms let
     * already-marked image files pass.
     */
    private static final String[] supportTypes = new String[]{WDFX, XLS, XLSX, CSV, PDF,
            TTF, TTC, OTF,
            PNG, JPEG, JPG, PNG + "_dtmp", JPEG + "_dtmp", JPG + "_dtmp",
            NETDATA, DPUP, ZIP};
    public static final Logger Log = Logger.getLogger("ShareServerActivity");
    /**
     * Listeners receive the What* codes below as the message type, with the received path as
     * payload.
     */
    public static final ChangeNotifier piExcelReceived = new ChangeNotifier();
    public static final int WhatExcelReceived = 0;
    public static final int WhatExcelReceivedInValidFile = 1;
    public static final int WhatExcelReceivedNoDataFile = 2;

    /**
     * Null shows a format error. A URI equal to "<scheme>://<package name>" is ignored, so a bare
     * launch of this app is not treated as a file.
     */
    public static void getFileUri(final Uri uri) {
        if (uri == null) {
            ToastUtils.showError(ResourceUtils.getString(R.string.DzDataController_file_format_error));
        } else {
            String scheme = uri.getScheme();
            String uriStr = uri.toString();
            String projectUri = String.format("%s://%s", scheme, AppContext.getAppInfo().packageName);
            if (!StringUtils.isEqual(projectUri, uriStr)) {
                handleReceivedURL(uri);
            }
        }
    }

    // Received files come from other apps, so DOCTYPE declarations are refused where the parser supports it
    private static DocumentBuilderFactory newDocumentBuilderFactory() {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        try {
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException ignored) {
            // the platform parser does not offer this feature
        }
        return factory;
    }

    /**
     * Returns the text of the first element with the given tag. It returns "" when the file is
     * missing, the tag is absent, or parsing fails.
     */
    private static String getPropertyValue(String templatePath, String propName) {
        if (!FileUtils.exists(templatePath)) {
            return "";
        }
        try {
            InputStream stream = new FileInputStream(templatePath);
            DocumentBuilderFactory factory = newDocumentBuilderFactory();
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document doc = builder.parse(stream);
            Node ele = doc.getElementsByTagName(propName).item(0);
            if (ele != null) {
                return ele.getTextContent();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Rewrites the whole file in UTF-8 after changing the first matching element. A missing tag
     * gives a null node that throws inside the try, so the method returns false, as it does for a
     * missing file or any parse or write error.
     */
    private static boolean setPropertyValue(String path, String propName, String propValue) {
        if (FileUtils.exists(path)) {
            try {
                InputStream stream = new FileInputStream(path);
                DocumentBuilderFactory factory = newDocumentBuilderFactory();
                DocumentBuilder builder = factory.newDocumentBuilder();
                Document doc = builder.parse(stream);
                Node ele = doc.getElementsByTagName(propName).item(0);
                ele.setTextContent(propValue);
                Transformer transformer = TransformerFactory.newInstance().newTransformer();
                transformer.setOutputProperty(OutputKeys.ENCODING, "utf-8");
                DOMSource domSource = new DOMSource(doc);
                FileOutputStream outputStream = new FileOutputStream(path);
                StreamResult result = new StreamResult(outputStream);
                transformer.transform(domSource, result);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Returns null for an empty name or a name without a dot. If no part is a supported type,
     * every part is removed and "" is returned, which callers treat as empty.
     */
    private static String getValidFileName(String source) {
        if (StringUtils.isEmpty(source)) {
            return null;
        } else {
            if (!StringUtils.contains(source, ".")) {
                return null;
            } else {
                // Only fileNames loses parts. The copy keeps indices stable while the loop walks
                // from the end; the loop stops at the first supported part.
                List<String> fileNames = SortedList.getList(StringUtils.split(source, "."));
                List<String> tempfileNames = new ArrayList(fileNames);
                // Drop trailing name parts until the last supported file type
                for (int i = tempfileNames.size() - 1; i >= 0; --i) {
                    String part = tempfileNames.get(i);
                    boolean unsupported = true;
                    for (String type : supportTypes) {
                        if (StringUtils.isEqual(type, part)) {
                            unsupported = false;
                            break;
                        }
                    }
                    if (unsupported) {
                        // For example, if the parts read [a, wdfx, tmp], "tmp" is dropped, the
                        // loop stops at "wdfx", and the rebuilt name is "a.wdfx".
                        fileNames.remove(part);
                    } else {
                        break;
                    }
                }
                StringBuilder builder = new StringBuilder("");

                for (int i = 0; i < fileNames.size(); ++i) {
                    if (i == fileNames.size() - 1) {
                        builder.append(fileNames.get(i));
                    } else {
                        builder.append(fileNames.get(i));
                        builder.append(".");
                    }
                }
                return builder.toString();
            }
        }
    }

    /**
     * Directories are walked recursively, so a folder unpacked from an archive is handled file by
     * file.
     */
    private static void handleReceiveFile(String sourceFile) {
        boolean isDirect = DirectoryUtils.directoryExists(sourceFile);
        if (isDirect) {
            File[] files = DirectoryUtils.listFiles(sourceFile, true);
            int count = files.length;

            for (int i = 0; i < count; ++i) {
                File file = files[i];
                handleReceiveFile(file.getPath());
            }
        } else {
            // Dispatch uses the cleaned name, so a trailing unsupported suffix does not hide the
            // real type. The extension is compared in its dotted form.
            String extensionName = getValidFileName(sourceFile);
            if (StringUtils.isEmpty(extensionName)) {
                ToastUtils.showError(ResourceUtils.getString(R.string.DzDataController_file_format_error));
            } else {
                extensionName = FileUtils.getExtension(extensionName);
                if (StringUtils.isEqual(extensionName, ".wdfx")) {
                    onReceiveTemplateFile(sourceFile);
                } else if (Workbook.isDataFile(sourceFile)) {
                    onReceiveDataFile(sourceFile, false);
                } else if (!StringUtils.isEqual(extensionName, ".ttf") && !StringUtils.isEqual(extensionName, ".otf") && !StringUtils.isEqual(extensionName, ".ttc")) {
                    if (!StringUtils.isEqual(extensionName, ".png") && !StringUtils.isEqual(extensionName, ".png_dtmp") && !StringUtils.isEqual(extensionName, ".jpeg") && !StringUtils.isEqual(extensionName, ".jpeg_dtmp") && !StringUtils.isEqual(extensionName, ".jpg") && !StringUtils.isEqual(extensionName, ".jpg_dtmp")) {
                        ToastUtils.showError(ResourceUtils.getString(R.string.DzDataController_file_format_error));
                    } else {
                        onReceiveImageFile(sourceFile);
                    }
                } else {
                    onReceiveFontFile(sourceFile);
                }

            }
        }
    }

    /**
     * The source file is deleted after handling in both branches. For an archive, the source and
     * the temporary folder are deleted only when unzipping succeeds.
     */
    private static void handleReceivedURL(Uri uri) {
        String filePath = FileUtils.getPathFromUri(AppContext.getContext(), uri);
        String validFileName = getValidFileName(filePath);
        String extensionName = FileUtils.getExtensionName(validFileName, false, true);
        if (StringUtils.isEqual(extensionName, ".zip")) {
            String targetPath = PathJoiner.join(new StringBuilder(), EditorPaths.baseDir, DIR_TEMPORARY);
            if (FileUtils.createDirectory(targetPath)) {
                (new Thread(new Runnable() {
                    public void run() {
                        boolean ret = FileUtils.unzip(filePath, targetPath);
                        if (ret) {
                            ShareServerActivity.handleReceiveFile(targetPath);
                            DirectoryUtils.deleteDirectory(targetPath);
                            FileUtils.deleteFile(filePath);
                        }

                    }
                })).start();
            }
        } else {
            handleReceiveFile(filePath);
            FileUtils.deleteFile(filePath);
        }

    }

    public static void onReceiveDataFile(String filePath, boolean showDlg) {
        // A resource flag chooses the path. When it is off, the file is only copied into the data
        // folder and always reported as WhatExcelReceived. When it is on, the file is parsed and
        // reported as received, as having no data, or as invalid.
        if (!BooleanValue.parseOrDefault(ResourceUtils.getString(R.string.parse_data_file_when_received), false)) {
            // The copy overwrites a file of the same name in the data folder.
            String targetPath = EditorPaths.dataDir + FileUtils.getFileName(filePath);
            if (FileUtils.copyFile(filePath, targetPath, true)) {
                ToastUtils.show(R.string.msg_data_file_excel_success);
                piExcelReceived.sendMessage(WhatExcelReceived, filePath);
            }
        } else {
            // showDlg is passed through to the loader; the share flow passes false.
            SheetBinding sheetBinding = LabelControlBase.loadDataFile(filePath, showDlg);
            if (sheetBinding != null && sheetBinding.workbook != null) {
                if (sheetBinding.workbook.hasData()) {
                    ToastUtils.show(R.string.msg_data_file_excel_success);
                    piExcelReceived.sendMessage(WhatExcelReceived, filePath);
                } else {
                    ToastUtils.show(R.string.msg_data_file_no_data);
                    piExcelReceived.sendMessage(WhatExcelReceivedNoDataFile, filePath);
                }
            } else {
                ToastUtils.show(R.string.msg_data_file_invalid);
                piExcelReceived.sendMessage(WhatExcelReceivedInValidFile, filePath);
            }
        }
    }

    /**
     * The font is renamed to the original base name plus the extension of the cleaned name. An
     * existing font of that name is deleted first, so the move can replace it.
     */
    private static void onReceiveFontFile(String filePath) {
        String extensionName = getValidFileName(filePath);
        extensionName = FileUtils.getExtension(extensionName);
        String fontFilePath = EditorPaths.fontDir + FileUtils.getBaseName(filePath) + extensionName;
        FileUtils.deleteFile(fontFilePath);
        if (FileUtils.moveFile(filePath, fontFilePath)) {
            // The toast is shown only after font infos refresh successfully; a failed refresh is
            // silent.
            FontManager.refreshFontInfos(new FontManager.OnRefreshFontCallback() {
                @Override
                public void onFailed() {
                }

                @Override
                public void onSuccess(int what) {
                    ToastUtils.dismiss();
                    ToastUtils.showTextNoContext(ResourceUtils.getString(R.string.DzDataController_font_file_received));
                }
            });
            // piFontChanged is signalled right after the refresh is started, without waiting for
            // its callback.
            FontManager.piFontChanged.sendEmptyMessage(1);
        }
    }

    /**
     * Images are moved into the local label folder with a "_dtmp" suffix, added unless "_dtmp"
     * already appears anywhere in the path. A missing source is ignored silently.
     */
    private static void onReceiveImageFile(String filePath) {
        if (FileUtils.exists(filePath)) {
            String targetPath;
            if (StringUtils.contains(filePath, "_dtmp")) {
                targetPath = EditorPaths.localDir + FileUtils.getFileName(filePath);
            } else {
                targetPath = EditorPaths.localDir + FileUtils.getFileName(filePath) + "_dtmp";
            }

            FileUtils.moveFile(filePath, targetPath);
        }

    }

    /**
     * The template ID comes from the file path, then from the file's templateID element, and
     * finally from a newly generated ID. It is written back into the file before the move, so the
     * stored file's content matches its name <id>.wdfx in the local folder.
     */
    private static void onReceiveTemplateFile(String templatePath) {
        if (!FileUtils.exists(templatePath)) {
            ToastUtils.showError("文件不存在");
        } else {
            String templateID = TimestampUtils.toValidId(templatePath);
            if (StringUtils.isEmpty(templateID)) {
                templateID = getPropertyValue(templatePath, "templateID");
                templateID = TimestampUtils.toValidId(templateID);
            }

            if (StringUtils.isEmpty(templateID)) {
                templateID = TimestampUtils.newId();
            }

            boolean result = setPropertyValue(templatePath, "templateID", templateID);
            if (result) {
                String templateFile = EditorPaths.localDir + templateID + "." + "wdfx";
                // A template with the same ID is replaced, not kept alongside.
                if (FileUtils.exists(templateFile)) {
                    FileUtils.deleteFile(templateFile);
                }

                if (FileUtils.moveFile(templatePath, templateFile)) {
                    // The moved file is loaded once only to check it. A template that fails this
                    // check stays in the local folder but is not registered.
                    LabelControlBase labelParam = LabelControlBase.loadLabel(templateFile, new LabelParams(false));
                    if (labelParam != null && labelParam.isValid()) {
                        onValidFile(templateFile);
                    } else {
                        ToastUtils.showError("文件解析失败");
                    }
                } else {
                    ToastUtils.showError("接收文件失败");
                }
            } else {
                ToastUtils.showError("文件格式化失败");
            }

        }
    }

    /**
     * Marks the template as opened and tells the local label list that it changed, so it shows up
     * without a full reload.
     */
    private static void onValidFile(String templateFile) {
        if (FileUtils.exists(templateFile)) {
            OpenedLabels.onLabelOpened(templateFile);
            LabelsManager.sLocalLabels.onLabelChanged(templateFile);
        }

    }

    @Override
    @RequiresApi(
            api = 23
    )
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Intent intent = this.getIntent();
            String action = intent.getAction();
            if (action == null) {
                ToastUtils.showError(ResourceUtils.getString(R.string.api_error_unknownError));
                return;
            }

            // ACTION_SEND usually carries the file in EXTRA_STREAM rather than in the data URI,
            // hence the fallback.
            if (action.equals(Intent.ACTION_SEND) || action.equals(Intent.ACTION_VIEW)) {
                Uri uri = intent.getData();
                if (uri == null) {
                    uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                }

                ShareServerActivity.getFileUri(uri);
                // Runs even when no file was handled, so the app is still brought forward.
                AppLauncher.bringToFrontOrStart(this, null, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Finishing on the first resume keeps this activity off screen and out of the back stack
        // once the work is handed off.
        this.finish();
    }
}
