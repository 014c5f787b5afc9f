/*
 * Shows a centered dialog that the user cannot dismiss by back press or outside tap, listing label
 * templates as selectable cards, and reports the user's choice through OnClickListener. The
 * constructor marks every passed label selected and seeds a map of checked labels keyed by
 * template. show() then builds the window, records the screen size and calls refreshLabelList,
 * whose row click handlers toggle selection and keep that map in step. Download hands back the
 * map's values, and cancel only dismisses and notifies.
 */
package com.syrovia.cloud.scan;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.syrovia.cloud.label.LabelsManager;
import com.syrovia.common.ArrayUtils;
import com.syrovia.view.DzListView;
import com.syrovia.view.ResourceUtils;
import com.syrovia.view.menu.MenuAdapter;
import com.syrovia.view.menu.MenuItem2;
import com.syrovia.view.menu.MarginMenuItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import res.R;

public class DzChooseTemplateUtil {

    /**
     * Each callback fires after its button has dismissed the dialog; onDownload gets one entry per
     * distinct template, because it is built from the checked map.
     */
    public interface OnClickListener {
        void onCancel();
        void onDownload(List<LabelsManager.LabelInfo> checkedLabelInfoList);
    }
    private Activity mActivity;
    private String mFilePath;
    private List<LabelsManager.LabelInfo> mLabelInfoList;
    /**
     * Checked labels keyed by LabelInfo.template; two labels sharing a template occupy one slot,
     * and the one put later wins.
     */
    private Map<String, LabelsManager.LabelInfo> mCheckedLabelInfoMap;
    private DzListView mListView;
    /**
     * Screen size in pixels, filled only by show(). Both stay zero until then, so the list height
     * set in refreshLabelList relies on show() having run first.
     */
    private int mScreenWidth;
    private int mScreenHeight;
    private OnClickListener mOnClickListener;
    private AlertDialog mAlertDialog;

    /**
     * Falls back to the base path held by the ScanManger singleton, which each row later uses to
     * locate its label file.
     */
    public DzChooseTemplateUtil(Activity activity, List<LabelsManager.LabelInfo> labelInfoList, OnClickListener listener) {
        this(activity, labelInfoList, ScanManger.sScanManger.mBasePath, listener);
    }

    public DzChooseTemplateUtil(Activity activity, List<LabelsManager.LabelInfo> labelInfoList, String filePath, OnClickListener listener) {
        mActivity = activity;
        mFilePath = filePath;
        mOnClickListener = listener;

        if (mCheckedLabelInfoMap != null) {
            mCheckedLabelInfoMap.clear();
        } else {
            mCheckedLabelInfoMap = new HashMap<>();
        }

        if (ArrayUtils.isEmptyCollection(mLabelInfoList)) {
            mLabelInfoList = new ArrayList<>();
        } else {
            mLabelInfoList.clear();
        }
        // Every incoming label is forced to selected, so the dialog opens with all templates
        // checked and Download works at once whenever the list is non-empty.
        if (!ArrayUtils.isEmptyCollection(labelInfoList)) {
            for (LabelsManager.LabelInfo labelInfo : labelInfoList) {
                labelInfo.isSelect = true;
                mLabelInfoList.add(labelInfo);
                mCheckedLabelInfoMap.put(labelInfo.template, labelInfo);
            }
        }
    }

