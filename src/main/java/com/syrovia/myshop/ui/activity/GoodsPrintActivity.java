/*
 * An Android screen that previews one goods item on a label template and sends it to a label
 * printer. initData reads the intent extras and parses the goods JSON. It then loads the "goods"
 * template, and initLabelView sizes the preview and loads the label file. Next it builds the
 * editable content list from the label's control groups and pushes the values into the label.
 * Dialog and scan edits change one PrintContentBean, write it to the label, and record its
 * original value in mUsedPrintParams, which feeds the next rebuild. Gap, direction and darkness
 * changes go to the label control, then get persisted and reloaded, and printLabel drives a
 * PrintStateMonitor.
 */
package com.syrovia.myshop.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.syrovia.cloud.Base;
import com.syrovia.cloud.label.LabelsManager;
import com.syrovia.cloud.print.DzPrinterManager;
import com.syrovia.common.ArrayUtils;
import com.syrovia.common.BitmapUtils;
import com.syrovia.common.DecimalUtils;
import com.syrovia.common.NumberConstants;
import com.syrovia.common.StringUtils;
import com.syrovia.common.ViewUtils;
import com.syrovia.editor.label.control.LabelControlBase;
import com.syrovia.editor.label.view.LabelView;
import com.syrovia.myshop.app.ScanActivity;
import com.syrovia.myshop.http.api.print.PrintApi;
import com.syrovia.myshop.http.model.HttpData;
import com.syrovia.myshop.http.model.goods.GoodsInfoBean;
import com.syrovia.myshop.http.model.print.PrintContentBean;
import com.syrovia.myshop.http.model.print.PrintTemplateBean;
import com.syrovia.myshop.http.model.shop.ShopInfoBean;
import com.syrovia.myshop.http.model.user.BossShopInfoBean;
import com.syrovia.myshop.manager.PrintTemplateManager;
import com.syrovia.myshop.manager.UserCenterManager;
import com.syrovia.myshop.manager.ShopInfoManager;
import com.syrovia.myshop.manager.ShopGlobalManager;
import com.syrovia.printer.PrinterApi;
import com.syrovia.view.ResourceUtils;
import com.prirarel.http.listener.HttpCallback;
import com.prirarel.widget.layout.FlowLayout;
import com.prirarel.widget.layout.SelectView;
import com.prirarel.widget.layout.TagAdapter;
import com.prirarel.widget.layout.TagFlowLayout;
import com.prirarel.widget.view.NumberControlBar;
import com.github.gzuliyujiang.wheelpicker.OptionPicker;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import okhttp3.Call;

import app.adapter.PrintContentAdapter;
import com.syrovia.myshop.R;
import app.label.EditorPaths;
import app.label2.LengthValue;
import app.label3.MessageSink;
import com.syrovia.cloud.print.PrintManager;
import app.printer.picker.PrintStateMonitor;
import app.shop.LabelPrintUtils;
import base.AdapterListeners;
import base.BaseActivity;
import dialog.InputDialog;
import request.ApiRequest;

/**
 * Acts as its own click, page-count edit, list item/child click and price-checkbox listener, so
 * all list and control events land in this activity.
 */
