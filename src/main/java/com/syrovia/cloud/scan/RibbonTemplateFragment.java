/*
 * Shows label templates from one folder as pages, one LabelsManager.LabelInfo per page, each with
 * a preview, the template's details, ratings for its material and a button that copies the
 * template into EditorPaths.localDir and passes it to a listener. onCreateView binds the views,
 * picks the first page and draws everything. Every page change or button press first runs
 * refreshCache, which sets the current entry, its ProductInfo, its file path and its downloaded
 * flag; the refresh methods then read those fields. A selected parameter index from 0 to 6 stays
 * the same across pages and picks the highlighted row, the image and the explanatory text.
 * Downloads are recorded only as page numbers held by this fragment instance.
 */
package com.syrovia.cloud.scan;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.syrovia.cloud.GlobalManager;
import com.syrovia.cloud.label.LabelsManager;
import com.syrovia.cloud.label.OpenedLabels;
import com.syrovia.cloud.productInfo.ProductInfo;
import com.syrovia.cloud.productInfo.ProductInfoManager;
import com.syrovia.common.FileUtils;
import com.syrovia.common.StringUtils;
import com.syrovia.editor.label.view.LabelView;
import com.syrovia.view.LanguageFragment;
import com.syrovia.view.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

import app.label.EditorPaths;

import ui.PathJoiner;

import res.R;

public class RibbonTemplateFragment extends LanguageFragment {
    private TextView mLastPageView;
    private TextView mTitleView;
    private TextView mNextPageView;
    private LinearLayout mLabelLayout;
    private LabelView mLabelView;
    private TextView mDownloadView;
    private TextView mTemplateNameTitleView;
    private TextView mTemplateNameContentView;
    private TextView mTemplateSizeTitleView;
    private TextView mTemplateSizeContentView;
    private TextView mTemplateTypeTitleView;
    private TextView mTemplateTypeContentView;
    private TextView mTemplateMaterialTitleView;
    private TextView mTemplateMaterialContentView;
    private TextView mTemplateRotationTitleView;
    private TextView mTemplateRotationContentView;
    private ImageView mLabelParamImageView;
    private LinearLayout mFangSiXingLayout;
    /**
     * Each of the six rated rows has five cells. Its refresh method fills the first N cells with
     * an accent color for a level N, as set by the matching ProductInfo field.
     */
    private View mFangSiXingColorView1;
    private View mFangSiXingColorView2;
    private View mFangSiXingColorView3;
    private View mFangSiXingColorView4;
    private View mFangSiXingColorView5;
    private LinearLayout mFangShuiXingLayout;
    private View mFangShuiXingColorView1;
    private View mFangShuiXingColorView2;
    private View mFangShuiXingColorView3;
    private View mFangShuiXingColorView4;
    private View mFangShuiXingColorView5;
    private LinearLayout mFangYouXingLayout;
    private View mFangYouXingColorView1;
    private View mFangYouXingColorView2;
    private View mFangYouXingColorView3;
    private View mFangYouXingColorView4;
    private View mFangYouXingColorView5;
    private LinearLayout mNaiMoCaXingLayout;
    private View mNaiMoCaXingColorView1;
    private View mNaiMoCaXingColorView2;
    private View mNaiMoCaXingColorView3;
    private View mNaiMoCaXingColorView4;
    private View mNaiMoCaXingColorView5;
    private LinearLayout mZhanTieLaoGuXingLayout;
    private View mZhanTieLaoGuXingColorView1;
    private View mZhanTieLaoGuXingColorView2;
    private View mZhanTieLaoGuXingColorView3;
    private View mZhanTieLaoGuXingColorView4;
    private View mZhanTieLaoGuXingColorView5;
    private LinearLayout mKangZiWaiXianXingLayout;
    private View mKangZiWaiXianXingColorView1;
    private View mKangZiWaiXianXingColorView2;
    private View mKangZiWaiXianXingColorView3;
    private View mKangZiWaiXianXingColorView4;
    private View mKangZiWaiXianXingColorView5;
    private LinearLayout mShiYongWenDuLayout;
    private TextView mShiYongWenDuContentView;
    private TextView mProductAboutTitleView;
    private TextView mProductAboutContentView;
    /**
     * This is the folder the templates are read from. refreshCache joins it to file names by plain
     * concatenation, so the existence check there works only if it already ends with a separator.
     * openLabel joins through PathJoiner instead.
     */
    private String mFilePath;
    /**
     * This is the 1-based page shown, in the range 1 to mTotalPage when the list has entries. It
     * stays 0 when there is no list, and refreshCache then resolves no entry.
     */
    private int mCurrPage;
    private int mTotalPage;
    private List<LabelsManager.LabelInfo> mLabelInfoList;
    private LabelsManager.LabelInfo mCurrLabelInfo;
    private OnUseDownloadedTemplateClickListener mListener;
    /**
     * This holds the full path of the current template file, or null when that file is not on
     * disk. Only refreshLabelView reads it.
     */
    private String mCurrLabelPath;
    /**
     * This holds the product data looked up by the current entry's biaoQianCaiZhi. When it is
     * null, the rating rows and the selection are not redrawn.
     */
    private ProductInfo.BiaoQianCaiZhiInfo mProductInfo;
    /**
     * The values 0 to 6 stand for the rows FangSiXing, FangShuiXing, FangYouXing, NaiMoCaXing,
     * ZhanTieLaoGuXing, KangZiWaiXianXing and ShiYongWenDu, in that order. getShownProductContent
     * and getStandard read the same mapping.
     */
    private int mSelectProductParamIndex;
    /**
     * This is true only when the page shown was recorded in mDownloadLabelPageList at the last
     * refreshCache. It chooses the button's color and text, and whether a press copies files or
     * only uses them.
     */
    private boolean mIsDownloaded;
    /**
     * This holds the page numbers whose files onDownloadViewClick has copied in this instance. A
     * new instance starts empty, so every page starts as not downloaded.
     */
    private List<Integer> mDownloadLabelPageList;

