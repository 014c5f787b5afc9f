/*
 * Lets the user pick a print template from tabs of template groups, or scan a code to open one.
 * initData reads the "groupType" extra, asks PrintTemplateManager for the factory groups, filters
 * them by that type and optionally appends a local group. It then rebuilds the tab list and one
 * TemplateFragment per group on the UI thread. The tab shown first comes from the template last
 * remembered for this type. A template chosen in a fragment comes back through onSelectTemplate as
 * the activity result, while a scanned label is stored as the remembered template and posted on
 * "key_select_template" instead.
 */
package com.syrovia.myshop.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.adapter.TabAdapter;
import com.syrovia.myshop.R;
import app.label3.MessageSink;
import app.label3.ResultCallback;
import app.label3.TemplateSelectListener;
import base.AppFragmentPagerAdapter;
import base.BaseActivity;
import com.syrovia.cloud.label.LabelsManager;
import com.syrovia.cloud.label.OpenedLabels;
import com.syrovia.cloud.scan.ScanManger;
import com.syrovia.common.ArrayUtils;
import com.syrovia.common.StringUtils;
import com.syrovia.common.ToastUtils;
import com.syrovia.myshop.app.AppFragment;
import com.syrovia.myshop.app.ScanActivity;
import com.syrovia.myshop.constant.Constants;
import com.syrovia.myshop.http.api.WdCloudUserApi;
import com.syrovia.myshop.manager.PrintTemplateManager;
import com.syrovia.myshop.ui.fragment.TemplateFragment;
import com.prirarel.shape.view.ShapeTextView;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;
import java.util.stream.IntStream;