public class GoodsPrintActivity extends ScanActivity
        implements NumberControlBar.EditClickListener,
        AdapterListeners.ItemClickListener, AdapterListeners.ChildClickListener,
        PrintContentAdapter.CheckedChangeListener {

    private static final String TAG = "GoodsPrintActivity";
    /**
     * Darkness choices; a stored darkness maps to an index through incrementWrapped, and a picked
     * index maps back as index 0 to 255 and index n to n - 1.
     */
    private List<String> mPrintDarknessMenus =
            ResourceUtils.getStringList(R.array.print_setting_darkness_array, 0);
    /**
     * Gap-type tag labels; a tag position is turned into a gap type by
     * LabelPrintUtils.intToGapType.
     */
    private List<String> mPrintGapTypeMenus =
            ResourceUtils.getStringSubList(R.array.print_setting_gap_type_array, 0, 0);
    /**
     * Discharge-direction tag labels; the tapped position is passed to the label control unchanged
     * as the direction.
     */
    private List<String> mPrintPageDirectionMenus = ResourceUtils
            .getStringSubList(R.array.print_setting_discharge_direction_array, 0, 0);

    private CardView mEmptyContainer;
    private LinearLayout mPrintContainer;
    private LinearLayout mLabelContentContainer;
    private RecyclerView mRecyclerView;
    protected NumberControlBar mPrintPagesControlView;
    private SelectView mPrintDarknessSelectView;
    protected LabelView mPrintLabelView;
    private SelectView mLabelNameView;
    private SelectView mLabelSizeView;
    private TagFlowLayout mGapTypeSettingView;
    private TagFlowLayout mPageDirectionSettingView;
    private PrintContentAdapter mAdapter;

    /**
     * When true, printed pages are not reported with postPrint.
     */
    protected boolean mTempPrint;
    protected ShopInfoBean mShopInfo;
    /**
     * Filled asynchronously by getBossInfo in initData; postPrint sends empty assistant fields
     * while it is still null.
     */
    protected BossShopInfoBean mBossInfo;
    protected GoodsInfoBean mGoodsInfo;
    /**
     * Key to original (unformatted) value for every field edited or applied so far. It is created
     * lazily and only ever added to. It is handed to buildGoodsPrintContents on each rebuild of
     * the content list.
     */
    protected Map<String, String> mUsedPrintParams;
    /**
     * Set to null whenever the template is invalid or its label file fails to load, so the param
     * builders then return empty maps.
     */
    protected List<PrintContentBean> mPrintContentList;
    protected LabelsManager.LabelInfo mLabelInfo;
    /**
     * The "goods" template from PrintTemplateManager; cleared and removed from the manager when
     * its label file cannot be loaded.
     */
    protected PrintTemplateBean mPrintTemplateData;

    /**
     * The extra keys here must match those read in initData; goodsInfo is a JSON string parsed by
     * getCurrentPrintGoodsInfo.
     */
    public static void start(BaseActivity activity, String bossId, String shopId,
            String goodsInfo) {
        Intent intent = new Intent(activity, GoodsPrintActivity.class);
        intent.putExtra("bossID", bossId);
        intent.putExtra("shopID", shopId);
        intent.putExtra("goodsInfo", goodsInfo);
        activity.startActivity(intent);
    }

    /**
     * Same as the other start, plus the tempPrint flag that suppresses print reporting.
     */
    public static void start(BaseActivity activity, String bossId, String shopId,
            String goodsInfo, boolean tempPrint) {
        Intent intent = new Intent(activity, GoodsPrintActivity.class);
        intent.putExtra("bossID", bossId);
        intent.putExtra("shopID", shopId);
        intent.putExtra("goodsInfo", goodsInfo);
        intent.putExtra("tempPrint", tempPrint);
        activity.startActivity(intent);
    }

    @Override
    public MessageSink getScanCallback() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_goods_print;
    }

    @Override
    public void initView() {
        mEmptyContainer = findViewById(R.id.goods_print_empty_container);
        mPrintContainer = findViewById(R.id.goods_print_content_container);
        mLabelContentContainer = findViewById(R.id.print_content_container);
        mRecyclerView = findViewById(R.id.print_content_rv);
        mPrintPagesControlView = findViewById(R.id.print_control_view);
        mPrintDarknessSelectView = findViewById(R.id.print_darkness_slv);
        mPrintLabelView = findViewById(R.id.print_label_view);
        mLabelNameView = findViewById(R.id.print_label_name_slv);
        mLabelSizeView = findViewById(R.id.print_label_size_slv);
        mGapTypeSettingView = findViewById(R.id.gap_type_container);
        mPageDirectionSettingView = findViewById(R.id.page_direction_container);
        // Each of these ids is dispatched in onClick.
        this.setClickListeners(
                R.id.printer_status_view,
                R.id.goods_print_empty_container,
                R.id.goods_print_btn,
                R.id.print_darkness_slv,
                R.id.print_label_name_slv,
                R.id.print_label_size_slv);
        mPrintPagesControlView.setOnEditClickListener(this);
    }

    @Override
    public void initData() {
        // Extras are read here, after initView, because the adapter and template load below need
        // views already bound.
        mTempPrint = getBooleanParam("tempPrint");
        String bossId = getStringParam("bossID");
        UserCenterManager.getInstance().getBossInfo(bossId,
                bossInfoBean -> mBossInfo = bossInfoBean);
        String shopId = getStringParam("shopID");
        // May be null when the shop is not found; initPrintContentData then passes an empty shop
        // name and printing skips reporting.
        mShopInfo = ShopInfoManager.getInstance().findShopInfo(bossId, shopId);
        mGoodsInfo = getCurrentPrintGoodsInfo();

        mAdapter = new PrintContentAdapter(this);
        mAdapter.addChildClickViewId(R.id.item_print_code_props, this);
        mAdapter.addChildClickViewId(R.id.item_print_code_scan, this);
        mAdapter.addChildClickViewId(R.id.item_switch_btn, this);
        mAdapter.setItemClickListener(this);
        mAdapter.setListener(this);
        mRecyclerView.setAdapter(mAdapter);
        // Choosing a template elsewhere posts this event, and the reload passes true so the
        // content list is rebuilt for the new label.
        LiveEventBus.get("key_select_template", String.class).observe(this,
                p -> getPrintTemplate(true));
        getPrintTemplate(true);
    }

    /**
     * Parses the goodsInfo extra; a null parse yields an empty bean so later code never sees a
     * null goods object.
     */
    public GoodsInfoBean getCurrentPrintGoodsInfo() {
        GoodsInfoBean goodsInfoBean =
                Base.parse(getStringParam("goodsInfo"), GoodsInfoBean.class);
        if (goodsInfoBean == null) {
            goodsInfoBean = new GoodsInfoBean();
        }
        return goodsInfoBean;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.printer_status_view) {
            //打印机设置
            showPrinterDialog();
        } else if (v.getId() == R.id.goods_print_empty_container
                || v.getId() == R.id.print_label_name_slv) {
            //模板选择
            SelectTemplateActivity.start(this, "goods", null);
        } else if (v.getId() == R.id.print_label_size_slv) {
            //模板调整
            adjustTemplate();
        } else if (v.getId() == R.id.print_darkness_slv) {
            //打印浓度
            onSelectPrintDarkness();
        } else if (v.getId() == R.id.goods_print_btn) {
            //打印
            printLabel();
        }
    }

    @Override
    public void onEditClick(View v) {
        // Number-only input prefilled with the current page count; the confirmed text goes
        // straight to the control bar's setInputValue.
        InputDialog.InputDialogBuilder inputDialogBuilder = new InputDialog.InputDialogBuilder(this);
        inputDialogBuilder.inputView.setInputType(InputType.TYPE_CLASS_NUMBER);
        inputDialogBuilder.titleView
                .setText(ResourceUtils.getString(R.string.print_pages));
        InputDialog.InputDialogBuilder textDialogBuilder = inputDialogBuilder.setContent(
                String.valueOf(mPrintPagesControlView.getValue()));
        textDialogBuilder.inputView.setHint(ResourceUtils.getString(R.string.input_hint));
        InputDialog.InputDialogBuilder dialogBuilder = textDialogBuilder.setCancelable(false);
        dialogBuilder.listener = (dialog, result) -> {
            mPrintPagesControlView.setInputValue(result);
        };
        dialogBuilder.show();
    }

    @Override
    public void onItemClick(RecyclerView parent, View view, int position) {
        // Tapping a row opens the same edit dialog as the row's props button.
        PrintContentBean printContentBean = mAdapter.getItem(position);
        onInputPrintInfo(printContentBean, position);
    }

    @Override
    public void onChildClick(RecyclerView parent, View view, int position) {
        int viewId = view.getId();
        PrintContentBean printContentBean = mAdapter.getItem(position);
        if (viewId == R.id.item_print_code_props) {
            onInputPrintInfo(printContentBean, position);
        } else if (viewId == R.id.item_print_code_scan) {
            // A scanned code replaces only the display value; originalV is left as it was, so that
            // older original is what gets recorded in mUsedPrintParams.
            goToScan(false, code -> {
                printContentBean.setV(code);
                mAdapter.refreshItem(position);
                setLabelDataValue(printContentBean.getK(), printContentBean.getV(),
                        printContentBean.getOriginalV());
            });
        }
    }

    @Override
    public void onItemCheckedChanged(boolean checked) {
        // The checkbox is ignored until a template has loaded.
        if (mPrintTemplateData == null) {
            return;
        }
        // The flag is persisted with the template, then the list is rebuilt so prices are
        // reformatted, and the new values are reapplied to the label.
        mPrintTemplateData.setEnableShowAllPrice(checked);
        PrintTemplateManager.getInstance()
                .putTemplate("goods", mPrintTemplateData);
        initPrintContentData();
        setLabelDataValues();
    }

    private void adjustTemplate() {
        // Sends the current display values as JSON; on return the template reloads with false, so
        // the edited content list is kept and only reapplied.
        AdjustTemplateActivity.start(this, "goods",
                JSON.toJSONString(getCurrentPrintParams()),
                () -> getPrintTemplate(false));
    }

    /**
     * 获取原始打印参数
     */
    private Map<String, String> getCurrentPrintOriginalParams() {
        Map<String, String> printParams = new HashMap<>();
        if (!ArrayUtils.isEmptyCollection(mPrintContentList)) {
            // Keyed by each bean's key with a merge that keeps the later value, so duplicate keys
            // resolve to the last bean. For example, two "price" rows with originals "1" and "2"
            // give "2". Null originals become "".
            printParams = mPrintContentList.stream().collect(Collectors.toMap(
                    GoodsPrintActivity::keepLaterKey,
                    GoodsPrintActivity::getOriginalValue,
                    GoodsPrintActivity::keepLaterValue
            ));
        }
        return printParams;
    }

    /**
     * 获取当前打印参数 k-v
     */
    private Map<String, String> getCurrentPrintParams() {
        Map<String, String> printParams = new HashMap<>();
        if (!ArrayUtils.isEmptyCollection(mPrintContentList)) {
            // Same collection as the original-value map, but using the displayed value of each
            // bean.
            printParams = mPrintContentList.stream().collect(Collectors.toMap(
                    GoodsPrintActivity::keepLaterKey,
                    GoodsPrintActivity::getValue,
                    GoodsPrintActivity::keepLaterValue
            ));
        }
        return printParams;
    }

    private void getPrintTemplate(boolean translateParams) {
        // The loaded template is stored, then initLabelView is deferred through post rather than
        // run inside the loader callback.
        PrintTemplateManager.getInstance()
                .loadTemplate("goods", data -> {
                    mPrintTemplateData = data;
                    post(() -> initLabelView(translateParams));
                });
    }

    /**
     * refreshPrintList false keeps the current content list and only reapplies it to the reloaded
     * label.
     */
    private void initLabelView(boolean refreshPrintList) {
        boolean validTemplate = isValidTemplate();
        mEmptyContainer.setVisibility(validTemplate ? View.GONE : View.VISIBLE);
        mPrintContainer.setVisibility(validTemplate ? View.VISIBLE : View.GONE);
        // Without a valid template only the empty placeholder is shown and the list is dropped.
        if (!validTemplate) {
            mPrintContentList = null;
            return;
        }
        String userId = mPrintTemplateData.getUserId();
        mLabelInfo = mPrintTemplateData.getLabelInfo();
        mLabelNameView.setLeftText(StringUtils.emptyIfNull(mLabelInfo.labelName));
        // The width and height are formatted in simple length form, joined as "W mm x H mm".
        String labelSize = String.format("%smm x %smm",
                new LengthValue(mLabelInfo.labelWidth).format(LengthValue.FormatMode.Simple),
                new LengthValue(mLabelInfo.labelHeight).format(LengthValue.FormatMode.Simple));
        mLabelSizeView.setLeftText(StringUtils.defaultIfEmpty(labelSize, "-"));

        mPrintLabelView.setGlobalManager(ShopGlobalManager.INSTANCE);
        ViewGroup.LayoutParams layoutParams = mPrintLabelView.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // The preview height comes from LabelPrintUtils.getLabelPreviewWidth, and the width fills
        // the parent unless the label is turned.
        layoutParams.height = LabelPrintUtils.getLabelPreviewWidth(this, mLabelInfo);
        // A label turned by 90 or 270 degrees (setRotation below) is fitted into a square, which
        // the turn maps onto itself, so the whole turned label stays inside the view.
        if (mLabelInfo.orientation == BitmapUtils.Rotation.Left90 || mLabelInfo.orientation == BitmapUtils.Rotation.Right90) {
            layoutParams.width = layoutParams.height;
        }
        mPrintLabelView.setLayoutParams(layoutParams);

        String fileName;
        // Labels without a user id load from the local directory as localDir + fileName; others
        // load from onlineDir + userId + "/" + fileName.
        if (StringUtils.isEmpty(userId)) {
            fileName = String.format("%s%s", EditorPaths.localDir, mLabelInfo.fileName);
        } else {
            fileName = String.format("%s%s/%s", EditorPaths.onlineDir, userId, mLabelInfo.fileName);
        }
        // On load failure the stored template is removed and the state is cleared, so the next
        // load shows the placeholder instead of retrying the bad file.
        if (!mPrintLabelView.loadLabel(fileName)) {
            showToast(
                    getString(R.string.load_template_file_error));
            mEmptyContainer.setVisibility(View.VISIBLE);
            mPrintContainer.setVisibility(View.GONE);
            PrintTemplateManager.getInstance()
                    .removeTemplate("goods");
            mPrintTemplateData = null;
            mPrintContentList = null;
            return;
        }
        // The orientation comes from the label file, so it is read once the file has loaded.
        mPrintLabelView.setRotation(mLabelInfo.orientation.value());
        initPrintSettingView();
        if (refreshPrintList) {
            initPrintContentData();
        }
        // Runs even when the list is not rebuilt, because the freshly loaded label has no print
        // values yet.
        setLabelDataValues();
    }

    /**
     * Builds the gap and direction tag rows and the darkness text from mLabelInfo; it is rerun
     * after every setting change through initLabelView.
     */
    private void initPrintSettingView() {
        if (mLabelInfo == null) {
            return;
        }
        // 跳纸设置
        int initialGapType = LabelPrintUtils.gapTypeToInt(mLabelInfo.gapType);
        TagAdapter<String> tagAdapter = new TagAdapter<String>(mPrintGapTypeMenus) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView textView =
                        (TextView) LayoutInflater.from(GoodsPrintActivity.this.getContext())
                                .inflate(R.layout.print_setting_tag,
                                        mGapTypeSettingView, false);
                textView.setText(s);
                return textView;
            }
        };
        mGapTypeSettingView.setAdapter(tagAdapter);
        // A negative mapped gap type falls back to selecting the first tag.
        tagAdapter.setSelectedList(Math.max(initialGapType, 0));
        // Returning true marks the tap as handled; the change is written to the label control and
        // then persisted by updateLabelPrintSetting.
        mGapTypeSettingView.setOnTagClickListener((view, position, parent) -> {
            if (mPrintLabelView != null) {
                mPrintLabelView.labelControl.setGapType(LabelPrintUtils.intToGapType(position));
                updateLabelPrintSetting();
            }
            return true;
        });

        // 出纸方向设置
        int initialOrientation = LabelPrintUtils.orientationToRotation(mLabelInfo.orientation);
        tagAdapter = new TagAdapter<String>(mPrintPageDirectionMenus) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView textView =
                        (TextView) LayoutInflater.from(GoodsPrintActivity.this.getContext())
                                .inflate(R.layout.print_setting_tag,
                                        mPageDirectionSettingView, false);
                textView.setText(s);
                return textView;
            }
        };
        mPageDirectionSettingView.setAdapter(tagAdapter);
        // The mapped rotation is used as a tag index, clamped to the first tag when negative.
        tagAdapter.setSelectedList(Math.max(initialOrientation, 0));
        mPageDirectionSettingView.setOnTagClickListener((view, position, parent) -> {
            if (mPrintLabelView != null) {
                int dir = position;
                mPrintLabelView.labelControl.setDischargeDirection(dir);
                updateLabelPrintSetting();
            }
            return true;
        });

        //打印浓度
        int printDarkness = LabelPrintUtils.incrementWrapped(mLabelInfo.printDarkness);
        // The darkness text is only set when the mapped index is within the menu.
        if (printDarkness >= 0 && printDarkness < mPrintDarknessMenus.size()) {
            mPrintDarknessSelectView.setRightText(mPrintDarknessMenus.get(printDarkness));
        }
    }

    /**
     * Dereferences mPrintTemplateData, so callers run it only after a validity or null check. The
     * container hides when the label yields no content rows.
     */
    public void initPrintContentData() {
        mPrintContentList = LabelPrintUtils.buildGoodsPrintContents(
                mPrintLabelView.labelControl.getControlGroups(),
                mShopInfo == null ? "" : mShopInfo.getShopName(),
                mGoodsInfo, mUsedPrintParams, mPrintTemplateData.isEnableShowAllPrice());
        mAdapter.setData(mPrintContentList);
        mLabelContentContainer
                .setVisibility(ArrayUtils.isEmptyCollection(mPrintContentList) ? View.GONE
                        : View.VISIBLE);
    }

    /**
     * A template counts as valid only if it has label info with a non-empty label name.
     */
    public boolean isValidTemplate() {
        return mPrintTemplateData != null && mPrintTemplateData.getLabelInfo() != null
                && !StringUtils.isEmpty(mPrintTemplateData.getLabelInfo().labelName);
    }

    /**
     * Reports one printed job with the goods fields to the server. The callbacks do nothing, so
     * the UI does not react to the result. The caller must ensure mShopInfo is non-null, since its
     * id is read unguarded.
     */
    public void postPrint(int pageCount, GoodsInfoBean goodsInfo) {
        if (goodsInfo == null) {
            return;
        }
        new ApiRequest(this, 0)
                .request(new PrintApi().setBossID(goodsInfo.getBossID())
                        .setShopID(mShopInfo.getId()).setAssistantName(
                                mBossInfo != null ? mBossInfo.getBossName() : "")
                        .setAssistantLevel(mBossInfo != null ?
                                StringUtils.isEqual(mBossInfo.getId(), goodsInfo.getBossID()) ?
                                        String.valueOf(4) : String.valueOf(2) : "")
                        .setAssistantPhone(mBossInfo != null ? mBossInfo.getBossPhone() : "")
                        .setGoodsID(goodsInfo.getId()).setCode(goodsInfo.getCode())
                        .setGoodsName(goodsInfo.getGoodsName())
                        .setArtNo(goodsInfo.getArtNo()).setGoodsPrice(goodsInfo.getGoodsPrice())
                        .setGoodsSpec(
                                goodsInfo.getGoodsSpec()).setGoodsType(goodsInfo.getGoodsType())
                        .setVipPrice(goodsInfo.getVipPrice()).setLevel(goodsInfo.getLevel())
                        .setManuAddress(goodsInfo.getManuAddress()).setManuName(
                                goodsInfo.getManuName()).setProPlace(goodsInfo.getProPlace())
                        .setTrademark(goodsInfo.getTrademark())
                        .setOriginalImg(goodsInfo.getOriginalImg())
                        .setThumbnailImg(goodsInfo.getThumbnailImg())
                        .setShownGoodsType(goodsInfo.getShownGoodsType())
                        .setUnit(goodsInfo.getUnit()).setExp(goodsInfo.getExp())
                        .setUse(goodsInfo.getUse()).setWeight(goodsInfo.getWeight())
                        .setBatch(goodsInfo.getBatch()).setPriceOfficer(goodsInfo.getPriceOfficer())
                        .setChs(goodsInfo.getChs())
                        .setTemplateID(mLabelInfo != null ? mLabelInfo.template : "")
                        .setPages(DecimalUtils.formatIntPadded(pageCount, 1, 1, false)))
                .enqueue(new HttpCallback<HttpData<String>>(this) {
                    @Override
                    public void onStart(Call call) {
                    }

                    @Override
                    public void onSucceed(HttpData<String> result) {
                    }
                });
    }

    /**
     * 打印
     */
    public void printLabel() {
        // Without a valid template, printing opens the template picker instead.
        if (!isValidTemplate()) {
            SelectTemplateActivity.start(this, "goods", null);
            return;
        }
        // With no connected printer, the user is told and shown the printer dialog, and nothing is
        // sent.
        if (DzPrinterManager.isCurrPrinterDisconnected()) {
            showToast(getString(R.string.please_connect_printer));
            showPrinterDialog();
            return;
        }
        int printPages = mPrintPagesControlView.getValue();
        // The label's print settings are captured into a Bundle before the job starts.
        Bundle printParams = LabelPrintUtils.labelViewToBundle(mPrintLabelView);
        PrintStateMonitor monitor = new PrintStateMonitor(this) {

            @Override
            public Bitmap loadBitmap(int page) {
                return mPrintLabelView.labelControl.renderBitmap(true);
            }

            @Override
            public void onStateChanged(PrinterApi.PrintStage state, int page, int nTotal) {
                switch (state) {
                    // When page data has ended, the monitor's currentBitmap is handed to printPage
                    // and then dropped.
                    case DataEnded:
                        printPage(currentBitmap, 1);
                        currentBitmap = null;
                        break;
                    case Success:
                        // After the last page succeeds, a delayed key_label_print event is posted
                        // 100 ms later and the screen closes.
                        if (isLastPage()) {
                            LiveEventBus.get("key_label_print").postDelay("", 100);
                            GoodsPrintActivity.this.finish();
                        }
                        break;
                    default:
                        break;
                }
            }

            // The background is hidden only around the second render and then restored, so the
            // on-screen preview keeps its background. Both bitmaps go to PrintManager.onPrinted.
            public void printPage(Bitmap bitmap, int page) {
                mPrintLabelView.labelControl.setBackgroundVisible(false);
                Bitmap cutPageBitmap = mPrintLabelView.labelControl.renderBitmap(false);
                mPrintLabelView.labelControl.setBackgroundVisible(true);
                PrintManager.onPrinted(mPrintLabelView.labelControl, cutPageBitmap, bitmap, page);
                // 临时打印不记录打印记录
                if (!mTempPrint && mShopInfo != null && !StringUtils.isEmpty(mShopInfo.getId())) {
                    postPrint(page, mGoodsInfo);
                }
            }
        };
        monitor.startPrintPages(null, 1, printPages, true, printParams);
    }

    /**
     * 将更新的内容设置到标签上
     */
    public void setLabelDataValues() {
        LabelControlBase labelControl = mPrintLabelView.labelControl;
        if (labelControl == null) {
            return;
        }
        // All print values are cleared before the current map is applied, so keys no longer in the
        // list do not keep stale text on the label.
        labelControl.clearPrintValues();
        labelControl.applyPrintValues(getCurrentPrintParams());
        // The original values, not the displayed ones, are recorded for the next content rebuild.
        updateUsedPrintParams(getCurrentPrintOriginalParams());
        mPrintLabelView.invalidate();
    }

    /**
     * 更新打印参数
     */
    public void updateUsedPrintParams(Map<String, String> params) {
        // putAll overwrites existing keys, so the latest value for a key wins.
        if (mUsedPrintParams == null) {
            mUsedPrintParams = new HashMap<>();
        }
        mUsedPrintParams.putAll(params);
    }

    public void updateUsedPrintValue(String key, String value) {
        if (mUsedPrintParams == null) {
            mUsedPrintParams = new HashMap<>();
        }
        // An empty key is ignored, though the map is still created.
        if (StringUtils.isEmpty(key)) {
            return;
        }
        mUsedPrintParams.put(key, value);
    }

    /**
     * Key extractor for the toMap calls in the param builders.
     */
    public static String keepLaterKey(PrintContentBean data) {
        return data.getK();
    }

    /**
     * Null or empty display values map to "", which keeps null values out of the collected map.
     */
    public static String getValue(PrintContentBean data) {
        return StringUtils.defaultIfEmpty(data.getV(), "");
    }

    public static String getOriginalValue(PrintContentBean data) {
        return StringUtils.defaultIfEmpty(data.getOriginalV(), "");
    }

    /**
     * Merge function for duplicate keys in toMap; the later bean's value replaces the earlier one.
     */
    public static String keepLaterValue(String oldValue, String newValue) {
        return newValue;
    }

    private void onInputPrintInfo(PrintContentBean printContentBean, int position) {
        InputDialog.InputDialogBuilder inputDialogBuilder = new InputDialog.InputDialogBuilder(getActivity());
        String title = printContentBean.getK();
        inputDialogBuilder.titleView.setText(title);
        InputDialog.InputDialogBuilder textDialogBuilder = inputDialogBuilder.setContent(printContentBean.getV());
        textDialogBuilder.inputView.setHint(
                getResources().getString(R.string.input_hint));
        InputDialog.InputDialogBuilder dialogBuilder = textDialogBuilder.setCancelable(false);
        // Only type 3 rows with a loaded template store the raw input as originalV and may
        // reformat the display value. Other rows just take the text as typed, leaving originalV
        // unchanged.
        dialogBuilder.listener = (dialog, result) -> {
            int type = printContentBean.getType();
            if (mPrintTemplateData != null && type == 3) {
                boolean enableShowAllPrice = mPrintTemplateData.isEnableShowAllPrice();
                printContentBean.setOriginalV(result);
                // Numeric input is reformatted: two decimals via formatNumber when show-all-price
                // is on, otherwise formatDecimalLocalized. Non-numeric text is shown as typed.
                if (DecimalUtils.isDouble(result)) {
                    if (enableShowAllPrice) {
                        result = ViewUtils.formatNumber(
                                NumberConstants.parseDoubleOrDefault(result, 0F), false, 2);
                    } else {
                        result = ViewUtils.formatDecimalLocalized(
                                NumberConstants.parseDoubleOrDefault(result, 0F));
                    }
                }
                printContentBean.setV(result);
            } else {
                printContentBean.setV(result);
            }
            // The row is refreshed first; then only this key is written to the label, with its
            // original value recorded.
            mAdapter.refreshItem(position);
            setLabelDataValue(printContentBean.getK(), printContentBean.getV(),
                    printContentBean.getOriginalV());
        };
        dialogBuilder.show();
    }

    /**
     * 将更新的内容设置到标签上
     */
    private void setLabelDataValue(String k, String v, String originalValue) {
        // Updates a single key on the label, unlike setLabelDataValues, which clears and reapplies
        // all values.
        LabelControlBase labelControl = mPrintLabelView.labelControl;
        if (labelControl == null) {
            return;
        }
        labelControl.setPrintValue(k, v);
        updateUsedPrintValue(k, originalValue);
        mPrintLabelView.invalidate();
    }

    /**
     * 更新标签打印参数
     */
    private void updateLabelPrintSetting() {
        // Reads the orientation, darkness and gap type back from the label control. It persists
        // them in the template and saves the label file. It then reloads the view without
        // rebuilding the content list and broadcasts the template id.
        if (mLabelInfo == null || mPrintTemplateData == null) {
            return;
        }
        mLabelInfo.orientation = mPrintLabelView.labelControl.getOrientation();
        mLabelInfo.printDarkness = mPrintLabelView.labelControl.getPrintDarkness();
        mLabelInfo.gapType = mPrintLabelView.labelControl.getGapType();
        mPrintTemplateData.setLabelInfo(mLabelInfo);
        PrintTemplateManager.getInstance()
                .putTemplate("goods", mPrintTemplateData);
        mPrintLabelView.saveLabel();
        initLabelView(false);
        LiveEventBus.get("key_update_print_setting").post(mLabelInfo.template);
    }

    private void onSelectPrintDarkness() {
        if (mLabelInfo == null) {
            return;
        }
        int printDarkness = LabelPrintUtils.incrementWrapped(mLabelInfo.printDarkness);
        OptionPicker picker = new OptionPicker(this);
        picker.setData(mPrintDarknessMenus);
        picker.setTitle(getString(R.string.print_darkness));
        picker.getTopLineView().setVisibility(View.GONE);
        // The picker opens on the current darkness index, clamped to the first entry when the
        // mapping is negative.
        picker.setDefaultPosition(Math.max(printDarkness, 0));
        picker.setBackgroundColor(1, 8,
                getColor(R.color.common_white_color));
        picker.setOnOptionPickedListener((index, str) -> {
            if (mPrintLabelView != null) {
                // For example, index 0 gives 255 and index 3 gives 2.
                int darkness = index > 0 ? index - 1 : 255;//0 表示 255
                mPrintLabelView.labelControl.setPrintDarkness(darkness);
                updateLabelPrintSetting();
            }
        });
        picker.show();
    }
}