    /**
     * Used when the system rebuilds the fragment; it then shows no template.
     */
    public RibbonTemplateFragment() {
        this(null, null, null);
    }

    /**
     * The fragment keeps these references without copying them. The listener may be null, and
     * editLabel then does nothing.
     */
    public RibbonTemplateFragment(String filePath, List<LabelsManager.LabelInfo> labelInfoList, OnUseDownloadedTemplateClickListener listener) {
        mFilePath = filePath;
        mLabelInfoList = labelInfoList;
        mListener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the dialog layout
        View view = inflater.inflate(R.layout.layout_ribbon_template_dialog, container, false);
        // The order matters: refreshView needs the bound views from initView and the cached fields
        // that initData sets through refreshCache.
        initView(view);
        initData();
        refreshView();
        return view;
    }

    /**
     * mCurrPage is set to 1 only for a non-empty list. It stays 0 otherwise, as in a fragment the
     * system rebuilt without arguments, and refreshCache then leaves every page field empty.
     */
    private void initData() {
        if (mLabelInfoList != null && !mLabelInfoList.isEmpty()) {
            mCurrPage = 1;
            mTotalPage = mLabelInfoList.size();
        }
        // The list is created before refreshCache runs, so the first page always reads as not
        // downloaded.
        mDownloadLabelPageList = new ArrayList<>();
        refreshCache();
    }

    private void initView(View view) {
        mLastPageView = view.findViewById(R.id.tv_last_page);
        // The previous and next controls, the download button and the seven parameter rows each
        // get a click handler here. Nothing else in the layout responds to touches.
        mLastPageView.setOnClickListener(v -> onLastPageViewClick());
        mTitleView = view.findViewById(R.id.tv_title);
        mNextPageView = view.findViewById(R.id.tv_next_page);
        mNextPageView.setOnClickListener(v -> onNextPageVieClick());
        mLabelLayout = view.findViewById(R.id.layout_label_view);
        mLabelView = view.findViewById(R.id.lv_listview);
        // This is set before refreshView can call loadLabel on the view.
        mLabelView.setGlobalManager(GlobalManager.sGlobalManager);
        mDownloadView = view.findViewById(R.id.tv_download);
        mDownloadView.setOnClickListener(v -> onDownloadViewClick());
        mTemplateNameTitleView = view.findViewById(R.id.tv_template_name_title);
        mTemplateNameContentView = view.findViewById(R.id.tv_template_name_content);
        mTemplateSizeTitleView = view.findViewById(R.id.tv_template_size_title);
        mTemplateSizeContentView = view.findViewById(R.id.tv_template_size_content);
        mTemplateTypeTitleView = view.findViewById(R.id.tv_template_type_title);
        mTemplateTypeContentView = view.findViewById(R.id.tv_template_type_content);
        mTemplateMaterialTitleView = view.findViewById(R.id.tv_template_material_title);
        mTemplateMaterialContentView = view.findViewById(R.id.tv_template_material_content);
        mTemplateRotationTitleView = view.findViewById(R.id.tv_template_rotation_title);
        mTemplateRotationContentView = view.findViewById(R.id.tv_template_rotation_content);
        mLabelParamImageView = view.findViewById(R.id.img_label_param);
        mFangSiXingLayout = view.findViewById(R.id.layout_procuct_fangsixing);
        mFangSiXingLayout.setOnClickListener(v -> onFangSixingViewClick());
        mFangSiXingColorView1 = view.findViewById(R.id.fangsixing1);
        mFangSiXingColorView2 = view.findViewById(R.id.fangsixing2);
        mFangSiXingColorView3 = view.findViewById(R.id.fangsixing3);
        mFangSiXingColorView4 = view.findViewById(R.id.fangsixing4);
        mFangSiXingColorView5 = view.findViewById(R.id.fangsixing5);
        mFangShuiXingLayout = view.findViewById(R.id.layout_procuct_fangshuixing);
        mFangShuiXingLayout.setOnClickListener(v -> onFangShuixingViewClick());
        mFangShuiXingColorView1 = view.findViewById(R.id.fangshuixing1);
        mFangShuiXingColorView2 = view.findViewById(R.id.fangshuixing2);
        mFangShuiXingColorView3 = view.findViewById(R.id.fangshuixing3);
        mFangShuiXingColorView4 = view.findViewById(R.id.fangshuixing4);
        mFangShuiXingColorView5 = view.findViewById(R.id.fangshuixing5);
        mFangYouXingLayout = view.findViewById(R.id.layout_procuct_fangyouxing);
        mFangYouXingLayout.setOnClickListener(v -> onFangYouxingViewClick());
        mFangYouXingColorView1 = view.findViewById(R.id.fangyouxing1);
        mFangYouXingColorView2 = view.findViewById(R.id.fangyouxing2);
        mFangYouXingColorView3 = view.findViewById(R.id.fangyouxing3);
        mFangYouXingColorView4 = view.findViewById(R.id.fangyouxing4);
        mFangYouXingColorView5 = view.findViewById(R.id.fangyouxing5);
        mNaiMoCaXingLayout = view.findViewById(R.id.layout_procuct_naimocaxing);
        mNaiMoCaXingLayout.setOnClickListener(v -> onNaiMoCaxingViewClick());
        mNaiMoCaXingColorView1 = view.findViewById(R.id.naimocaxing1);
        mNaiMoCaXingColorView2 = view.findViewById(R.id.naimocaxing2);
        mNaiMoCaXingColorView3 = view.findViewById(R.id.naimocaxing3);
        mNaiMoCaXingColorView4 = view.findViewById(R.id.naimocaxing4);
        mNaiMoCaXingColorView5 = view.findViewById(R.id.naimocaxing5);
        mZhanTieLaoGuXingLayout = view.findViewById(R.id.layout_procuct_zhantielaoguxing);
        mZhanTieLaoGuXingLayout.setOnClickListener(v -> onZhanTieLaoGuxingViewClick());
        mZhanTieLaoGuXingColorView1 = view.findViewById(R.id.zhantielaoguxing1);
        mZhanTieLaoGuXingColorView2 = view.findViewById(R.id.zhantielaoguxing2);
        mZhanTieLaoGuXingColorView3 = view.findViewById(R.id.zhantielaoguxing3);
        mZhanTieLaoGuXingColorView4 = view.findViewById(R.id.zhantielaoguxing4);
        mZhanTieLaoGuXingColorView5 = view.findViewById(R.id.zhantielaoguxing5);
        mKangZiWaiXianXingLayout = view.findViewById(R.id.layout_procuct_kangziwaixianxing);
        mKangZiWaiXianXingLayout.setOnClickListener(v -> onKangZiWaiXianxingViewClick());
        mKangZiWaiXianXingColorView1 = view.findViewById(R.id.kangziwaixianxing1);
        mKangZiWaiXianXingColorView2 = view.findViewById(R.id.kangziwaixianxing2);
        mKangZiWaiXianXingColorView3 = view.findViewById(R.id.kangziwaixianxing3);
        mKangZiWaiXianXingColorView4 = view.findViewById(R.id.kangziwaixianxing4);
        mKangZiWaiXianXingColorView5 = view.findViewById(R.id.kangziwaixianxing5);
        mShiYongWenDuLayout = view.findViewById(R.id.layout_procuct_shiyongwendu);
        mShiYongWenDuLayout.setOnClickListener(v -> onShiYongWenDuViewClick());
        mShiYongWenDuContentView = view.findViewById(R.id.shiyongwendu);
        mProductAboutTitleView = view.findViewById(R.id.tv_product_about_title);
        mProductAboutContentView = view.findViewById(R.id.tv_product_about_content);
    }

