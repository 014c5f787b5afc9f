/*
 * Lists label templates in a swipe-to-refresh RecyclerView with a status layout for the empty
 * state. The templates are local when the userID argument is empty and online otherwise.
 * newInstance stores both arguments, and initData reads them, builds the adapter and loads the
 * list. Tapping a valid template may save it for the page type and user and broadcast it on
 * "key_select_template", then it always forwards it to the host through TemplateSelectListener.
 * The delete button asks for confirmation, deletes the label, reloads the local list, removes the
 * template's links and posts null on the same event key.
 */
package com.syrovia.myshop.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.syrovia.cloud.label.LabelsManager;
import com.syrovia.common.ArrayUtils;
import com.syrovia.common.StringUtils;
import com.syrovia.common.ToastUtils;
import com.syrovia.myshop.app.AppFragment;
import com.syrovia.myshop.manager.PrintTemplateManager;
import com.syrovia.myshop.ui.activity.SelectTemplateActivity;
import com.syrovia.view.HandlerUtils;
import com.syrovia.myshop.widget.StatusLayout;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.util.List;

import action.ActivityView;
import app.adapter.LabelAdapter;
import base.AdapterListeners;
import dialog.ListDialog;
import app.label.EditorPaths;
import app.label3.TemplateSelectListener;
import res.R;

/**
 * 描述：模板界面
 */
