/*
 * Shows the "collection" label template, lets the user fill in its data fields and prints the
 * filled label. initData starts a chain: the shop info load triggers the template load, and that
 * hands initLabelView to post. initLabelView loads the label file, builds the editable content
 * list from the label's control groups and pushes every value into the label control. Edits made
 * through the input dialog or the scanner change one bean, its adapter row and the label, and each
 * written value is merged into mUsedPrintParams. Event bus messages for template selection, print
 * settings and shop updates run the chain again.
 */
package com.syrovia.myshop.ui.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import base.AdapterListeners;

import com.alibaba.fastjson.JSON;
import com.syrovia.cloud.label.LabelsManager;
import com.syrovia.cloud.print.DzPrinterManager;
import com.syrovia.common.ArrayUtils;
import com.syrovia.common.StringUtils;
import com.syrovia.common.ToastUtils;
import com.syrovia.editor.label.control.LabelControl;
import com.syrovia.editor.label.control.LabelControlBase;
import com.syrovia.editor.label.view.LabelView;
import com.syrovia.myshop.app.TitleBarFragment;
import com.syrovia.myshop.http.model.print.PrintContentBean;
import com.syrovia.myshop.http.model.print.PrintTemplateBean;
import com.syrovia.myshop.http.model.shop.ShopInfoBean;
import com.syrovia.myshop.manager.PrintTemplateManager;
import com.syrovia.myshop.manager.UserCenterManager;
import com.syrovia.myshop.manager.ShopInfoManager;
import com.syrovia.myshop.manager.ShopGlobalManager;
import com.syrovia.myshop.ui.activity.AdjustTemplateActivity;
import com.syrovia.myshop.ui.activity.HomeActivity;
import com.syrovia.myshop.ui.activity.SelectTemplateActivity;
import com.prirarel.widget.layout.SelectView;
import com.prirarel.widget.view.NumberControlBar;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import com.syrovia.cloud.print.PrintManager;
import app.printer.picker.PrintStateMonitor;
import app.adapter.PrintContentAdapter;
import app.shop.LabelPrintUtils;
import app.label.EditorPaths;
import app.label2.LengthValue;
import com.syrovia.myshop.R;
import dialog.InputDialog;

import com.syrovia.printer.PrinterApi;

