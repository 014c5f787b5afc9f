/*
 * Renders one template row for the chooser list: a label preview scaled to its stored aspect
 * ratio, a localized name, and a selected or normal background. The tag icon shows only when the
 * label is selected. initView either reuses a recycled row through its ViewHolder tag or inflates
 * a new one, then redraws all of the row's state from mLabelInfo. Preview sizing waits, through
 * post, until the view has been measured, and then the label file found beside mFilePath is
 * loaded.
 */
package com.syrovia.cloud.scan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.syrovia.cloud.GlobalManager;
import com.syrovia.cloud.label.LabelsManager;
import com.syrovia.common.AppContext;
import com.syrovia.common.FileUtils;
import com.syrovia.common.StringUtils;
import com.syrovia.common.ViewUtils;
import com.syrovia.editor.label.view.LabelView;
import com.syrovia.view.ios.IOSTextView;
import com.syrovia.view.ResourceUtils;
import com.syrovia.view.menu.MenuItem2;

import res.R;

public class ItemChooseTemplate extends MenuItem2 {
    private Context mContext;
    private final LayoutInflater layoutInflater;
    private LabelsManager.LabelInfo mLabelInfo;
    private String mFilePath;

    public ItemChooseTemplate(Context context, String filePath, LabelsManager.LabelInfo labelInfo) {
        super(null, null);
        mContext = context;
        layoutInflater = LayoutInflater.from(context);
        mLabelInfo = labelInfo;
        mFilePath = filePath;
    }

    @Override
    public View initView(View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;

        // A non-null view is a recycled row whose tag was set when it was inflated below, so its
        // ViewHolder is reused and the views are not looked up again.
        if (view != null) {
            viewHolder = (ViewHolder) view.getTag();
        } else {
            viewHolder = new ViewHolder();
            view = layoutInflater.inflate(R.layout.listitem_choose_template, viewGroup, false);
            viewHolder.labelViewContainer = view.findViewById(R.id.choose_template_item_container);
            viewHolder.labelView = view.findViewById(R.id.labelView);
            viewHolder.labelName = view.findViewById(R.id.labelName);
            viewHolder.tagView = view.findViewById(R.id.choose_template_tag);
            view.setTag(viewHolder);
        }

        if (mLabelInfo != null) {
            if (mLabelInfo.isSelect) {
                viewHolder.labelViewContainer.setBackground(ResourceUtils.getDrawable(R.drawable.choose_template_selected));
                viewHolder.tagView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.labelViewContainer.setBackground(ResourceUtils.getDrawable(R.drawable.choose_template_normal));
                viewHolder.tagView.setVisibility(View.GONE);
            }

            // A recycled row may still carry a narrowed width, so restore MATCH_PARENT before the
            // next layout.
            ViewGroup.LayoutParams resetParams = viewHolder.labelView.getLayoutParams();
            if (resetParams.width != ViewGroup.LayoutParams.MATCH_PARENT) {
                resetParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                viewHolder.labelView.setLayoutParams(resetParams);
            }

            // Posted so it runs after layout, when getMeasuredWidth reflects the MATCH_PARENT
            // width restored above.
            viewHolder.labelView.post(() -> {
                int labelViewWidth = viewHolder.labelView.getMeasuredWidth();
                ViewGroup.LayoutParams layoutParams = viewHolder.labelView.getLayoutParams();
                // Height follows the label's aspect ratio, capped at a quarter of the screen
                // height; when capped, the width shrinks to keep the ratio. For example, a
                // measured width of 900 with a 40 by 30 label gives 675. On a 2000 px screen the
                // cap is 500, so height becomes 500 and width 500 * 40 / 30 = 666.
                int labelViewHeight = (int) (labelViewWidth * mLabelInfo.labelHeight / mLabelInfo.labelWidth);
                int labelHeightLimit = (int) (ViewUtils.getScreenHeight(mContext) * 0.25);
                // Stays -1, the value of MATCH_PARENT, when no cap applies, so an uncapped preview
                // keeps full width.
                int labelViewHeightLimit = -1;
                if (labelViewHeight > labelHeightLimit) {
                    labelViewHeight = labelHeightLimit;
                    labelViewWidth = (int) (labelViewHeight * mLabelInfo.labelWidth / mLabelInfo.labelHeight);
                    labelViewHeightLimit = labelViewWidth;
                }
                layoutParams.height = labelViewHeight;
                layoutParams.width = labelViewHeightLimit;
                viewHolder.labelView.setLayoutParams(layoutParams);
                viewHolder.labelView.setGlobalManager(GlobalManager.sGlobalManager);
                // The file path joins the directory part of mFilePath with the label's fileName.
                viewHolder.labelView.loadLabel(FileUtils.getDirectoryPath(mFilePath) + mLabelInfo.fileName);
            });

            // Starts from labelName and switches to the entry whose language matches langID; for
            // example "en=Tag|=|fr=Etiquette" with langID fr shows Etiquette. The first match
            // wins, and without a match the default remains.
            String labelName = mLabelInfo.labelName;
            String labelNameMulti = mLabelInfo.internationalName;
            String langID = AppContext.getLanguageConfig().langID;
            // internationalName holds "lang=name" entries separated by "|=|"
            if (!StringUtils.isEmpty(labelNameMulti)) {
                String key = "=";
                // The brackets make each | literal in the regex, since a bare | would mean
                // alternation.
                String multiKey = "[|]=[|]";
                String[] nameList = labelNameMulti.split(multiKey);
                for (String name : nameList) {
                    if (StringUtils.contains(name, key)) {
                        String[] nameKeyValue = StringUtils.split(name, key);
                        if (StringUtils.equals(nameKeyValue[0], langID)) {
                            labelName = nameKeyValue[1];
                            break;
                        }
                    }
                }
            }
            viewHolder.labelName.setText(labelName);
        }
        return view;
    }

    /**
     * Holds the row's child views and is stored as the row's tag, so recycled rows skip
     * findViewById.
     */
    public class ViewHolder {
        RelativeLayout labelViewContainer;
        LabelView labelView;
        IOSTextView labelName;
        AppCompatImageView tagView;
    }
}