public final class SelectTemplateActivity
        extends ScanActivity
        implements TabAdapter.OnTabSelectedListener, TemplateSelectListener {

    private static final String TAG = "SelectTemplateActivity";

    private RecyclerView mRecyclerView;
    private TabAdapter mAdapter;
    private ShapeTextView mScanRequestTempBtn;
    private ViewPager mViewPager;
    private AppFragmentPagerAdapter<AppFragment<?>> mPagerAdapter;
    /**
     * Groups in tab order; tab and pager positions are indexes into this list, so both adapters
     * are rebuilt from it on each refresh.
     */
    private List<WdCloudUserApi.Bean.ItemBean> mGroupList = new ArrayList<>();
    /**
     * Group type from the extras, passed to each fragment and used as the key for the remembered
     * template.
     */
    private String mPageType;
    /**
     * True only for "selectGoodsTemplate", which hides the scan button and leaves out the local
     * group.
     */
    private boolean justSelect = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_select_template;
    }

    @Override
    public void initView() {
        mRecyclerView = findViewById(R.id.rv_select_template_group);
        mScanRequestTempBtn = findViewById(R.id.scan_request_template_btn);
        mViewPager = findViewById(R.id.vp_select_template);
        mAdapter = new TabAdapter(this);
        mAdapter.setOnTabSelectedListener(this);
        mRecyclerView.setAdapter(mAdapter);
        bindScanButton(this, mScanRequestTempBtn);
    }



    /**
     * The callback receives the "templateInfo" string set by onSelectTemplate, and fires only on
     * RESULT_OK with non-null data.
     */
    public static void start(BaseActivity activity, String groupType, ResultCallback callback){
        Intent intent = new Intent(activity, SelectTemplateActivity.class);
        intent.putExtra("groupType", groupType);
        activity.startActivityForResult(intent, (resultCode, data) -> {
            if(callback != null && data != null && resultCode == Activity.RESULT_OK){
                callback.onResult(data.getStringExtra("templateInfo"));
            }
        });
    }

    @Override
    public void initData() {
        mPageType = getStringParam("groupType");
        justSelect = StringUtils.isEqual(mPageType, "selectGoodsTemplate");
        mScanRequestTempBtn.setVisibility(justSelect ? View.GONE : View.VISIBLE);
        PrintTemplateManager.getInstance().queryFactoryGroup(list -> {
            // The list is cleared before refilling so a repeated callback does not duplicate
            // groups.
            if(!mGroupList.isEmpty()){
                mGroupList.clear();
            }
            if(!ArrayUtils.isEmptyCollection(list)) {
                for (int i = 0; i < list.size(); i++) {
                    // For "collection" only groups owned by Constants.COLLECTION_USER_ID are kept;
                    // every other type keeps all groups except that one.
                    WdCloudUserApi.Bean.ItemBean itemBean = list.get(i);
                    //标签收藏，仅显示演示组
                    if (StringUtils.isEqual(mPageType, "collection")) {
                        if (StringUtils.isEqual(itemBean.getUserID(), Constants.COLLECTION_USER_ID)) {
                            mGroupList.add(itemBean);
                        }
                    } else {
                        if (StringUtils.isEqual(itemBean.getUserID(), Constants.COLLECTION_USER_ID))
                            continue;
                        mGroupList.add(itemBean);
                    }
                }
            }
            // The local group gets only a display name and is always appended last, which the
            // blank-user case in refreshGroupView relies on.
            if(!justSelect){
                WdCloudUserApi.Bean.ItemBean localUser = new WdCloudUserApi.Bean.ItemBean();
                localUser.setUsername(getString(R.string.factory_user_local));
                mGroupList.add(localUser);
            }
            // The manager answers through a callback, so the views are rebuilt via runOnUiThread.
            runOnUiThread(()-> refreshGroupView());
        });
    }

    private void refreshGroupView(){
        mAdapter.setData(mGroupList);
        // A fresh pager adapter is made on each refresh so there is exactly one fragment per entry
        // in mGroupList.
        mPagerAdapter = new AppFragmentPagerAdapter<>(this);
        for(WdCloudUserApi.Bean.ItemBean itemBean : mGroupList){
            TemplateFragment fragment = TemplateFragment.newInstance(itemBean.getUserID(), mPageType);
            mPagerAdapter.addFragment(fragment);
        }
        mViewPager.setAdapter(mPagerAdapter);
        // A remembered template with a blank user ID opens the last group when there are at least
        // two groups, otherwise index 0; one with a user ID opens the first group with the same
        // ID, falling back to 0. For example, with groups A, B and local and a blank ID, tab 2
        // opens.
        PrintTemplateManager.getInstance().loadTemplate(mPageType, lastTemplate ->{
            int currentClick = 0;
            if(lastTemplate != null){
                if(StringUtils.isBlank(lastTemplate.getUserId())){
                    if(mGroupList.size() > 1){
                        currentClick = mGroupList.size() - 1;
                    }
                }else {
                    //取记忆的模板下标
                    OptionalInt templateIndex = IntStream.range(0, mGroupList.size())
                            .filter(i -> StringUtils.isEqual(mGroupList.get(i).getUserID(), lastTemplate.getUserId()))
                            .findFirst();
                    if (templateIndex.isPresent()) {
                        currentClick = templateIndex.getAsInt();
                    }
                }
            }
            switchFragment(currentClick);
        });
    }

    /**
     * Moves the pager and the tab highlight together on the UI thread; a negative or out-of-range
     * position, or an empty list, changes nothing.
     */
    private void switchFragment(int position){
        runOnUiThread(()->{
            if(position < 0) return;
            if(!ArrayUtils.isEmptyCollection(mGroupList) && position < mGroupList.size()){
                mViewPager.setCurrentItem(position);
                mAdapter.setSelectedPosition(position);
            }
        });
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.scan_request_template_btn){
            goToScan(true);
        }
    }

    /**
     * The adapters and the tab listener are detached after super so the views stop referencing
     * them and this activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mViewPager.setAdapter(null);
        mRecyclerView.setAdapter(null);
        mAdapter.setOnTabSelectedListener(null);
    }

    /**
     * Returns true only when the position names an existing group and the pager has been moved to
     * it; anything out of range returns false.
     */
    @Override
    public boolean onTabSelected(int position) {
        if(position < 0) return false;
        if(!ArrayUtils.isEmptyCollection(mGroupList) && position < mGroupList.size()){
            mViewPager.setCurrentItem(position);
            return true;
        }
        return false;
    }

    @Nullable
    @Override
    public View getImmersionBottomView() {
        return mScanRequestTempBtn;
    }

    @Override
    public MessageSink getScanCallback() {
        // Blank scan results are ignored; other results go to ScanManger, which reports back a
        // result type.
        return str -> {
            if(StringUtils.isBlank(str)) return;

            //处理扫码结果
            ScanManger.sScanManger.onScanOK(this, str, type -> {
                // Type 5 loads the most recently opened label; if it loads, it becomes the
                // remembered template for this page type, is posted on "key_select_template", and
                // the activity closes without setting a result. Type 0 shows the scanned text as a
                // toast; other types do nothing.
                if(type == 5){
                    if (!StringUtils.isEmpty(OpenedLabels.getRecentOpened())) {
                        LabelsManager.LabelInfo labelInfo = LabelsManager.loadLabelInfo(OpenedLabels.getRecentOpened());
                        if(labelInfo != null){
                            PrintTemplateManager.getInstance().updateTemplate(mPageType, "", labelInfo);
                            LiveEventBus.get("key_select_template").post(labelInfo.template);
                            finish();
                        }
                    }
                }else if(type == 0){
                    ToastUtils.showCustomTextNoContext(str);
                }
            });
        };
    }

    @Override
    public void onSelectTemplate(LabelsManager.LabelInfo labelInfo) {
        // The label's toString form is returned under "templateInfo" for start's callback.
        Intent intent = new Intent().putExtra("templateInfo", labelInfo.toString());
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