public final class CollectionFragment extends TitleBarFragment<HomeActivity> implements NumberControlBar.EditClickListener, AdapterListeners.ChildClickListener,
		AdapterListeners.ItemClickListener
{
	private static final String TAG = "CollectionFragment";

	private CardView mEmptyContainer;
	private LinearLayout mPrintContainer;
	private RecyclerView mRecyclerView;
	private LinearLayout mLabelSettingView;
	private NumberControlBar mPrintPagesControlView;
	private LabelView mPrintLabelView;
	private SelectView mLabelNameView;
	private SelectView mLabelSizeView;
	private LinearLayout mLabelContentContainer;
	private ShopInfoBean mShopInfo;
	private PrintTemplateBean mPrintTemplateData;
	private PrintContentAdapter mAdapter;
	/**
	 * Null when there is no valid template or the label file failed to load; otherwise the list
	 * built from the label's control groups, which is also handed to mAdapter.setData.
	 */
	private List<PrintContentBean> mPrintContentList;
	/**
	 * Created on first use and only ever added to, never cleared, so values outlive template
	 * reloads; it is passed into buildShopPrintContents whenever the list is rebuilt.
	 */
	private Map<String, String> mUsedPrintParams;

	public static CollectionFragment newInstance()
	{
		return new CollectionFragment();
	}

	@Override
	public int getLayoutId()
	{
		return R.layout.collection_fragment;
	}

	@Override
	public boolean isStatusBarEnabled()
	{
		// Returns the opposite of the superclass's answer.
		return !super.isStatusBarEnabled();
	}

	@Override
	public void initView()
	{
		mEmptyContainer = findViewById(R.id.print_collection_empty_container);
		mPrintContainer = findViewById(R.id.print_collection_container);
		mLabelContentContainer = findViewById(R.id.print_content_container);
		mRecyclerView = findViewById(R.id.print_content_rv);
		mLabelSettingView = findViewById(R.id.label_setting_container);
		mPrintPagesControlView = findViewById(R.id.print_control_view);
		mPrintLabelView = findViewById(R.id.print_label_view);
		mLabelNameView = findViewById(R.id.print_label_name_slv);
		mLabelSizeView = findViewById(R.id.print_label_size_slv);

		setOnClickListener(this, R.id.printer_status_view,
				R.id.print_collection_empty_container,
				R.id.print_collection_btn,
				R.id.print_label_name_slv,
				R.id.print_label_size_slv);
		mPrintPagesControlView.setOnEditClickListener(this);
		// Nothing in this class makes the label setting container visible again.
		mLabelSettingView.setVisibility(View.GONE);
	}

	@Override
	public void initData()
	{
		mAdapter = new PrintContentAdapter(getAttachActivity());
		mAdapter.setOnItemClickListener(this);
		// The adapter reports child clicks only for these two ids, and onChildClick branches on
		// exactly these two.
		mAdapter.setOnChildClickListener(R.id.item_print_code_props, this);
		mAdapter.setOnChildClickListener(R.id.item_print_code_scan, this);
		mRecyclerView.setAdapter(mAdapter);

		// First link of the load chain; the template and the label view are loaded only after shop
		// info arrives.
		getDefaultShopInfo();

		// Payloads are ignored: selecting a template or changing print settings rebuilds the
		// content, and a shop update reloads shop info first so that the rebuilt content gets the
		// current shop name.
		LiveEventBus.get("key_select_template", String.class).observe(this, this::onSelectTemplate);
		LiveEventBus.get("key_update_print_setting", String.class).observe(this, this::onUpdatePrintSetting);
		LiveEventBus.get("key_update_shops_info", String.class).observe(this, this::onUpdateShopsInfo);
	}

	private void getDefaultShopInfo()
	{
		String bossId = UserCenterManager.getInstance().getCurrentBossId();
		// The callback may deliver null, and initLabelView then uses an empty shop name;
		// buildContent is always true on this path.
		ShopInfoManager.getInstance().loadShopInfoAsync(bossId, shop -> {
			mShopInfo = shop;
			getPrintTemplate(true);
		});
	}

	private void getPrintTemplate(boolean buildContent)
	{
		// The type key "collection" must match the one used for template selection, adjustment and
		// removeTemplate; initLabelView goes through post rather than running inside the load
		// callback.
		PrintTemplateManager.getInstance().loadTemplate("collection", data -> {
			mPrintTemplateData = data;
			post(() -> initLabelView(buildContent));
		});
	}

	@Override
	public void onClick(View v)
	{
		int viewId = v.getId();
		if (viewId == R.id.printer_status_view)
		{
			showPrinterDialog();
		}
		else if (viewId == R.id.print_collection_empty_container || viewId == R.id.print_label_name_slv)
		{
			SelectTemplateActivity.start(getAttachActivity(), "collection", null);
		}
		else if (viewId == R.id.print_label_size_slv)
		{
			adjustTemplate();
		}
		else if (viewId == R.id.print_collection_btn)
		{
			printLabel();
		}
	}

	@Override
	public void onEditClick(View v)
	{
		InputDialog.InputDialogBuilder builder = new InputDialog.InputDialogBuilder(getAttachActivity());
		builder.inputView.setInputType(InputType.TYPE_CLASS_NUMBER);
		builder.titleView.setText(getSafeString(R.string.print_pages));
		// The dialog is prefilled with the current copy count, and the confirmed text goes to
		// setInputValue as a raw string.
		InputDialog.InputDialogBuilder contentBuilder = builder.setContent(String.valueOf(mPrintPagesControlView.getValue()));
		contentBuilder.inputView.setHint(getSafeString(R.string.input_hint));
		InputDialog.InputDialogBuilder dialogBuilder = contentBuilder.setSingleLine(false);
		dialogBuilder.listener = (dialog, content) -> mPrintPagesControlView.setInputValue(content);
		dialogBuilder.show();
	}

	@Override
	public void onChildClick(RecyclerView recyclerView, View childView, int position)
	{
		int viewId = childView.getId();
		// The bean and the position are captured before branching, so a scan result that arrives
		// later still updates the item that was tapped.
		PrintContentBean bean = mAdapter.getItem(position);
		if (viewId == R.id.item_print_code_props)
		{
			onInputTextInfo(bean, position);
		}
		else if (viewId == R.id.item_print_code_scan)
		{
			// A scanned code replaces the value, then the row, the label and mUsedPrintParams are
			// synced in the same way as after typed input.
			goToScan(null, false, code -> {
				bean.setV(code);
				mAdapter.refreshItem(position);
				setLabelDataValue(bean.getK(), bean.getV());
			});
		}
	}

	@Override
	public void onItemClick(RecyclerView recyclerView, View itemView, int position)
	{
		onInputTextInfo(mAdapter.getItem(position), position);
	}

	private void adjustTemplate()
	{
		// Current values are sent as JSON; the callback reloads with buildContent false, so the
		// existing list and its edits are kept and only reapplied to the label.
		Map<String, String> adjustParams = getCurrentPrintParams();
		String jsonStr = JSON.toJSONString(adjustParams);
		AdjustTemplateActivity.start(getAttachActivity(), "collection", jsonStr, () -> getPrintTemplate(false));
	}

	private boolean isValidTemplate()
	{
		// Valid means template data, label info and a non-empty labelName are all present;
		// initLabelView and printLabel both gate on this.
		return !(mPrintTemplateData == null || mPrintTemplateData.getLabelInfo() == null || StringUtils.isEmpty(mPrintTemplateData.getLabelInfo().labelName));
	}

	private void initLabelView(boolean buildContent)
	{
		boolean validTemplate = isValidTemplate();
		mEmptyContainer.setVisibility(validTemplate ? View.GONE : View.VISIBLE);
		mPrintContainer.setVisibility(validTemplate ? View.VISIBLE : View.GONE);
		if (!validTemplate)
		{
			// Clearing the list makes getCurrentPrintParams return an empty map.
			mPrintContentList = null;
			return;
		}

		String userId = mPrintTemplateData.getUserId();
		LabelsManager.LabelInfo labelInfo = mPrintTemplateData.getLabelInfo();
		mLabelNameView.setLeftText(StringUtils.toDisplayText(labelInfo.labelName));
		String labelSizeStr = String.format("%smm x %smm", new LengthValue(labelInfo.labelWidth).format(LengthValue.FormatMode.Simple), new LengthValue(labelInfo.labelHeight).format(LengthValue.FormatMode.Simple));
		mLabelSizeView.setLeftText(StringUtils.emptyToDefault(labelSizeStr, "-"));

		mPrintLabelView.setGlobalManager(ShopGlobalManager.INSTANCE);
		ViewGroup.LayoutParams layout = mPrintLabelView.getLayoutParams();
		layout.width = ViewGroup.LayoutParams.MATCH_PARENT;
		layout.height = LabelPrintUtils.getLabelPreviewWidth(getAttachActivity(), labelInfo);
		mPrintLabelView.setLayoutParams(layout);

		// Without a userId the path is localDir + fileName; with one it is onlineDir + userId +
		// "/" + fileName, for example user "u1" and file "a.lbl" give onlineDir + "u1/a.lbl".
		String labelTemplatePath = StringUtils.isEmpty(userId) ? String.format("%s%s", EditorPaths.localDir, labelInfo.fileName) :
				String.format("%s%s/%s", EditorPaths.onlineDir, userId, labelInfo.fileName);
		// On load failure the stored template is removed and the state is cleared, so the
		// placeholder shows and printLabel falls back to template selection.
		if (!mPrintLabelView.loadLabel(labelTemplatePath))
		{
			ToastUtils.showCustomTextNoContext(getSafeString(R.string.load_template_file_error));
			mEmptyContainer.setVisibility(View.VISIBLE);
			mPrintContainer.setVisibility(View.GONE);
			PrintTemplateManager.getInstance().removeTemplate("collection");
			mPrintTemplateData = null;
			mPrintContentList = null;
			return;
		}

		// False only after an adjustment, where the current list and its values must survive.
		if (buildContent)
		{
			Map<String, LabelControl.ControlGroup> controlGroupMap = mPrintLabelView.labelControl.getControlGroups();
			String bossName = mShopInfo == null ? "" : mShopInfo.getShopName();
			mPrintContentList = LabelPrintUtils.buildShopPrintContents(controlGroupMap, bossName, mUsedPrintParams);
			mAdapter.setData(mPrintContentList);
			// The content section is hidden when the list is null or empty.
			mLabelContentContainer.setVisibility(ArrayUtils.isEmptyCollection(mPrintContentList) ? View.GONE : View.VISIBLE);
		}

		// Runs in both cases, so the label always reflects the current list.
		setLabelDataValues();
	}

	private Map<String, String> getCurrentPrintParams()
	{
		Map<String, String> params = new HashMap<>();
		if (ArrayUtils.isEmptyCollection(mPrintContentList))
		{
			return params;
		}

		// 空值记为 ""，重复的键保留后出现的值
		params = mPrintContentList.stream().collect(Collectors.toMap(PrintContentBean::getK, bean -> StringUtils.emptyToDefault(bean.getV(), ""), (o, n) -> n));
		return params;
	}

	private void onSelectTemplate(String type)
	{
		getPrintTemplate(true);
	}

	private void onUpdatePrintSetting(String type)
	{
		getPrintTemplate(true);
	}

	private void onUpdateShopsInfo(String bossId)
	{
		getDefaultShopInfo();
	}

	public void updateUsedPrintParams(Map<String, String> params)
	{
		// Created on first use; putAll overwrites values for keys that already exist.
		if (mUsedPrintParams == null)
		{
			mUsedPrintParams = new HashMap<>();
		}

		mUsedPrintParams.putAll(params);
	}

	public void updateUsedPrintValue(String key, String value)
	{
		if (mUsedPrintParams == null)
		{
			mUsedPrintParams = new HashMap<>();
		}

		// Entries with an empty key are dropped, while an empty or null value is still stored.
		if (!StringUtils.isEmpty(key))
		{
			mUsedPrintParams.put(key, value);
		}
	}

	private void onInputTextInfo(PrintContentBean bean, int position)
	{
		InputDialog.InputDialogBuilder builder = new InputDialog.InputDialogBuilder(getActivity());
		// The dialog title is the field key and its content is the current value; confirming syncs
		// the bean, the row, the label and mUsedPrintParams.
		builder.titleView.setText(bean.getK());
		InputDialog.InputDialogBuilder contentBuilder = builder.setContent(bean.getV());
		contentBuilder.inputView.setHint(getSafeString(R.string.input_hint));
		InputDialog.InputDialogBuilder dialogBuilder = contentBuilder.setSingleLine(false);
		dialogBuilder.listener = (dialog, content) -> {
			bean.setV(content);
			mAdapter.refreshItem(position);
			setLabelDataValue(bean.getK(), bean.getV());
		};
		dialogBuilder.show();
	}

	private void setLabelDataValue(String key, String value)
	{
		LabelControlBase control = mPrintLabelView.labelControl;
		// With no label control loaded, the value is neither applied nor recorded in
		// mUsedPrintParams.
		if (control == null)
		{
			return;
		}
		control.setDataValue(key, value);
		updateUsedPrintValue(key, value);
		mPrintLabelView.invalidate();
	}

	private void setLabelDataValues()
	{
		LabelControlBase control = mPrintLabelView.labelControl;
		if (control == null)
		{
			return;
		}
		// Prior data values are cleared before the full current map is applied and recorded.
		control.resetDataValues();
		Map<String, String> params = getCurrentPrintParams();
		control.setDataValues(params);
		updateUsedPrintParams(params);
		mPrintLabelView.invalidate();
	}

	private void printLabel()
	{
		// Checks run in order: a valid template first, then a connected printer; each failure
		// opens the matching picker and returns without printing.
		if (!isValidTemplate())
		{
			SelectTemplateActivity.start(getAttachActivity(), "collection", null);
			return;
		}

		if (DzPrinterManager.isCurrPrinterDisconnected())
		{
			ToastUtils.showCustomTextNoContext(getSafeString(R.string.please_connect_printer));
			showPrinterDialog();
			return;
		}

		int copiesCount = mPrintPagesControlView.getValue();
		Bundle printData = LabelPrintUtils.labelViewToBundle(mPrintLabelView);
		new PrintStateMonitor(getAttachActivity())
		{
			@Override
			public Bitmap loadBitmap(int copy)
			{
				// The copy index is ignored, so every copy prints the same bitmap from the label
				// control.
				return mPrintLabelView.labelControl.getPrintBitmap(true);
			}

			@Override
			public void onStateChanged(PrinterApi.PrintStage stage, int copy, int total)
			{
				switch (stage)
				{
				case DataEnded:
					// currentBitmap is recorded and then cleared; when it is null,
					// recordPrintedPage renders the label again.
					recordPrintedPage(copy, currentBitmap, 1);
					currentBitmap = null;
					break;

				case Success:
					// 打印成功，延迟发送打印事件
					if (isLastPage())
					{
						LiveEventBus.get("key_label_print").postDelay("", 100);
					}
					break;
				case Failed:
					// A failure still posts the event, but only when total is above zero.
					if (total > 0)
					{
						LiveEventBus.get("key_label_print").postDelay("", 100);
					}
					break;
				}
			}

			public void recordPrintedPage(int copy, Bitmap label, int secLabelType)
			{
				// A preview is rendered for each copy and passed with the printed bitmap to
				// PrintManager.onPrinted; this class always passes 1 as secLabelType.
				Bitmap preview = mPrintLabelView.renderToBitmap(LabelControl.DrawMode.Preview, copy);
				if (label == null)
				{
					label = loadBitmap(copy);
				}
				PrintManager.onPrinted(mPrintLabelView.labelControl, preview, label, secLabelType);
			}
		}.startPrintPages(null, 1, copiesCount, true, printData);
	}
}
