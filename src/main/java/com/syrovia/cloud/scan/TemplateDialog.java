/*
 * Shows a RibbonTemplateFragment over a label list from one folder and reports the outcome to an
 * optional listener: the chosen label, or null when cancel or confirm is pressed. Each path
 * dismisses the dialog before notifying.
 */
package com.syrovia.cloud.scan;

import androidx.fragment.app.Fragment;

import com.syrovia.cloud.label.LabelsManager.LabelInfo;
import com.syrovia.view.BaseDialogFragment;

import java.util.List;

public class TemplateDialog extends BaseDialogFragment {

    private String mFilePath;
    private List<LabelInfo> mLabelInfoList;

    /**
     * The no-argument form leaves path, list and listener null.
     */
    public TemplateDialog() {
        this(null, null, null);
    }

    public TemplateDialog(String filePath, List<LabelInfo> labelInfoList, RibbonTemplateFragment.OnUseDownloadedTemplateClickListener listener) {
        mFilePath = filePath;
        mLabelInfoList = labelInfoList;
        mListener = listener;
    }

    private RibbonTemplateFragment.OnUseDownloadedTemplateClickListener mListener;

    @Override
    public Fragment getFragment() {
        // Builds a new fragment on each call, whose listener wraps the one given to this dialog.
        return new RibbonTemplateFragment(mFilePath, mLabelInfoList, new RibbonTemplateFragment.OnUseDownloadedTemplateClickListener() {
            @Override
            public void onUse(LabelInfo item) {
                // Dismiss directly, as onCancelClick reports null; a choice reaches the listener
                // only as the item.
                dismiss();
                if (mListener != null)
                    mListener.onUse(item);
            }
        });
    }

    @Override
    public void onCancelClick() {
        dismiss();
        if (mListener != null)
            mListener.onUse(null);
    }

    @Override
    public void onConfirmClick() {
        dismiss();
        if (mListener != null)
            mListener.onUse(null);
    }

    @Override
    public int dialogStyle() {
        // Style value 1 is passed as it stands; the size ratios below give 95% of the width and
        // 90% of the height.
        return 1;
    }

    @Override
    public float getWidthRatio() {
        return 0.95f;
    }

    @Override
    public float getHeightRatio() {
        return 0.9f;
    }
}