    /**
     * At page 1 or below, the page is clamped to 1 and nothing is reloaded. Otherwise it steps
     * back one page, then reloads the cache before the views, because refreshView reads what
     * refreshCache sets. For example, page 3 of 5 becomes page 2.
     */
    private void onLastPageViewClick() {
        if (mCurrPage <= 1) {
            mCurrPage = 1;
        } else {
            mCurrPage --;
            refreshCache();
            refreshView();
        }
    }

    /**
     * At or past the last page, the page is clamped to mTotalPage without a redraw. Otherwise it
     * moves forward one page, reloading the cache before the views. For example, on page 5 of 5 it
     * stays at 5.
     */
    private void onNextPageVieClick() {
        if (mCurrPage >= mTotalPage) {
            mCurrPage = mTotalPage;
        } else {
            mCurrPage ++;
            refreshCache();
            refreshView();
        }
    }

    /**
     * There is nothing to act on when refreshCache resolved no entry, such as in a rebuilt
     * fragment with no list.
     */
    private void onDownloadViewClick() {
        if (mCurrLabelInfo == null) {
            return;
        }
        if (mIsDownloaded) {
            // Once downloaded, the press registers the local copy's path with OpenedLabels and
            // hands the entry to the listener. Nothing is copied again.
            refreshCache();
            OpenedLabels.onLabelOpened(EditorPaths.localDir + mCurrLabelInfo.fileName);
            editLabel();
        } else {
            // The files are copied before the local label list is reloaded, so the reload can see
            // the new copies.
            openLabel();
            LabelsManager.sLocalLabels.loadLabelInfos(EditorPaths.localDir);
            // This branch runs only when the page was not in the list at the last refreshCache, so
            // a page number is recorded once per instance. The following refreshCache turns
            // mIsDownloaded true, and the button switches to the "use" look.
            mDownloadLabelPageList.add(mCurrPage);
            refreshCache();
            refreshDownloadButtonView();
            // With several pages, the first press only downloads and a second press uses the
            // template. With a single page, it goes straight to the listener.
            if (mTotalPage == 1) {
                editLabel();
            }
        }
    }

    /**
     * The listener gets the LabelInfo of the page shown when the button was pressed. A null
     * listener makes the press do nothing beyond the copy.
     */
    private void editLabel() {
        if (mListener != null) {
            mListener.onUse(mCurrLabelInfo);
        }
    }

    /**
     * The seven row handlers all follow one pattern. Each sets the row's image, gives only its own
     * row the selected background, clears the other six, stores its index and redraws the about
     * text. refreshProductInfoView also calls them to restore the stored selection.
     */
    private void onFangSixingViewClick() {
        mLabelParamImageView.setImageResource(R.drawable.biaoqiancaizhi_fangsixing);
        mFangSiXingLayout.setBackground(ResourceUtils.getDrawable(R.drawable.biaoqiancaizhi_selected));
        mFangShuiXingLayout.setBackground(null);
        mFangYouXingLayout.setBackground(null);
        mNaiMoCaXingLayout.setBackground(null);
        mZhanTieLaoGuXingLayout.setBackground(null);
        mKangZiWaiXianXingLayout.setBackground(null);
        mShiYongWenDuLayout.setBackground(null);
        // Index 0 has no standards entry in getStandard, so this row always gets the plain test
        // title.
        mSelectProductParamIndex = 0;
        refreshProductAboutView();
    }

    private void onFangShuixingViewClick() {
        mLabelParamImageView.setImageResource(R.drawable.biaoqiancaizhi_fangshuixing);
        mFangSiXingLayout.setBackground(null);
        mFangShuiXingLayout.setBackground(ResourceUtils.getDrawable(R.drawable.biaoqiancaizhi_selected));
        mFangYouXingLayout.setBackground(null);
        mNaiMoCaXingLayout.setBackground(null);
        mZhanTieLaoGuXingLayout.setBackground(null);
        mKangZiWaiXianXingLayout.setBackground(null);
        mShiYongWenDuLayout.setBackground(null);
        // When the product's standards record has it, index 1 picks the fangShuiXing standard for
        // the title.
        mSelectProductParamIndex = 1;
        refreshProductAboutView();
    }