    /**
     * Builds a fresh adapter from mLabelInfo on each call and puts a 16-unit MarginMenuItem after
     * every template row. It returns early until show() has found the list view.
     */
    private void refreshLabelList(boolean isInit) {
        if (mListView == null) {
            return;
        }
        MenuAdapter adapter = new MenuAdapter();
        ArrayList<MenuItem2> items = new ArrayList<>();
        if (!ArrayUtils.isEmptyCollection(mLabelInfoList)) {
            for (LabelsManager.LabelInfo labelInfo : mLabelInfoList) {
                items.add(new ItemChooseTemplate(mActivity, mFilePath, labelInfo) {
                    @Override
                    public void onClick(View v) {
                        if (labelInfo == null) {
                            return;
                        }
                        labelInfo.isSelect = !labelInfo.isSelect;
                        if (labelInfo.isSelect) {
                            mCheckedLabelInfoMap.put(labelInfo.template, labelInfo);
                        } else {
                            // Removing by template would also drop a still-selected label with the
                            // same template, so the loop puts one back. With labels A and B both
                            // on template T, deselecting A leaves T mapped to B.
                            mCheckedLabelInfoMap.remove(labelInfo.template);
                            for (LabelsManager.LabelInfo other : mLabelInfoList) {
                                if (other.isSelect && TextUtils.equals(other.template, labelInfo.template)) {
                                    mCheckedLabelInfoMap.put(other.template, other);
                                }
                            }
                        }
                        // Redraws every row so this row's background and tag follow the new
                        // isSelect.
                        adapter.notifyDataSetChanged();
                    }
                });
                items.add(new MarginMenuItem(16));
            }
        }
        adapter.setItems(items);
        mListView.setAdapter(adapter);
        // Only the first build sizes the list, to half the screen height: 1000 px on a 2000 px
        // screen, inside a 1400 px dialog.
        if (isInit) {
            ViewGroup.LayoutParams layoutParams = mListView.getLayoutParams();
            layoutParams.height = (int) (mScreenHeight * 0.5);
            mListView.setLayoutParams(layoutParams);
            mListView.requestLayout();
        }
    }

    public void dismiss() {
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
        }
    }

    public void show() {
        // A new dialog is created on each call. Because it is not cancelable, the two buttons are
        // the only way to close it.
        mAlertDialog = new AlertDialog.Builder(mActivity).create();
        mAlertDialog.setCancelable(false);
        mAlertDialog.show();

        Window window = mAlertDialog.getWindow();
        if (window != null) {
            // The content view is set after show(), once the dialog window exists, so it replaces
            // the builder's default layout.
            window.setContentView(R.layout.dialog_choose_template);
            window.setBackgroundDrawableResource(R.color.transparent);

            WindowManager.LayoutParams params = window.getAttributes();
            Display defaultDisplay = mActivity.getWindowManager().getDefaultDisplay();
            Point point = new Point();
            defaultDisplay.getSize(point);
            mScreenWidth = point.x;
            mScreenHeight = point.y;
            // The dialog takes 85% by 70% of the screen, with fractions dropped by the int cast:
            // 918 by 1400 px on a 1080 by 2000 screen.
            params.width = (int) (mScreenWidth * 0.85);
            params.height = (int) (mScreenHeight * 0.7);
            window.setAttributes(params);
            window.setGravity(Gravity.CENTER);

            mListView = window.findViewById(R.id.templateList);
            TextView tvCancel = window.findViewById(R.id.tv_cancel);
            tvCancel.setText(ResourceUtils.getString(R.string.DzCommon_cancel));
            TextView tvDownload = window.findViewById(R.id.tv_download);
            tvDownload.setText(ResourceUtils.getString(R.string.DzDataController_str_download));

            refreshLabelList(true);
            tvCancel.setOnClickListener(v -> {
                if (mAlertDialog.isShowing()) {
                    mAlertDialog.dismiss();
                }
                mOnClickListener.onCancel();
            });
            tvDownload.setOnClickListener(v -> {
                // With nothing checked, the tap is ignored and the dialog stays open.
                if (mCheckedLabelInfoMap == null || mCheckedLabelInfoMap.isEmpty()) {
                    return;
                }
                if (mAlertDialog.isShowing()) {
                    mAlertDialog.dismiss();
                }
                // The values go out in a new ArrayList, detached from the map itself.
                mOnClickListener.onDownload(new ArrayList<>(mCheckedLabelInfoMap.values()));
            });
        }
    }
}
