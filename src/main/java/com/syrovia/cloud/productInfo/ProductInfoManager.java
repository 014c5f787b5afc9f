/*
 * Keeps the product info list in mProductInfos, cached on disk and refreshed from the cloud, and
 * reacts to printer events by refreshing label colors, reporting consumable serials and offering
 * matching label templates. init loads the cache on a worker thread and subscribes to the printer
 * manager's change notifiers, and fini unsubscribes them. Printer-change messages are debounced
 * into updatePrinterState, which feeds onManuInfoChanged, the same method that handles consumable
 * info from the printer. For a connected printer, qualifying chips are uploaded in order, and each
 * server reply drives a command written back to the printer and a lookup in a
 * globalID-to-templateID cache file, which can lead to a download picker or a use-this-template
 * dialog. The static flags isProcessingPrinterMessage and isDialogShow suppress repeat work while
 * an update or a dialog is pending, and piProductInfoChanged tells listeners to redraw.
 */
package com.syrovia.cloud.productInfo;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.syrovia.cloud.Base;
import com.syrovia.cloud.consumable.ConsumableDownloadTemplate;
import com.syrovia.cloud.consumable.ConsumableInfo;
import com.syrovia.cloud.consumable.ConsumableManager;
import com.syrovia.cloud.consumable.ConsumableTemplateDownloader;
import com.syrovia.cloud.label.LabelsManager;
import com.syrovia.cloud.label.OpenedLabels;
import com.syrovia.cloud.labelSerialNo.LabelSerialNo;
import com.syrovia.cloud.labelSerialNo.LabelSerialNoManager;
import com.syrovia.cloud.login.LoginManager;
import com.syrovia.cloud.print.DzPrinterInfo;
import com.syrovia.cloud.print.DzPrinterManager;
import com.syrovia.cloud.view.ScanTemplateView;
import com.syrovia.common.ArrayUtils;
import com.syrovia.common.ChangeNotifier;
import com.syrovia.common.DateTimeUtils;
import com.syrovia.common.FileUtils;
import com.syrovia.common.HexLogAppender;
import com.syrovia.common.StringUtils;
import com.syrovia.common.ToastUtils;
import com.syrovia.common.WorkThread;
import com.syrovia.printer.PrinterApi.ConnectionState;
import com.syrovia.printer.PrinterDriver;
import com.syrovia.printer.PrinterManager;
import com.syrovia.view.DzActivity;
import com.syrovia.view.HandlerUtils;
import com.syrovia.view.ResourceUtils;
import com.google.gson.Gson;

import app.consumable.CommandBuffer;
import app.consumable.ConsumableInfo2;

import ui.dialog.ActionDialog;

import app.params.LabelItem;

import app.label.EditorPaths;
import app.label.LabelParams;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import resources.R;

/**
 * 产品信息管理：主要管理本地材质列表。
 */
public class ProductInfoManager {
    /**
     * Sent as the config query parameter of the product-info request in runProductVersionCheck.
     */
    private static final String ConfigKey = "BiaoQianCaiZhiLieBiao";
    /**
     * Cache file name under the account's Local directory; init reads it and saveProductInfo
     * writes the raw server JSON to it.
     */
    private static final String fnProductInfos = "ProductInfos.bin";

    /**
     * Cutoff day compared with the serial's createTime in writeConsumableDataToPrinter; a
     * comparison result of 1 skips the printer write.
     */
    private static final String SUPPORT_CHANGE_RIBBON_DATE = "2025-11-20";
    /**
     * File name under EditorPaths.configDir that holds the globalID-to-templateID list of
     * downloaded templates.
     */
    private static final String DownloadTemplate = "DownloadTemplate.bin";
    /**
     * Cutoff day for supportScanDownloadTemplate; only a comparison result of -1 against it
     * rejects a serial.
     */
    private static final String SUPPORT_SCAN_TEMPLATE_DATE = "2025-11-01";