    private void onFangYouxingViewClick() {
        mLabelParamImageView.setImageResource(R.drawable.biaoqiancaizhi_fangyouxing);
        mFangSiXingLayout.setBackground(null);
        mFangShuiXingLayout.setBackground(null);
        mFangYouXingLayout.setBackground(ResourceUtils.getDrawable(R.drawable.biaoqiancaizhi_selected));
        mNaiMoCaXingLayout.setBackground(null);
        mZhanTieLaoGuXingLayout.setBackground(null);
        mKangZiWaiXianXingLayout.setBackground(null);
        mShiYongWenDuLayout.setBackground(null);
        // Index 2 picks the _fangYouXing detail text and the fangYouXing standard.
        mSelectProductParamIndex = 2;
        refreshProductAboutView();
    }

    private void onNaiMoCaxingViewClick() {
        mLabelParamImageView.setImageResource(R.drawable.biaoqiancaizhi_naimocaxing);
        mFangSiXingLayout.setBackground(null);
        mFangShuiXingLayout.setBackground(null);
        mFangYouXingLayout.setBackground(null);
        mNaiMoCaXingLayout.setBackground(ResourceUtils.getDrawable(R.drawable.biaoqiancaizhi_selected));
        mZhanTieLaoGuXingLayout.setBackground(null);
        mKangZiWaiXianXingLayout.setBackground(null);
        mShiYongWenDuLayout.setBackground(null);
        // Index 3 picks the _naiMoCaXing detail text and the naiMoCaXing standard.
        mSelectProductParamIndex = 3;
        refreshProductAboutView();
    }

    private void onZhanTieLaoGuxingViewClick() {
        mLabelParamImageView.setImageResource(R.drawable.biaoqiancaizhi_zhantielaoguxing);
        mFangSiXingLayout.setBackground(null);
        mFangShuiXingLayout.setBackground(null);
        mFangYouXingLayout.setBackground(null);
        mNaiMoCaXingLayout.setBackground(null);
        mZhanTieLaoGuXingLayout.setBackground(ResourceUtils.getDrawable(R.drawable.biaoqiancaizhi_selected));
        mKangZiWaiXianXingLayout.setBackground(null);
        mShiYongWenDuLayout.setBackground(null);
        // Index 4 picks the _zhanTieLaoGuXing detail text and the zhanTieLaoGuXing standard.
        mSelectProductParamIndex = 4;
        refreshProductAboutView();
    }

    private void onKangZiWaiXianxingViewClick() {
        mLabelParamImageView.setImageResource(R.drawable.biaoqiancaizhi_kangziwaixianxing);
        mFangSiXingLayout.setBackground(null);
        mFangShuiXingLayout.setBackground(null);
        mFangYouXingLayout.setBackground(null);
        mNaiMoCaXingLayout.setBackground(null);
        mZhanTieLaoGuXingLayout.setBackground(null);
        mKangZiWaiXianXingLayout.setBackground(ResourceUtils.getDrawable(R.drawable.biaoqiancaizhi_selected));
        mShiYongWenDuLayout.setBackground(null);
        // Index 5 is the highest index with both its own detail field and its own standard.
        mSelectProductParamIndex = 5;
        refreshProductAboutView();
    }

    private void onShiYongWenDuViewClick() {
        mLabelParamImageView.setImageResource(R.drawable.biaoqiancaizhi_shiyongwendu);
        mFangSiXingLayout.setBackground(null);
        mFangShuiXingLayout.setBackground(null);
        mFangYouXingLayout.setBackground(null);
        mNaiMoCaXingLayout.setBackground(null);
        mZhanTieLaoGuXingLayout.setBackground(null);
        mKangZiWaiXianXingLayout.setBackground(null);
        mShiYongWenDuLayout.setBackground(ResourceUtils.getDrawable(R.drawable.biaoqiancaizhi_selected));
        // Index 6 falls to the default branches. The about text becomes the three-line temperature
        // summary, and the title gets no standard.
        mSelectProductParamIndex = 6;
        refreshProductAboutView();
    }

    /**
     * Pages are 1-based, so page N reads list index N - 1; page 0 means no list and reads none.
     * If the entry is null, this returns early and mProductInfo, mCurrLabelPath and mIsDownloaded
     * keep the values from the previously shown page.
     */
    private void refreshCache() {
        // For example, page 3 reads index 2. The list is touched only when mCurrPage is at least
        // 1, which initData allows only for a non-empty list.
        mCurrLabelInfo = mCurrPage < 1 ? null : mLabelInfoList.get(mCurrPage - 1);
        if (mCurrLabelInfo == null) {
            return;
        }
        // This lookup repeats on every page change, so mProductInfo always follows the entry
        // shown. The exception is an entry whose lookup yields null, which leaves the rating rows
        // untouched in refreshProductInfoView.
        mProductInfo = ProductInfoManager.getProductInfoWithName(mCurrLabelInfo.biaoQianCaiZhi);
        mCurrLabelPath = mFilePath + mCurrLabelInfo.fileName;
        // A missing file leaves mCurrLabelPath null, and refreshLabelView then loads nothing for
        // this page.
        if (!FileUtils.exists(mCurrLabelPath)) {
            mCurrLabelPath = null;
        }
        // Pages are matched by number, so page 2 counts as downloaded only after the download
        // branch ran while page 2 was shown.
        mIsDownloaded = mDownloadLabelPageList == null ? false : mDownloadLabelPageList.contains(mCurrPage);
    }

    /**
     * The steps run in this order: title and arrows, preview, button, details, product ratings
     * with the selected row, and fixed texts last. The page must have been resolved by
     * refreshCache first.
     */
    private void refreshView() {
        refreshTitleView();
        refreshLabelView();
        refreshDownloadButtonView();
        refreshLabelInfoView();
        refreshProductInfoView();
        refreshContentView();
    }

