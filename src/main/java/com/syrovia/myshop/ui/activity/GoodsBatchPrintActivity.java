/*
 * Shows the label for one goods item at a time from a list of goods IDs, pages through the list
 * with prev/next buttons, and prints every item in one run. The static mGoodsIDList set by start()
 * drives the page: mCurrentPage indexes it, and getCurrentPrintGoodsInfo loads that goods item and
 * swaps in its saved print params. refreshPage then re-tints the buttons and reloads the label
 * data through the inherited initPrintContentData and setLabelDataValues. During printing the
 * monitor asks for bitmaps by page index, so loadBitmap moves mCurrentPage and refreshes the label
 * before rendering that page. Edits to print params are kept per goods ID, so switching pages
 * restores each item's own values.
 */
package com.syrovia.myshop.ui.activity;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.syrovia.cloud.print.DzPrinterManager;
import com.syrovia.common.ArrayUtils;
import com.syrovia.common.StringUtils;
import com.syrovia.common.ToastUtils;
import com.syrovia.myshop.http.model.goods.GoodsInfoBean;
import com.syrovia.myshop.manager.GoodsInfoManager;
import com.syrovia.printer.PrinterApi;
import com.jeremyliao.liveeventbus.LiveEventBus;

import base.BaseActivity;
import com.syrovia.myshop.R;
import graphics.DrawableUtils.TintUtils;
import com.syrovia.cloud.print.PrintManager;
import app.printer.picker.PrintStateMonitor;
import session.AppSessionManager;
import app.shop.LabelPrintUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class GoodsBatchPrintActivity extends GoodsPrintActivity {

    /**
     * Set by start() instead of being passed in the Intent, so every instance shares it. It holds
     * the caller's list object itself, and onDestroy() nulls it once the page is finishing.
     */
    private static ArrayList<String> mGoodsIDList;

    private static final String TAG = "GoodsBatchPrintActivity";
    private AppCompatImageView mNextBtn;
    private AppCompatImageView mPrevBtn;

    /**
     * Index into mGoodsIDList of the goods item on screen; goNext and goPrev clamp it, and
     * getCurrentPrintGoodsInfo returns an empty bean if it still falls outside the list.
     */
    private int mCurrentPage = 0;
    /**
     * A value of 1 means the page was opened from the print queue, so each goods item is removed
     * from that queue once its page has been sent.
     */
    private int mPageType;

    // 已使用模板的打印参数（用于多商品批量打印）
    private Map<String, Map<String, String>> mUsedPrintParamsMap;

    /**
     * Called after a cancelled print run and after the last page succeeds; it returns to
     * HomeActivity after a 200 ms delay.
     */
    private void backHome() {
        postDelayed(() -> AppSessionManager.getInstance().returnTo(HomeActivity.class), 200L);
    }

    /**
     * Clamped at the last index: with 3 IDs on page 2, a click leaves the page at 2 and only
     * refreshes it.
     */
    private void goNext() {
        mCurrentPage++;
        if (mCurrentPage >= mGoodsIDList.size()) mCurrentPage = mGoodsIDList.size() - 1;
        refreshPage();
    }

    /**
     * Clamped at 0, so clicking on the first page just refreshes it.
     */
    private void goPrev() {
        mCurrentPage--;
        if (mCurrentPage < 0) mCurrentPage = 0;
        refreshPage();
    }

    /**
     * The buttons are tinted from the new index before the label is reloaded for that index.
     */
    private void refreshPage() {
        refreshPagingButton();
        updatePrintDataWithPage();
    }

    /**
     * Both buttons are hidden for zero or one goods, so goNext and goPrev can't be clicked there;
     * otherwise the arrow at either end is greyed.
     */
    private void refreshPagingButton() {
        if (ArrayUtils.isEmptyCollection(mGoodsIDList) || mGoodsIDList.size() <= 1) {
            mPrevBtn.setVisibility(View.GONE);
            mNextBtn.setVisibility(View.GONE);
        } else {
            mPrevBtn.setVisibility(View.VISIBLE);
            mNextBtn.setVisibility(View.VISIBLE);
            updateLeftImageColor();
            updateRightImageColor();
        }
    }

    /**
     * Only the stored print queue is changed; mGoodsIDList keeps the ID, so the page indices of a
     * running print stay the same. Out-of-range indexes and a missing shop are ignored.
     */
    private void removeGoodsPrintQueue(int index) {
        if (index < 0 || index >= mGoodsIDList.size()) return;

        String goodsID = mGoodsIDList.get(index);
        if (mShopInfo != null) {
            GoodsInfoManager.getInstance().removePrintQueueItem(mShopInfo.getId(), goodsID);
        }
    }

    /**
     * Only pageType is read from the extras in this class; the ID list goes through the static
     * field instead of the Intent.
     */
    public static void start(final BaseActivity context, final String bossID, final String shopID,
                             final ArrayList<String> goodsIDList, final int pageType) {
        Intent intent = new Intent(context, GoodsBatchPrintActivity.class);
        intent.putExtra("bossID", bossID);
        intent.putExtra("shopID", shopID);
        intent.putExtra("pageType", pageType);

        context.startActivity(intent);
        GoodsBatchPrintActivity.mGoodsIDList = goodsIDList;
    }

    /**
     * Grey on the first page, theme colour on any later page.
     */
    private void updateLeftImageColor() {
        Drawable nextImageDrawable = mPrevBtn.getDrawable();
        TintUtils.setTint(
                nextImageDrawable,
                ColorStateList.valueOf(getColor(mCurrentPage <= 0
                        ? R.color.common_gray_color : R.color.common_theme_color))
        );
        mPrevBtn.setImageDrawable(nextImageDrawable);
    }

    /**
     * 根据页面代码索引更新打印面板和打印内容
     */
    private void updatePrintDataWithPage() {
        // getCurrentPrintGoodsInfo also replaces mUsedPrintParams with this goods item's saved
        // map, so both are set before the label data is reloaded.
        mGoodsInfo = getCurrentPrintGoodsInfo();
        initPrintContentData();
        setLabelDataValues();
    }

    /**
     * Grey on the last page, theme colour before it.
     */
    private void updateRightImageColor() {
        Drawable nextImageDrawable = mNextBtn.getDrawable();
        TintUtils.setTint(
                nextImageDrawable,
                ColorStateList.valueOf(getColor(mCurrentPage >= mGoodsIDList.size() - 1
                        ? R.color.common_gray_color : R.color.common_theme_color))
        );
        mNextBtn.setImageDrawable(nextImageDrawable);
    }

    @Override
    public GoodsInfoBean getCurrentPrintGoodsInfo() {
        // An empty bean, never null, is returned when there is no list or the index is out of
        // range.
        if (ArrayUtils.isEmptyCollection(mGoodsIDList)) return new GoodsInfoBean();
        if (mCurrentPage < 0 || mCurrentPage >= mGoodsIDList.size()) return new GoodsInfoBean();

        String goodsID = mGoodsIDList.get(mCurrentPage);
        // An ID missing from the map leaves mUsedPrintParams null.
        if (mUsedPrintParamsMap != null) {
            mUsedPrintParams = mUsedPrintParamsMap.get(goodsID);
        }

        GoodsInfoBean goodsInfo = GoodsInfoManager.getInstance().getGoods(goodsID);
        // An ID the manager doesn't know also yields an empty bean.
        return goodsInfo == null ? new GoodsInfoBean() : goodsInfo;
    }

    @Override
    public void initData() {
        // Defaults to 0, so a start without this extra never removes anything from the queue.
        mPageType = getIntExtra("pageType", 0);
        // Null when start() did not set the list, or after the page has finished.
        if (null == mGoodsIDList) mGoodsIDList = new ArrayList<>();
        // Each ID starts with its own empty params map. A duplicate ID gets a single entry, and
        // its pages share one set of edits.
        mUsedPrintParamsMap = new HashMap<>();
        for (String goodsID : mGoodsIDList) {
            mUsedPrintParamsMap.put(goodsID, new HashMap<>());
        }
        refreshPagingButton();
        super.initData();
    }

    @Override
    public void initView() {
        super.initView();
        mPrevBtn = findViewById(R.id.print_label_prev_btn);
        mNextBtn = findViewById(R.id.print_label_next_btn);
        // The paging buttons are registered in addition to whatever the inherited initView set up.
        setOnClickListener(this, R.id.print_label_prev_btn, R.id.print_label_next_btn);
    }

    @Override
    public void onClick(View view) {
        // The inherited click handling runs first; only the two paging ids are handled here.
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.print_label_prev_btn) {
            goPrev();
        } else if (id == R.id.print_label_next_btn) {
            goNext();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Kept while the page is only recreated; the caller's list itself is left as it is.
        if (null != mGoodsIDList && isFinishing()) {
            mGoodsIDList = null;
        }
    }

    @Override
    public void printLabel() {
        // Checks run in order: goods to print, then a valid template (else the template chooser
        // opens), then a connected printer.
        if (ArrayUtils.isEmptyCollection(mGoodsIDList)) {
            ToastUtils.showCustomTextNoContext(getString(R.string.not_valid_print_data));
            return;
        }

        if (!isValidTemplate()) {
            SelectTemplateActivity.start(this, "goods", null);
            return;
        }

        if (DzPrinterManager.isCurrPrinterDisconnected()) {
            ToastUtils.showCustomTextNoContext(getString(R.string.please_connect_printer));
            showPrinterDialog();
            return;
        }
        // The run gets the list size as its page count and this copy count; the label view is
        // captured into the bundle as it stands now.
        int copies = mPrintPagesControlView.getValue();
        Bundle bundle = LabelPrintUtils.labelViewToBundle(mPrintLabelView);
        new PrintStateMonitor(this) {

            public Bitmap sourceBitmap;

            @Override
            public Bitmap loadBitmap(int curPage) {
                // Page changes only for an in-range index that differs from the one shown, so the
                // label isn't reloaded for each copy of the same page.
                if (curPage >= 0 && curPage < mGoodsIDList.size() && curPage != mCurrentPage) {
                    mCurrentPage = curPage;
                    refreshPage();
                }
                return mPrintLabelView.labelControl.renderBitmap(true);
            }

            @Override
            public void cancelPrint() {
                dispatchEvent(1);
                // A cancelled run leaves for the home page as well.
                backHome();
            }

            @Override
            public void onStateChanged(PrinterApi.PrintStage stage, int curPage, int value) {
                switch (stage) {
                    case StartCopy:
                        // 基准图
                        mPrintLabelView.labelControl.setBackgroundVisible(false);
                        // sourceBitmap is taken with the background hidden. It is kept until DataEnded,
                        // where drawPage uses it.
                        sourceBitmap = mPrintLabelView.labelControl.renderBitmap(false); //获取一份不带任何修改的原图
                        // 准备打印
                        mPrintLabelView.labelControl.setBackgroundVisible(true);
                        break;
                    case DataEnded:
                        // The print is recorded with sourceBitmap and the page's currentBitmap
                        // before both are dropped below.
                        printAndReport(curPage, currentBitmap, 1);
                        // 从打印队列进入时，打印完成后移出队列
                        if (mPageType == 1) {
                            // Removal uses the run's page index, which matches mGoodsIDList
                            // because removeGoodsPrintQueue doesn't shorten it.
                            removeGoodsPrintQueue(curPage);
                        }
                        currentBitmap = null;
                        sourceBitmap = null;
                        break;
                    case Success: //完成打印
                        // GoodsPrintQueueActivity observes this key and re-queries its queue list,
                        // so it shows the removals made above.
                        LiveEventBus.get("key_label_print").postDelay("", 100L);
                        // The page leaves only after the last page succeeds, not after each one.
                        if (isLastPage()) {
                            backHome();
                        }
                        break;
                    case Failed:
                        // A failed run still posts the refresh when value is positive.
                        if(value > 0) {
                            LiveEventBus.get("key_label_print").postDelay("", 100L);
                        }
                        break;
                    default:
                        break;
                }
            }

            public void printAndReport(int curPage, Bitmap targetBitmap, int printTask) {
                PrintManager.onPrinted(
                        mPrintLabelView.labelControl,
                        sourceBitmap,
                        targetBitmap,
                        printTask
                );

                // The print is always recorded. Only the report is skipped when there is no shop ID.
                if (mShopInfo  == null || StringUtils.isEmpty(mShopInfo.getId())) return;

                // postPrint receives whatever getGoods returns for that ID.
                if (curPage >= 0 && curPage < mGoodsIDList.size()) {
                    String goodsID = mGoodsIDList.get(curPage);
                    GoodsInfoBean goodsInfo = GoodsInfoManager.getInstance().getGoods(goodsID);
                    postPrint(printTask, goodsInfo);
                }
            }
        }.startPrintPages(null, mGoodsIDList.size(), copies, false, bundle);
    }

    @Override
    public void updateUsedPrintParams(Map<String, String> usedPrintParams) {
        // The super call runs first, and the map stores the mUsedPrintParams field as that call
        // left it, under the ID of the goods item shown.
        super.updateUsedPrintParams(usedPrintParams);
        if (mUsedPrintParamsMap == null) {
            mUsedPrintParamsMap = new HashMap<>();
        }

        if (mGoodsInfo != null) {
            String goodsID = mGoodsInfo.getId();
            mUsedPrintParamsMap.put(goodsID, mUsedPrintParams);
        }
    }

    @Override
    public void updateUsedPrintValue(String labelName, String labelValue) {
        // Same as updateUsedPrintParams: the current mUsedPrintParams is stored under the ID of
        // the goods item shown.
        super.updateUsedPrintValue(labelName, labelValue);
        if (mUsedPrintParamsMap == null) {
            mUsedPrintParamsMap = new HashMap<>();
        }

        if (mGoodsInfo != null) {
            String goodsID = mGoodsInfo.getId();
            mUsedPrintParamsMap.put(goodsID, mUsedPrintParams);
        }
    }
}