    /**
     * The what code passed to piProductInfoChanged.notifyChanged whenever consumable data or the
     * opened template changes.
     */
    public static final int WhatRefreshLabelView = 1;

    /**
     * Set by init and used as the host for the downloader, the template picker and the confirm
     * dialog, so init must run before any of those paths.
     */
    private static DzActivity mActivity;
    // 产品信息集合
    private static ProductInfo.BiaoQianCaiZhiInfos mProductInfos;
    /**
     * Chip that isRibbonChanged compares against; while it is null, every non-null chip counts as
     * changed.
     */
    private static ConsumableInfo2.Chip mConsumable;
    private static final List<String> hasTipTemplateList = new ArrayList<>(); // 标记已提示更新模板的ID集合

    /**
     * 产品信息变化：<br/>
     * 1. 打印机状态：在连接、断开状态会刷新。<br/>
     * 2. 碳带数据变化<br/>
     */
    public static final ChangeNotifier piProductInfoChanged = new ChangeNotifier();


    /**
     * 获取打印机的厂商信息 Message.what = 81, Message.obj = {@link ConsumableInfo2}
     */
    private static final Handler mPrinterManuInfoChangedHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case 81: // 获取到打印机的厂商信息
                    // This handler runs on the main looper, so label colors and listener
                    // notifications happen on the UI thread.
                    onManuInfoChanged((ConsumableInfo2) msg.obj);
                    break;
            }
        }
    };

    /**
     * 当前打印机变化：Message.what 为 11、12、13 时刷新打印机状态
     */
    private static final Handler mCurrPrinterChangedHandler = HandlerUtils.createLooperHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            return handlePrinterMessage(msg);
        }
    });

    /**
     * Set when a delayed refresh is queued and cleared at the end of updatePrinterState; printer
     * messages that arrive in between are dropped.
     */
    private static boolean isProcessingPrinterMessage = false;
    /**
     * True while a template picker or use-template dialog is up; scanToTemplate returns early
     * while it is set.
     */
    private static boolean isDialogShow = false;

    /**
     * Turns codes 11, 12 and 13 into one debounced refresh and returns false, which under the
     * Handler.Callback contract marks the message as not consumed.
     */
    public static boolean handlePrinterMessage(Message msg) {
        switch (msg.what) {
            case 12:
            case 11:
            case 13:
                onGetPrinterChangedMessage();
                break;
        }
        return false;
    }

    /**
     * 加载产品模板列表缓存
     *
     * @param activity 所属Activity
     */
    public static void init(DzActivity activity) {
        // Stored before the worker starts, so dialogs raised by later printer events have a host.
        mActivity = activity;
        // Reads the cached list off the calling thread; until it finishes, mProductInfos stays
        // null, so lookups return null and checkProductVersion will fetch.
        new WorkThread() {
            @Override
            public void loop() {
                // The same path expression is rebuilt in saveProductInfo, so both methods touch
                // one file.
                String userDir = FileUtils.ensureDirPath(EditorPaths.accountDir + "Local");
                // 物品模板列表文件
                String fnCloudJson = userDir + fnProductInfos;
                String jsonData = FileUtils.readText(fnCloudJson);
                // A missing or empty cache file leaves mProductInfos unchanged.
                if (!StringUtils.isEmpty(jsonData)) {
                    Gson gson = new Gson();
                    mProductInfos = gson.fromJson(jsonData, ProductInfo.BiaoQianCaiZhiInfos.class);
                }
            }
        }.start(4);

        // Subscribing happens after the worker has started, so printer events can arrive before
        // the cache is loaded; the printer path does not read mProductInfos.
        DzPrinterManager.piManuInfoChanged.addListener(mPrinterManuInfoChangedHandler);
        DzPrinterManager.piCurrChanged.addListener(mCurrPrinterChangedHandler);
    }

    public static void fini() {
        // Removes both handlers that init registered; without this call the static handlers keep
        // receiving printer notifications.
        DzPrinterManager.piCurrChanged.removeListener(mCurrPrinterChangedHandler);
        DzPrinterManager.piManuInfoChanged.removeListener(mPrinterManuInfoChangedHandler);
    }

    private static void onGetPrinterChangedMessage() {
        // Debounce: a burst of messages within the 100 ms window, for example 12 then 11 then 13,
        // yields a single updatePrinterState call.
        if (isProcessingPrinterMessage) return;
        isProcessingPrinterMessage = true;
        // The runnable reads the printer state only when it fires, so the refresh reflects the
        // latest state, not the state at the first message.
        HandlerUtils.getMainHandler().postDelayed(new PrinterChangedRunnable(), 100);
    }

    public static void updatePrinterState() {
        // A null current printer and the Connecting or Disconnected states all take the
        // disconnected path; every other state counts as connected.
        DzPrinterInfo printerInfo = DzPrinterManager.getCurrPrinter();
        if (printerInfo == null) {
            onPrinterDisconnected();
        } else {
            switch (DzPrinterManager.getCurrPrinterState()) {
                case Connecting:
                case Disconnected:
                    onPrinterDisconnected();
                    break;
                default:
                    onPrinterConnected(printerInfo);
                    break;
            }
        }
        // Cleared after handling, so the next printer message can queue another refresh.
        isProcessingPrinterMessage = false;
    }

    private static void onPrinterConnected(DzPrinterInfo printerInfo) {
    }

    private static void onPrinterDisconnected() {
        // A disconnect reuses the null branch of onManuInfoChanged, which clears the label color
        // items and notifies listeners.
        onManuInfoChanged(null);
    }

    private static void onManuInfoChanged(ConsumableInfo2 consumableInfo) {
        // A null info clears LabelParams.labelItems; a non-null info with no usable first chip
        // returns before notifying, which leaves the previous items in place.
        if (consumableInfo == null) {
            LabelParams.labelItems = null;
        } else {
            List<ConsumableInfo2.Chip> chips = consumableInfo.chips;
            if (chips == null || chips.isEmpty()) return;
            // Only the first chip decides the ribbon change and the label colors;
            // checkAutoDownloadLabelTemplate then walks all the chips.
            ConsumableInfo2.Chip consumable = chips.get(0);
            if (consumable == null) return;
            boolean ribbonChanged = isRibbonChanged(consumable);
            if (ribbonChanged) {
                refreshEnvironmentDrawLabelColor(consumable);
            }
            // Runs whether or not the ribbon changed.
            checkAutoDownloadLabelTemplate(consumableInfo, ribbonChanged);
        }
        // Reached on both the null path and the normal path, so listeners redraw after a
        // disconnect and after new consumable data.
        piProductInfoChanged.notifyChanged(WhatRefreshLabelView);
    }

    /**
     * 判断耗材是否与上次记录的不同
     *
     * @param consumableInfo 耗材信息
     */
    private static boolean isRibbonChanged(ConsumableInfo2.Chip consumableInfo) {
        // Returns false for a null chip and true when no previous chip is held; otherwise it
        // compares with sameAsIgnoringLeftPages, so a change in leftPages alone is not a change.
        if (consumableInfo == null) {
            return false;
        }
        if (mConsumable == null) {
            return true;
        }
        return ! consumableInfo.sameAsIgnoringLeftPages(mConsumable);
    }

    private static void checkAutoDownloadLabelTemplate(ConsumableInfo2 consumableInfo, boolean ribbonChanged) {
        ConnectionState state = DzPrinterManager.getCurrPrinterState();
        // Only the Connected and Connected2 states proceed; any other state skips uploads.
        if (state != ConnectionState.Connected && state != ConnectionState.Connected2) {
            return;
        }
        if (consumableInfo == null) return;
        List<ConsumableInfo2.Chip> consumable = consumableInfo.chips;
        if (consumable == null || consumable.isEmpty()) {
            return;
        }
        // consumableType is read once and captured by each upload callback below.
        final int productType = consumableInfo.consumableType;
        // The checks below return from the whole method, so a bad chip also stops every chip after
        // it. For example, readResult 0x12 has low nibble 2 and stops, while 0x10 passes; subType
        // 0x85 passes the 0x80 test, while 0x05 stops.
        for (ConsumableInfo2.Chip chipInfo : consumable) {
            // 选中材料状态不正确，不自动下载
            if ((chipInfo.readResult & 0x0f) != 0) return;

            // 部分材料不支持自动下载模板
            if ((chipInfo.subType & 0x80) == 0) return;

            // Snapshot of the chip's product name, serial, remaining length and remaining pages,
            // sent to the server.
            LabelSerialNo labelSn = new LabelSerialNo();
            labelSn.product = chipInfo.productName;
            labelSn.serialNo = chipInfo.serialNo;
            labelSn.leftLength = chipInfo.leftLength;
            labelSn.leftPages = chipInfo.leftPages;

            // Each qualifying chip triggers its own upload; the callback acts only when the reply
            // is a LabelSerialNo, and it uses the server's record, not the local snapshot.
            LabelSerialNoManager.uploadLabelSerialNo(productType, labelSn, remoteData -> {
                if (remoteData instanceof LabelSerialNo) {
                    LabelSerialNo remoteSn = (LabelSerialNo) remoteData;

                    // productValue is 0x40 only when the low nibble of consumableType is 4 and
                    // ribbonType is 0, for example consumableType 0x14 with ribbonType 0; any
                    // other combination sends 0.
                    int productValue = 0;
                    int productType1 = productType & 0x0F;
                    if (productType1 == 4) {
                        switch (chipInfo.ribbonType) {
                            case 0:
                                productValue = 0x40;
                                break;
                            default:
                        }
                    }
                    // The printer write comes before the template lookup, and both use the remote
                    // serial record.
                    writeConsumableDataToPrinter(remoteSn, productValue);

                    scanToTemplate(remoteSn);
                }
            });

        }
    }

    /**
     * The productType parameter receives the productValue computed in the upload callback.
     */
    private static void writeConsumableDataToPrinter(LabelSerialNo labelSn, int productType) {
        if (labelSn == null) return;
        // Compares createTime with the cutoff at day granularity; a result of 1 returns without
        // sending anything.
        int compare = DateTimeUtils.compareTimeInUnit(labelSn.createTime, SUPPORT_CHANGE_RIBBON_DATE, true, DateTimeUtils.DatePattern.Day);
        if (compare == 1) return;
        PrinterDriver mDriver = PrinterManager.getInstance();
        // All commands go into one buffer on one chain, so the driver receives them in a single
        // sendPacket call, in the order written.
        CommandBuffer.BufferChain chain = new CommandBuffer.BufferChain(0);
        CommandBuffer commandBuffer = new CommandBuffer();
        commandBuffer.writeCommand((byte) 0x80, (byte) 0x7F);
        // String.getBytes uses the platform default charset, and only the first two bytes are
        // sent.
        byte[] productBytes = labelSn.product.getBytes();
        byte[] serialBytes = HexLogAppender.toBytes(labelSn.serialNo);
        byte[] lengthBytes = HexLogAppender.toBytes(labelSn.leftLength);
        byte[] pagesBytes = HexLogAppender.toBytes(labelSn.leftPages);
        // After the two fixed leading bytes come productType, two product bytes, four serial bytes
        // and four length bytes, each slot set to 0 when the converted array is shorter, then two
        // bytes taken from the pages array.
        commandBuffer.writeCommand((byte) 0x9F, new byte[]{15, 67, (byte) productType,
                productBytes != null && productBytes.length > 0 ? productBytes[0] : (byte) 0,
                productBytes != null && productBytes.length > 1 ? productBytes[1] : (byte) 0,
                serialBytes.length > 0 ? serialBytes[0] : (byte) 0,
                serialBytes.length > 1 ? serialBytes[1] : (byte) 0,
                serialBytes.length > 2 ? serialBytes[2] : (byte) 0,
                serialBytes.length > 3 ? serialBytes[3] : (byte) 0,
                lengthBytes.length > 0 ? lengthBytes[0] : (byte) 0,
                lengthBytes.length > 1 ? lengthBytes[1] : (byte) 0,
                lengthBytes.length > 2 ? lengthBytes[2] : (byte) 0,
                lengthBytes.length > 3 ? lengthBytes[3] : (byte) 0,
                pagesBytes.length > 0 ? pagesBytes[2] : (byte) 0,
                pagesBytes.length > 1 ? pagesBytes[3] : (byte) 0});
        commandBuffer.writeCommand((byte) 0x80, 0);
        commandBuffer.writeCommand((byte) 0x77);
        chain.appendBuffer(commandBuffer);

        mDriver.sendPacket(chain);
    }

    private static void scanToTemplate(LabelSerialNo labelSn) {
        if (labelSn == null) return;
        // Skips while a picker or confirm dialog is open, so a second prompt is not stacked on top
        // of it.
        if (isDialogShow) return; // 正在执行下载弹框，不处理
        String globalID = labelSn.templateID;
        // IDs rejected by supportScanDownloadTemplate (empty, containing '-', or failing the date
        // check) stop here.
        if (!supportScanDownloadTemplate(globalID, labelSn.createTime)) return;
        // The download directory is per globalID under EditorPaths.scanDir and is created if
        // absent.
        String path = FileUtils.ensureDirPath(EditorPaths.scanDir + globalID);
        final List<ConsumableDownloadTemplate.ConsumableDownloadTemplateInfo> downloadTemplateList = getDownloadTemplateList();
        // A null or missing cache file gives a null template ID, which leads to a fresh download.
        String templateID = getTemplateIDWithGlobalID(downloadTemplateList, globalID);
        if (StringUtils.isEmpty(templateID)) {
            // 下载产品模板
            downloadTemplate(globalID, path);
            return;
        }
        // The cache stores a template ID, and the file is expected at localDir plus that ID plus
        // ".wdfx"; for example, ID T5 gives localDir + "T5.wdfx".
        String templateName = templateID + ".wdfx";
        String fullTemplate = EditorPaths.localDir + templateName;
        if (FileUtils.exists(fullTemplate)) {
            // The template ID is passed as the third argument, so the suppression list in
            // tipUseRibbonTemplate holds template IDs.
            tipUseRibbonTemplate(OpenedLabels.getRecentOpened(), templateName, templateID);
            return;
        }
        // 已下载列表中存在当前产品模板，但本地文件不存在
        if (removeDownloadedLabelWithTemplateID(downloadTemplateList, templateID)) {
            saveDownloadTemplateList(downloadTemplateList);
            downloadTemplate(globalID, path);
        }
    }

    private static boolean supportScanDownloadTemplate(String globalID, String createTime) {
        if (StringUtils.isEmpty(globalID)) return false;
        if (StringUtils.contains(globalID, "-")) return false;
        int compare = DateTimeUtils.compareTimeInUnit(createTime, SUPPORT_SCAN_TEMPLATE_DATE, true, DateTimeUtils.DatePattern.Day);
        // Results of 0 and 1 both pass; only -1 rejects.
        return compare != -1;
    }

    private static void saveDownloadTemplateList(List<ConsumableDownloadTemplate.ConsumableDownloadTemplateInfo> downloadTemplateList) {
        // A null list leaves the file untouched, while an empty list is written.
        if (downloadTemplateList == null) return;
        String filePath = EditorPaths.configDir + DownloadTemplate;
        ConsumableDownloadTemplate.ConsumableDownloadTemplateInfos infos = new ConsumableDownloadTemplate.ConsumableDownloadTemplateInfos();
        infos.items = downloadTemplateList;
        // Written through infos.toString and read back by getDownloadTemplateList through
        // Base.parse, so the two must agree on format.
        FileUtils.writeText(filePath, infos.toString());
    }

    private static void addDownloadTemplateToCache(String globalID) {
        // Re-reads the file, so the new entry is appended to whatever is on disk at this moment.
        List<ConsumableDownloadTemplate.ConsumableDownloadTemplateInfo> downloadTemplateList = getDownloadTemplateList();
        if (downloadTemplateList == null) {
            downloadTemplateList = new ArrayList<>();
        }
        // The recorded template ID is the file name of whatever OpenedLabels reports as most
        // recently opened when the picker returns.
        String recentOpened = OpenedLabels.getRecentOpened();
        ConsumableDownloadTemplate.ConsumableDownloadTemplateInfo info = new ConsumableDownloadTemplate.ConsumableDownloadTemplateInfo();
        info.globalID = globalID;
        info.templateID = FileUtils.getFileName(recentOpened);
        // There is no check for an existing entry with the same globalID, and
        // getTemplateIDWithGlobalID returns the first match, so an earlier entry wins.
        downloadTemplateList.add(info);
        saveDownloadTemplateList(downloadTemplateList);
    }

    public static void downloadTemplate(String globalID, String path) {
        // On failure the callback returns and isDialogShow stays as it was.
        ConsumableTemplateDownloader.getInstance(mActivity).requestTemplate(globalID, path, (succeed, filePath) -> {
            if (!succeed) return;
            LabelsManager.LabelInfo labelInfo = LabelsManager.loadLabelInfo(filePath);
            List<LabelsManager.LabelInfo> labelList = new ArrayList<>();
            labelList.add(labelInfo);
            // The picker is shown on the main thread, and isDialogShow is set in the same posted
            // task, so scanToTemplate sees it once the picker is up.
            HandlerUtils.getMainHandler().post(() -> {
                showSelectTemplateDownloadDialog(labelList, globalID, path);
                isDialogShow = true;
            });
        });
    }

    private static void showSelectTemplateDownloadDialog(List<LabelsManager.LabelInfo> labelList, String globalID, String path) {
        // The callback clears isDialogShow first, so both a cancel and a selection release it.
        ScanTemplateView.showScanTemplateView(mActivity, path, labelList, labelInfos -> {
            isDialogShow = false;
            if (ArrayUtils.isEmptyCollection(labelInfos)) {
                // 取消模板下载
                return;
            }
            // Only a non-empty selection records the globalID mapping; a cancel leaves the cache
            // unchanged, so the next scan downloads again.
            addDownloadTemplateToCache(globalID);
        });
    }

    /**
     * Returns null for a missing, empty or unparsable file; callers treat null as an empty cache.
     */
    public static List<ConsumableDownloadTemplate.ConsumableDownloadTemplateInfo> getDownloadTemplateList() {
        String localFile = EditorPaths.configDir + DownloadTemplate;
        String json = FileUtils.readText(localFile);
        if (StringUtils.isEmpty(json)) return null;
        ConsumableDownloadTemplate.ConsumableDownloadTemplateInfos infos = (ConsumableDownloadTemplate.ConsumableDownloadTemplateInfos) Base.parse(json, ConsumableDownloadTemplate.ConsumableDownloadTemplateInfos.class);
        if (infos == null) return null;
        return infos.items;
    }

    private static boolean removeDownloadedLabelWithTemplateID(List<ConsumableDownloadTemplate.ConsumableDownloadTemplateInfo> downloadedLabelItemList, String templateID) {
        if (downloadedLabelItemList == null || downloadedLabelItemList.isEmpty()) return false;
        if (StringUtils.isEmpty(templateID)) return false;
        // Iterates a copy and removes from the original, removing only the first entry whose
        // templateID matches; the return value is that of List.remove.
        List<ConsumableDownloadTemplate.ConsumableDownloadTemplateInfo> items = new ArrayList<>(downloadedLabelItemList);
        for (ConsumableDownloadTemplate.ConsumableDownloadTemplateInfo downloaded : items) {
            if (StringUtils.isSameString(downloaded.templateID, templateID)) {
                return downloadedLabelItemList.remove(downloaded);
            }
        }
        return false;
    }

    /**
     * 根据提供的模板id获取已下载列表中的产品模板id(物品id)
     *
     * @param downloadedLabelItemList 已下载列表
     * @param globalID                提供的模板id
     * @return 物品id
     */
    private static String getTemplateIDWithGlobalID(List<ConsumableDownloadTemplate.ConsumableDownloadTemplateInfo> downloadedLabelItemList, String globalID) {
        if (downloadedLabelItemList == null || downloadedLabelItemList.isEmpty()) return null;
        if (StringUtils.isEmpty(globalID)) return null;
        // Linear scan in which the first entry with a matching globalID wins.
        for (ConsumableDownloadTemplate.ConsumableDownloadTemplateInfo downloaded : downloadedLabelItemList) {
            if (StringUtils.isSameString(downloaded.globalID, globalID)) {
                return downloaded.templateID;
            }
        }
        return null;
    }

    private static void tipUseRibbonTemplate(String currOpenedTemplate, String tipedTemplateName, String globalID) {
        // No prompt appears when this template is already the open one.
        boolean sameTemplate = StringUtils.isSameFile(currOpenedTemplate, tipedTemplateName);
        if (sameTemplate) return;
        // 过滤已提示的模板
        if (hasTipTemplateList.contains(globalID)) return;
        // Confirm opens the local template and tells listeners to redraw; cancel adds the ID to
        // hasTipTemplateList so it is not offered again. Both clear isDialogShow.
        ActionDialog.ActionListener listener = new ActionDialog.ActionListener() {
            @Override
            public void onConfirm() {
                isDialogShow = false;
                OpenedLabels.onLabelOpened(EditorPaths.localDir + tipedTemplateName);
                piProductInfoChanged.notifyChanged(WhatRefreshLabelView);
            }

            @Override
            public void onCancel() {
                isDialogShow = false;
                hasTipTemplateList.add(globalID);
            }
        };
        ActionDialog dialog = new ActionDialog(ResourceUtils.getString(R.string.str_enquirement),
                ResourceUtils.getString(R.string.tip_label_recognized_use_it),
                ResourceUtils.getString(R.string.DzCommon_cancel),
                ResourceUtils.getString(R.string.DzCommon_confirm),
                listener);
        // Needs mActivity from init; isDialogShow is set after show, so scanToTemplate skips while
        // the dialog is open.
        dialog.show(mActivity.getSupportFragmentManager(), "MessageDialog");
        isDialogShow = true;
    }

    private static void refreshEnvironmentDrawLabelColor(ConsumableInfo2.Chip consumable) {
        if (consumable == null) return;
        // The page size is cached before the color lookup, so it updates even when no colors are
        // found.
        LabelParams.cachedLabelWidth = consumable.pageWidth;
        LabelParams.cachedLabelHeight = consumable.pageHeight;

        int ribbonColor = consumable.ribbonColor;
        List<ConsumableInfo.RibbonColorInfo> colorInfos = ConsumableManager.getColorInfosWidthNo(consumable.productName, ribbonColor);
        // With no color entries, the previous LabelParams.labelItems are kept, not cleared.
        if (colorInfos == null || colorInfos.isEmpty()) return;
        ArrayList<LabelItem> labelItems = new ArrayList<>();
        for (ConsumableInfo.RibbonColorInfo colorInfo : colorInfos) {
            // One LabelItem per color entry, copying its color, left offset and width; the
            // finished list replaces labelItems as a whole.
            LabelItem item = new LabelItem(0);
            item.color = colorInfo.getColor();
            item.left = colorInfo.getLeft();
            item.width = colorInfo.getWidth();
            labelItems.add(item);
        }
        LabelParams.labelItems = labelItems;
    }

    /**
     * 更新产品信息
     */
    public static void checkProductVersion(String newProductVer) {
        // 已有当前版本的产品信息
        if (mProductInfos != null && StringUtils.isEqual(newProductVer, mProductInfos.version)) {
            // A null cache never matches here, so it always leads to a fetch.
            return;
        }

        // 检查云端是否有新版本
        Thread thread = new Thread(new ProductVersionCheckRunnable());
        // Each call that gets past the version check starts its own thread, so repeated calls can
        // run several fetches at once.
        thread.start();
    }

    /**
     * 获取产品信息列表
     */
    public static void runProductVersionCheck() {
        // execute() blocks the calling thread; on Android, network calls on the main thread fail,
        // so this runs on the thread from checkProductVersion.
        OkHttpClient client = new OkHttpClient();
        // The URL is the cloud base URL plus /api/product, with ConfigKey as the config parameter.
        String url = LoginManager.sCloudURL + "/api/product?config=" + ConfigKey;
        Request request = new Request.Builder()
                .url(url)
                .addHeader("Content-Type", "application/json")
                .get()
                .build();

        // try-with-resources closes the response. A non-success status shows a toast, and any
        // exception, including a Gson parse error raised in onNewProductInfo, is printed and
        // leaves the cache unchanged.
        try (Response response = client.newCall(request).execute()) {
            if (response.isSuccessful()) {
                String responseData = response.body().string();
                onNewProductInfo(responseData);
            } else ToastUtils.showTextNoContext("获取打印数据失败！");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取到新的产品信息，本地使用
     *
     * @param newInfo 新产品信息
     */
    private static void onNewProductInfo(String newInfo) {
        if (StringUtils.isEmpty(newInfo)) return;
        Gson gson = new Gson();
        // Gson throws on malformed JSON, which the caller's catch absorbs; a null result leaves
        // the current list in place.
        ProductInfo.BiaoQianCaiZhiInfos productInfos = gson.fromJson(newInfo, ProductInfo.BiaoQianCaiZhiInfos.class);
        if (productInfos != null) {
            mProductInfos = productInfos;
            // The raw server text is saved, not re-serialized, so init later parses exactly what
            // was received.
            saveProductInfo(newInfo);
        }
    }

    private static void saveProductInfo(String productInfos) {
        if (StringUtils.isEmpty(productInfos)) return;
        // mProductInfos is already updated at this point, while the file write happens later on
        // the main thread.
        HandlerUtils.getMainHandler().post(() -> {
            String userDir = FileUtils.ensureDirPath(EditorPaths.accountDir + "Local");
            String fnCloudJson = userDir + fnProductInfos;
            FileUtils.writeText(fnCloudJson, productInfos, true);
        });
    }

    public static ProductInfo.BiaoQianCaiZhiInfo getProductInfoWithName(String productName) {
        if (StringUtils.isEmpty(productName)) return null;
        if (mProductInfos == null || mProductInfos.items == null) return null;
        // Linear scan that returns the first item whose name equals productName.
        for (ProductInfo.BiaoQianCaiZhiInfo biaoQianCaiZhiInfo : mProductInfos.items) {
            if (StringUtils.isEqual(productName, biaoQianCaiZhiInfo.name)) {
                return biaoQianCaiZhiInfo;
            }
        }
        return null;
    }

    public static ProductInfo.TestingStandards getTestingStandardsWithTestingStandard(int testingStandard) {
        if (mProductInfos == null || mProductInfos.testingStandards == null) return null;
        if (mProductInfos.testingStandards.length == 0) return null;
        // The index must be below the array length; for example, with 3 standards, index 3 returns
        // null and index 2 returns the last one.
        if (mProductInfos.testingStandards.length <= testingStandard) return null;
        return mProductInfos.testingStandards[testingStandard];
    }
}