    private void refreshContentView() {
        // The fixed texts are written on every refresh. refreshContentView also repeats the title
        // and download-button text that the earlier steps set.
        mLastPageView.setText("上一张");
        refreshTitleContent();
        mNextPageView.setText("下一张");
        refreshDownloadContent();
        refreshLabelName();
    }

    private void refreshTitleView() {
        // An arrow is hidden at either end of the range, and INVISIBLE keeps its space in the
        // layout. With one page, both arrows hide. With no list (page 0 of 0), only the next arrow
        // hides.
        if (mCurrPage == 1) {
            mLastPageView.setVisibility(View.INVISIBLE);
        } else {
            mLastPageView.setVisibility(View.VISIBLE);
        }

        if (mCurrPage == mTotalPage) {
            mNextPageView.setVisibility(View.INVISIBLE);
        } else {
            mNextPageView.setVisibility(View.VISIBLE);
        }
        refreshTitleContent();
    }

    private void refreshTitleContent() {
        // For example, page 2 of 5 shows the fixed prefix followed by "2 / 5".
        mTitleView.setText(String.format("标签模板 %d / %d", mCurrPage, mTotalPage));
    }

    private void refreshLabelView() {
        // When the file is absent, the view is not cleared, so it keeps showing whatever it loaded
        // before.
        if (FileUtils.exists(mCurrLabelPath)) {
            mLabelView.loadLabel(mCurrLabelPath);
        }
    }

    private void refreshDownloadButtonView() {
        // An orange tint marks a downloaded page and a green tint marks one not yet downloaded.
        // The text is then set to match.
        if (mIsDownloaded) {
            mDownloadView.setBackgroundTintList(ColorStateList.valueOf(ResourceUtils.getColor(R.color.DZ_ORANGE_COLOR)));
        } else {
            mDownloadView.setBackgroundTintList(ColorStateList.valueOf(ResourceUtils.getColor(R.color.DZ_GREEN_COLOR)));
        }
        refreshDownloadContent();
    }

    private void refreshDownloadContent() {
        if (mIsDownloaded) {
            mDownloadView.setText("立即使用");
        } else {
            mDownloadView.setText("下载并使用");
        }
    }

    private void refreshLabelInfoView() {
        // Each field starts empty and is written only if it ends up non-empty. A page without an
        // entry or product info therefore leaves the previous page's texts in place. The rotation
        // value is a fixed literal, so that field is always set.
        String gap = "";
        String name = "";
        String size = "";
        String material = "";
        String angle = "向上";
        if (mCurrLabelInfo != null) {
            gap = getGapType();
            name = mCurrLabelInfo.labelName;
            // Both sides are rounded separately. For example, a width of 40.4 and a height of 29.6
            // give "40 * 30 mm".
            size = Math.round(mCurrLabelInfo.labelWidth) + " * " + Math.round(mCurrLabelInfo.labelHeight) + " mm";
        }
        if (mProductInfo != null) {
            material = mProductInfo.outsideName;
        }
        if (!StringUtils.isEmpty(name)) {
            mTemplateNameContentView.setText(name);
        }

        if (!StringUtils.isEmpty(size)) {
            mTemplateSizeContentView.setText(size);
        }

        if (!StringUtils.isEmpty(gap)) {
            mTemplateTypeContentView.setText(gap);
        }

        if (!StringUtils.isEmpty(material)) {
            mTemplateMaterialContentView.setText(material);
        }

        if (!StringUtils.isEmpty(angle)) {
            mTemplateRotationContentView.setText(angle);
        }
    }

    private void refreshLabelName() {
        mTemplateNameTitleView.setText("标签名称");
    }

    private String getGapType() {
        if (mCurrLabelInfo == null) {
            return "";
        }
        // The Black, Gap and Transparent gap types each map to their own fixed text. Any other
        // gapType constant gets the default text.
        switch (mCurrLabelInfo.gapType) {
            case Black:
                return "卡纸";
            case Gap:
                return "不干胶";
            case Transparent:
                return "透明贴";
            default:
                return "小票纸";
        }
    }

    private void refreshProductInfoView() {
        // Without product info, the rating cells, the temperature text and the row selection keep
        // what was drawn for an earlier page.
        if (mProductInfo == null) {
            return;
        }
        refreshFangSiXingColorView();
        refreshFangShuiXingColorView();
        refreshFangYouXingColorView();
        refreshNaiMoCaXingColorView();
        refreshZhanTieLaoGuXingColorView();
        refreshKangZiWaiXianXingColorView();
        refreshShiYongWenDuColorView();
        // The stored index is replayed through its click handler, so a new page keeps the same
        // selected row but redraws the image and about text from the new product. Index 0, and any
        // value outside 1 to 6, selects the first row.
        switch (mSelectProductParamIndex) {
            case 1:
                onFangShuixingViewClick();
                break;
            case 2:
                onFangYouxingViewClick();
                break;
            case 3:
                onNaiMoCaxingViewClick();
                break;
            case 4:
                onZhanTieLaoGuxingViewClick();
                break;
            case 5:
                onKangZiWaiXianxingViewClick();
                break;
            case 6:
                onShiYongWenDuViewClick();
                break;
            default:
                onFangSixingViewClick();
                break;
        }
    }