public final class TemplateFragment extends AppFragment<SelectTemplateActivity>
        implements ActivityView, SwipeRefreshLayout.OnRefreshListener, AdapterListeners.ItemClickListener, AdapterListeners.ChildClickListener {
    private static final String TAG = "TemplateFragment";

    private StatusLayout mStatusLayout;
    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;

    private LabelAdapter mAdapter;
    private String mPageType; //页面类型
    private static final String INTENT_KEY_PAGE_TYPE = "pageType";
    private static final String INTENT_KEY_USER_ID = "userID";
    private String mUserID;
    /**
     * The most recently loaded list, from either the local or the online LabelsManager;
     * refreshView reads it.
     */
    private List<LabelsManager.LabelInfo> mLabelInfoList;
    /**
     * Set in onAttach and cleared in onDetach, so selections reach the host only while the
     * fragment is attached.
     */
    private TemplateSelectListener mCallBack;


    public static TemplateFragment newInstance(String userID, String pageType) {
        TemplateFragment instance = new TemplateFragment();
        Bundle bundle = new Bundle();
        //userID，这个字段的含义为：没有值时，获取本地模板。有值时，获取在线模板。
        bundle.putString(INTENT_KEY_USER_ID, userID);
        bundle.putString(INTENT_KEY_PAGE_TYPE, pageType);
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    public int getLayoutId() {
        return R.layout.template_fragment;
    }

    @Override
    public void initView() {
        mRefreshLayout = findViewById(R.id.select_template_swipe);
        mStatusLayout = findViewById(R.id.select_template_sv);
        mRecyclerView = findViewById(R.id.select_template_rv);

    }

    @Override
    public void initData() {
        // Reads the values newInstance wrote under the same keys; these must be read before
        // getTemplateList picks between local and online loading.
        mUserID = getString(INTENT_KEY_USER_ID);
        mPageType = getString(INTENT_KEY_PAGE_TYPE);
        mRefreshLayout.setColorSchemeColors(getSafeColor(R.color.common_theme_color));
        mRefreshLayout.setOnRefreshListener(this);

        mAdapter = new LabelAdapter(getAttachActivity(), mUserID);
        //监听item
        mAdapter.setOnChildClickListener(R.id.item_label_delete_btn, this);
        mAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(mAdapter);
        // With no item animator, replacing the data through setData redraws rows without change
        // animations.
        mRecyclerView.setItemAnimator(null);
        getTemplateList();

    }

    @Override
    public StatusLayout acquireStatusLayout() {
        return mStatusLayout;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host activity must implement TemplateSelectListener; otherwise this cast throws
        // ClassCastException on attach.
        mCallBack = (TemplateSelectListener) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (mCallBack != null) {
            mCallBack = null;
        }
    }

    @Override
    public void onItemClick(RecyclerView recyclerView, View view, int position) {
        LabelsManager.LabelInfo info = mAdapter.getItem(position);
        // The adapter can return null for a position, and a cloud template whose file has not been
        // downloaded (fileSize 0) cannot be shown or printed yet, so a toast replaces the selection.
        if (info == null || info.fileSize <= 0) {
            ToastUtils.showCustomTextNoContext(getSafeString(R.string.not_valid_template));
            return;
        }
        // On the "selectGoodsTemplate" page nothing is persisted or broadcast; the choice goes
        // only to the host callback below.
        if (!StringUtils.isEqual(mPageType, "selectGoodsTemplate")) {
            //更新保存模板数据
            PrintTemplateManager.getInstance().updateTemplate(mPageType, mUserID, info);
            //更新后通知界面
            LiveEventBus.get("key_select_template").post(info.template);
        }

        if (mCallBack != null) {
            mCallBack.onSelectTemplate(info);
        }

    }

    @Override
    public void onChildClick(RecyclerView recyclerView, View view, int position) {
        LabelsManager.LabelInfo info = mAdapter.getItem(position);
        if (info == null) {
            return;
        }
        if (view.getId() == R.id.item_label_delete_btn) {
            ListDialog.ListDialogBuilder builder = new ListDialog.ListDialogBuilder(getAttachActivity())
                    .setTitle(getSafeString(R.string.common_delete_pop_menu_title))
                    .setItems(getSafeStringArray(R.array.delete_local_template_array));
            builder.adapter.textColor = R.color.common_red_color;
            // Only the confirmed delete runs deleteLabel; its completion callback reloads the
            // list, removes the template's links and posts null so listeners can drop a selection
            // that may no longer exist.
            builder.listener = (ListDialog.OnSelectListener<String>) (dialog, position1, text) ->
                    LabelsManager.deleteLabel(info, () -> {
                        //重新获取本地模板
                        getLocalTemplateList();
                        //移除模板关联
                        PrintTemplateManager.getInstance().removeTemplates(info);
                        //数据更新
                        LiveEventBus.get("key_select_template").post(null);
                    });
            builder.show();
        }

    }

    @Override
    public void onRefresh() {
        getTemplateList();

    }

    /**
     * 获取模板数据
     */
    private void getTemplateList() {
        // An empty or missing userID means local templates, as the comment in newInstance
        // describes.
        if (StringUtils.isEmpty(mUserID)) {
            //获取本地模板
            getLocalTemplateList();
        } else {
            //获取网络模板
            fetchTemplateList();
        }
    }

    /**
     * 获取本地模板列表
     */
    private void getLocalTemplateList() {
        // sLocalLabels is a shared static manager, so it is reloaded from localTemplateDir each
        // time before its labels are read.
        LabelsManager labelsManager = LabelsManager.sLocalLabels;
        labelsManager.loadLabelInfos(EditorPaths.localTemplateDir);
        mLabelInfoList = labelsManager.getLabels();
        refreshView();
    }

    /**
     * 获取在线模板列表
     */
    private void fetchTemplateList() {
        LabelsManager.loadOnlineLabelInfos(mUserID);
        LabelsManager labelsManager = LabelsManager.sOnlineLabels;
        // The handler list is cleared before this fragment's handler is added, so repeated
        // refreshes do not pile up handlers from earlier calls.
        labelsManager.piLabelChanged.clear();
        labelsManager.piLabelChanged.add(HandlerUtils.createLooperHandler(message -> {
            // Only message 10 replaces the list; any other message still calls refreshView, which
            // stops the spinner and redraws the previously loaded list or the empty state.
            if (message.what == 10) {
                mLabelInfoList = LabelsManager.sOnlineLabels.getLabels();
            }
            refreshView();
            // Returning true tells the Handler that the message has been handled.
            return true;
        }));

    }

    /**
     * 更新界面
     */
    private void refreshView() {
        closeRefresh();
        // A null or empty list shows the no-data message in white; otherwise the status layout is
        // cleared and the adapter gets the list.
        if (ArrayUtils.isEmptyCollection(mLabelInfoList)) {
            showEmpty(R.string.no_template_data, getSafeColor(R.color.common_white_color));
        } else {
            showComplete();
            mAdapter.setData(mLabelInfoList);
        }

    }

    /**
     * 关闭 SwipeRefreshLayout 的刷新状态
     */
    private void closeRefresh() {
        // The spinner is stopped only while it is running, so calls after a non-refresh load do
        // nothing.
        if (mRefreshLayout != null && mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }

    }
}