    private void refreshFangSiXingColorView() {
        if (mProductInfo == null) {
            return;
        }
        int color1 = ResourceUtils.getColor(R.color.DZ_RED_COLOR);
        int color2 = ResourceUtils.getColor(R.color.DZ_BACKGROUND_COLOR);
        // Levels 1 to 4 fill that many cells in red. Any other value, including 0, negatives and 5
        // or more, fills all five. For example, level 3 colors cells 1 to 3 red and cells 4 and 5
        // with the background color.
        switch (mProductInfo.fangSiXing) {
            case 1:
                mFangSiXingColorView1.setBackgroundColor(color1);
                mFangSiXingColorView2.setBackgroundColor(color2);
                mFangSiXingColorView3.setBackgroundColor(color2);
                mFangSiXingColorView4.setBackgroundColor(color2);
                mFangSiXingColorView5.setBackgroundColor(color2);
                break;
            case 2:
                mFangSiXingColorView1.setBackgroundColor(color1);
                mFangSiXingColorView2.setBackgroundColor(color1);
                mFangSiXingColorView3.setBackgroundColor(color2);
                mFangSiXingColorView4.setBackgroundColor(color2);
                mFangSiXingColorView5.setBackgroundColor(color2);
                break;
            case 3:
                mFangSiXingColorView1.setBackgroundColor(color1);
                mFangSiXingColorView2.setBackgroundColor(color1);
                mFangSiXingColorView3.setBackgroundColor(color1);
                mFangSiXingColorView4.setBackgroundColor(color2);
                mFangSiXingColorView5.setBackgroundColor(color2);
                break;
            case 4:
                mFangSiXingColorView1.setBackgroundColor(color1);
                mFangSiXingColorView2.setBackgroundColor(color1);
                mFangSiXingColorView3.setBackgroundColor(color1);
                mFangSiXingColorView4.setBackgroundColor(color1);
                mFangSiXingColorView5.setBackgroundColor(color2);
                break;
            default:
                mFangSiXingColorView1.setBackgroundColor(color1);
                mFangSiXingColorView2.setBackgroundColor(color1);
                mFangSiXingColorView3.setBackgroundColor(color1);
                mFangSiXingColorView4.setBackgroundColor(color1);
                mFangSiXingColorView5.setBackgroundColor(color1);
                break;
        }
    }

    private void refreshFangShuiXingColorView() {
        if (mProductInfo == null) {
            return;
        }
        int color1 = ResourceUtils.getColor(R.color.DZ_SYSTEM_ACTION_COLOR);
        int color2 = ResourceUtils.getColor(R.color.DZ_BACKGROUND_COLOR);
        // This uses the same level scale as FangSiXing, with DZ_SYSTEM_ACTION_COLOR as the accent.
        // Any value outside 1 to 4 fills all five cells.
        switch (mProductInfo.fangShuiXing) {
            case 1:
                mFangShuiXingColorView1.setBackgroundColor(color1);
                mFangShuiXingColorView2.setBackgroundColor(color2);
                mFangShuiXingColorView3.setBackgroundColor(color2);
                mFangShuiXingColorView4.setBackgroundColor(color2);
                mFangShuiXingColorView5.setBackgroundColor(color2);
                break;
            case 2:
                mFangShuiXingColorView1.setBackgroundColor(color1);
                mFangShuiXingColorView2.setBackgroundColor(color1);
                mFangShuiXingColorView3.setBackgroundColor(color2);
                mFangShuiXingColorView4.setBackgroundColor(color2);
                mFangShuiXingColorView5.setBackgroundColor(color2);
                break;
            case 3:
                mFangShuiXingColorView1.setBackgroundColor(color1);
                mFangShuiXingColorView2.setBackgroundColor(color1);
                mFangShuiXingColorView3.setBackgroundColor(color1);
                mFangShuiXingColorView4.setBackgroundColor(color2);
                mFangShuiXingColorView5.setBackgroundColor(color2);
                break;
            case 4:
                mFangShuiXingColorView1.setBackgroundColor(color1);
                mFangShuiXingColorView2.setBackgroundColor(color1);
                mFangShuiXingColorView3.setBackgroundColor(color1);
                mFangShuiXingColorView4.setBackgroundColor(color1);
                mFangShuiXingColorView5.setBackgroundColor(color2);
                break;
            default:
                mFangShuiXingColorView1.setBackgroundColor(color1);
                mFangShuiXingColorView2.setBackgroundColor(color1);
                mFangShuiXingColorView3.setBackgroundColor(color1);
                mFangShuiXingColorView4.setBackgroundColor(color1);
                mFangShuiXingColorView5.setBackgroundColor(color1);
                break;
        }
    }

    private void refreshFangYouXingColorView() {
        if (mProductInfo == null) {
            return;
        }
        int color1 = ResourceUtils.getColor(R.color.DZ_ORANGE_COLOR);
        int color2 = ResourceUtils.getColor(R.color.DZ_BACKGROUND_COLOR);
        // This uses the same scale with an orange accent. For example, level 1 colors only the
        // first cell.
        switch (mProductInfo.fangYouXing) {
            case 1:
                mFangYouXingColorView1.setBackgroundColor(color1);
                mFangYouXingColorView2.setBackgroundColor(color2);
                mFangYouXingColorView3.setBackgroundColor(color2);
                mFangYouXingColorView4.setBackgroundColor(color2);
                mFangYouXingColorView5.setBackgroundColor(color2);
                break;
            case 2:
                mFangYouXingColorView1.setBackgroundColor(color1);
                mFangYouXingColorView2.setBackgroundColor(color1);
                mFangYouXingColorView3.setBackgroundColor(color2);
                mFangYouXingColorView4.setBackgroundColor(color2);
                mFangYouXingColorView5.setBackgroundColor(color2);
                break;
            case 3:
                mFangYouXingColorView1.setBackgroundColor(color1);
                mFangYouXingColorView2.setBackgroundColor(color1);
                mFangYouXingColorView3.setBackgroundColor(color1);
                mFangYouXingColorView4.setBackgroundColor(color2);
                mFangYouXingColorView5.setBackgroundColor(color2);
                break;
            case 4:
                mFangYouXingColorView1.setBackgroundColor(color1);
                mFangYouXingColorView2.setBackgroundColor(color1);
                mFangYouXingColorView3.setBackgroundColor(color1);
                mFangYouXingColorView4.setBackgroundColor(color1);
                mFangYouXingColorView5.setBackgroundColor(color2);
                break;
            default:
                mFangYouXingColorView1.setBackgroundColor(color1);
                mFangYouXingColorView2.setBackgroundColor(color1);
                mFangYouXingColorView3.setBackgroundColor(color1);
                mFangYouXingColorView4.setBackgroundColor(color1);
                mFangYouXingColorView5.setBackgroundColor(color1);
                break;
        }
    }

    private void refreshNaiMoCaXingColorView() {
        if (mProductInfo == null) {
            return;
        }
        int color1 = ResourceUtils.getColor(R.color.DZ_GRAY_COLOR);
        int color2 = ResourceUtils.getColor(R.color.DZ_BACKGROUND_COLOR);
        // This uses the same scale with a gray accent. For example, level 4 leaves only the fifth
        // cell in the background color.
        switch (mProductInfo.naiMoCaXing) {
            case 1:
                mNaiMoCaXingColorView1.setBackgroundColor(color1);
                mNaiMoCaXingColorView2.setBackgroundColor(color2);
                mNaiMoCaXingColorView3.setBackgroundColor(color2);
                mNaiMoCaXingColorView4.setBackgroundColor(color2);
                mNaiMoCaXingColorView5.setBackgroundColor(color2);
                break;
            case 2:
                mNaiMoCaXingColorView1.setBackgroundColor(color1);
                mNaiMoCaXingColorView2.setBackgroundColor(color1);
                mNaiMoCaXingColorView3.setBackgroundColor(color2);
                mNaiMoCaXingColorView4.setBackgroundColor(color2);
                mNaiMoCaXingColorView5.setBackgroundColor(color2);
                break;
            case 3:
                mNaiMoCaXingColorView1.setBackgroundColor(color1);
                mNaiMoCaXingColorView2.setBackgroundColor(color1);
                mNaiMoCaXingColorView3.setBackgroundColor(color1);
                mNaiMoCaXingColorView4.setBackgroundColor(color2);
                mNaiMoCaXingColorView5.setBackgroundColor(color2);
                break;
            case 4:
                mNaiMoCaXingColorView1.setBackgroundColor(color1);
                mNaiMoCaXingColorView2.setBackgroundColor(color1);
                mNaiMoCaXingColorView3.setBackgroundColor(color1);
                mNaiMoCaXingColorView4.setBackgroundColor(color1);
                mNaiMoCaXingColorView5.setBackgroundColor(color2);
                break;
            default:
                mNaiMoCaXingColorView1.setBackgroundColor(color1);
                mNaiMoCaXingColorView2.setBackgroundColor(color1);
                mNaiMoCaXingColorView3.setBackgroundColor(color1);
                mNaiMoCaXingColorView4.setBackgroundColor(color1);
                mNaiMoCaXingColorView5.setBackgroundColor(color1);
                break;
        }
    }

    private void refreshZhanTieLaoGuXingColorView() {
        if (mProductInfo == null) {
            return;
        }
        int color1 = ResourceUtils.getColor(R.color.iOS_image_green);
        int color2 = ResourceUtils.getColor(R.color.DZ_BACKGROUND_COLOR);
        // This uses the same scale with the iOS_image_green accent. For example, level 2 fills the
        // first two cells.
        switch (mProductInfo.zhanTieLaoGuXing) {
            case 1:
                mZhanTieLaoGuXingColorView1.setBackgroundColor(color1);
                mZhanTieLaoGuXingColorView2.setBackgroundColor(color2);
                mZhanTieLaoGuXingColorView3.setBackgroundColor(color2);
                mZhanTieLaoGuXingColorView4.setBackgroundColor(color2);
                mZhanTieLaoGuXingColorView5.setBackgroundColor(color2);
                break;
            case 2:
                mZhanTieLaoGuXingColorView1.setBackgroundColor(color1);
                mZhanTieLaoGuXingColorView2.setBackgroundColor(color1);
                mZhanTieLaoGuXingColorView3.setBackgroundColor(color2);
                mZhanTieLaoGuXingColorView4.setBackgroundColor(color2);
                mZhanTieLaoGuXingColorView5.setBackgroundColor(color2);
                break;
            case 3:
                mZhanTieLaoGuXingColorView1.setBackgroundColor(color1);
                mZhanTieLaoGuXingColorView2.setBackgroundColor(color1);
                mZhanTieLaoGuXingColorView3.setBackgroundColor(color1);
                mZhanTieLaoGuXingColorView4.setBackgroundColor(color2);
                mZhanTieLaoGuXingColorView5.setBackgroundColor(color2);
                break;
            case 4:
                mZhanTieLaoGuXingColorView1.setBackgroundColor(color1);
                mZhanTieLaoGuXingColorView2.setBackgroundColor(color1);
                mZhanTieLaoGuXingColorView3.setBackgroundColor(color1);
                mZhanTieLaoGuXingColorView4.setBackgroundColor(color1);
                mZhanTieLaoGuXingColorView5.setBackgroundColor(color2);
                break;
            default:
                mZhanTieLaoGuXingColorView1.setBackgroundColor(color1);
                mZhanTieLaoGuXingColorView2.setBackgroundColor(color1);
                mZhanTieLaoGuXingColorView3.setBackgroundColor(color1);
                mZhanTieLaoGuXingColorView4.setBackgroundColor(color1);
                mZhanTieLaoGuXingColorView5.setBackgroundColor(color1);
                break;
        }
    }

    private void refreshKangZiWaiXianXingColorView() {
        if (mProductInfo == null) {
            return;
        }
        int color1 = ResourceUtils.getColor(R.color.iOS_image_purple);
        int color2 = ResourceUtils.getColor(R.color.DZ_BACKGROUND_COLOR);
        // This uses the same scale with the iOS_image_purple accent. For example, level 5 takes
        // the default branch and fills all five cells.
        switch (mProductInfo.kangZiWaiXianXing) {
            case 1:
                mKangZiWaiXianXingColorView1.setBackgroundColor(color1);
                mKangZiWaiXianXingColorView2.setBackgroundColor(color2);
                mKangZiWaiXianXingColorView3.setBackgroundColor(color2);
                mKangZiWaiXianXingColorView4.setBackgroundColor(color2);
                mKangZiWaiXianXingColorView5.setBackgroundColor(color2);
                break;
            case 2:
                mKangZiWaiXianXingColorView1.setBackgroundColor(color1);
                mKangZiWaiXianXingColorView2.setBackgroundColor(color1);
                mKangZiWaiXianXingColorView3.setBackgroundColor(color2);
                mKangZiWaiXianXingColorView4.setBackgroundColor(color2);
                mKangZiWaiXianXingColorView5.setBackgroundColor(color2);
                break;
            case 3:
                mKangZiWaiXianXingColorView1.setBackgroundColor(color1);
                mKangZiWaiXianXingColorView2.setBackgroundColor(color1);
                mKangZiWaiXianXingColorView3.setBackgroundColor(color1);
                mKangZiWaiXianXingColorView4.setBackgroundColor(color2);
                mKangZiWaiXianXingColorView5.setBackgroundColor(color2);
                break;
            case 4:
                mKangZiWaiXianXingColorView1.setBackgroundColor(color1);
                mKangZiWaiXianXingColorView2.setBackgroundColor(color1);
                mKangZiWaiXianXingColorView3.setBackgroundColor(color1);
                mKangZiWaiXianXingColorView4.setBackgroundColor(color1);
                mKangZiWaiXianXingColorView5.setBackgroundColor(color2);
                break;
            default:
                mKangZiWaiXianXingColorView1.setBackgroundColor(color1);
                mKangZiWaiXianXingColorView2.setBackgroundColor(color1);
                mKangZiWaiXianXingColorView3.setBackgroundColor(color1);
                mKangZiWaiXianXingColorView4.setBackgroundColor(color1);
                mKangZiWaiXianXingColorView5.setBackgroundColor(color1);
                break;
        }
    }

    private void refreshShiYongWenDuColorView() {
        if (mProductInfo == null) {
            return;
        }
        // This row has no cells. Its content view shows the product's shiYongWenDu string as is.
        String text = mProductInfo.shiYongWenDu;
        mShiYongWenDuContentView.setText(text);
    }

    private void refreshProductAboutView() {
        String standard = getStandard();
        // When getStandard gives nothing that StringUtils.isEmpty accepts as text, the fixed title
        // is used. Otherwise the standard's name is placed into the formatted title.
        String title = StringUtils.isEmpty(standard) ? "经测试" : String.format("经 %s 测试标准测试", standard);
        mProductAboutTitleView.setText(title);
        mProductAboutContentView.setText(getShownProductContent());
    }

    private String getShownProductContent() {
        // This returns empty text when no product is known for the page.
        if (mProductInfo == null) {
            return "";
        }
        // Indexes 0 to 5 return the matching underscore-prefixed detail field. Index 6, and any
        // other value, build the three-line text from tieBiaoWenDu, shiYongWenDu and
        // zuiJiaBaoCunWenDu.
        switch (mSelectProductParamIndex) {
            case 0:
                return mProductInfo._fangSiXing;
            case 1:
                return mProductInfo._fangShuiXing;
            case 2:
                return mProductInfo._fangYouXing;
            case 3:
                return mProductInfo._naiMoCaXing;
            case 4:
                return mProductInfo._zhanTieLaoGuXing;
            case 5:
                return mProductInfo._kangZiWaiXianXing;
            default:
                return "贴标温度：" + mProductInfo.tieBiaoWenDu
                        + "\n使用温度：" + mProductInfo.shiYongWenDu
                        + "\n最佳保存温度：" + mProductInfo.zuiJiaBaoCunWenDu;
        }
    }

    private String getStandard() {
        if (mProductInfo == null) {
            return null;
        }
        // The standards record is found through the product's testingStandard, so a product whose
        // lookup finds no record gets the fixed title for every row.
        ProductInfo.TestingStandards standards = ProductInfoManager.getTestingStandardsWithTestingStandard(mProductInfo.testingStandard);
        if (standards == null) {
            return null;
        }
        // Indexes 1 to 5 pick the matching field of the standards record. Indexes 0 and 6 have no
        // standard and return null.
        switch (mSelectProductParamIndex) {
            case 1:
                return standards.fangShuiXing;
            case 2:
                return standards.fangYouXing;
            case 3:
                return standards.naiMoCaXing;
            case 4:
                return standards.zhanTieLaoGuXing;
            case 5:
                return standards.kangZiWaiXianXing;
            case 0:
            default:
                return null;
        }
    }

    private void openLabel() {
        // Every file in the template folder is checked against the current entry, using the base
        // name that FileUtils.getBaseName returns for its fileName. Each file that
        // StringUtils.matchesBaseName pairs with that name is copied, so a template's companion
        // files move with it.
        List<String> data = FileUtils.listFiles(mFilePath, "");
        String labelName = FileUtils.getBaseName(mCurrLabelInfo.fileName);
        for (String fileName : data) {
            if (StringUtils.matchesBaseName(fileName, labelName)) {
                String source = PathJoiner.join(new StringBuilder(), mFilePath, fileName);
                // The target path is built by concatenating onto EditorPaths.localDir, with the
                // same file name as the source. The true argument is passed on to
                // FileUtils.copyFile for each match.
                String target = EditorPaths.localDir + fileName;
                FileUtils.copyFile(source, target, true);
                // Only copies ending in ".wdfx" are registered with OpenedLabels. The other
                // matching files are copied without registration.
                if (StringUtils.endsWith(fileName, ".wdfx")) {
                    OpenedLabels.onLabelOpened(target);
                }
            }
        }
    }

    public interface OnUseDownloadedTemplateClickListener {

        /**
         * This is called with the entry of the page shown, either once its download is used or at
         * once when the list has a single page.
         */
        void onUse(LabelsManager.LabelInfo info);
    }

    /**
     * This override is left empty. The fixed texts are written by refreshContentView on every
     * refreshView.
     */
    @Override
    public void refreshContentWidthLanguage() {

    }
}
