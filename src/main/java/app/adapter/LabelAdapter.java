/*
 * Lists label templates from LabelsManager, showing each one as a rendered label preview with its
 * name and its width x height. The folder given at construction decides where every row's label
 * file is read from. With no folder, files come from the local editor directory and rows show a
 * delete button. With a folder, files come from that subfolder of the online directory and the
 * delete button is hidden. The preview fills the row's width, while its height is taken per item
 * from LabelPrintUtils.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.syrovia.cloud.label.LabelsManager;
import com.syrovia.common.StringUtils;
import com.syrovia.editor.label.view.LabelView;
import com.syrovia.myshop.manager.ShopGlobalManager;

import base.BaseListAdapter;
import app.label.EditorPaths;
import app.shop.LabelPrintUtils;
import shop.R;
import app.label2.LengthValue;

import java.util.List;

public final class LabelAdapter extends BaseListAdapter<LabelsManager.LabelInfo> {

    private final Context context;
    /**
     * Empty or null means local templates; otherwise it names the online subfolder to load from.
     * It is fixed for the adapter's life.
     */
    private final String folder;

    public LabelAdapter(Context context, String folder) {
        super(context);
        this.context = context;
        this.folder = folder;
    }

    @NonNull
    @Override
    public BaseListAdapter<LabelsManager.LabelInfo>.ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new LabelHolder();
    }

    /**
     * Payloads are ignored, so a partial notify rebinds the whole row, including reloading the
     * label preview.
     */
    @Override
    public void onBindViewHolder(@NonNull BaseHolder holder, int position, @NonNull List<Object> payloads) {
        onBindViewHolder(holder, position);
    }

    private final class LabelHolder extends BaseListAdapter<LabelsManager.LabelInfo>.ItemHolder {
        private final LabelView labelView;
        private final AppCompatTextView nameView, sizeView;
        private final AppCompatImageView deleteButton;

        public LabelHolder() {
            super(R.layout.item_select_template);
            labelView = itemView.findViewById(R.id.item_select_label_view);
            nameView = itemView.findViewById(R.id.item_select_label_name);
            sizeView = itemView.findViewById(R.id.item_select_label_size);
            deleteButton = itemView.findViewById(R.id.item_label_delete_btn);
        }

        @Override
        public void bind(int position) {
            LabelsManager.LabelInfo infoBean = getItem(position);
            // Rows without a file name return before any view is touched, so a reused holder keeps
            // whatever it showed last.
            if (infoBean == null || StringUtils.isEmpty(infoBean.fileName)) return;
            nameView.setText(StringUtils.orDefault(infoBean.labelName, "-"));
            // Width and height are each formatted through LengthValue in Simple mode and joined
            // with " x ".
            String pageSize = String.format("%s x %s",
                    new LengthValue(infoBean.labelWidth).format(LengthValue.FormatMode.Simple),
                    new LengthValue(infoBean.labelHeight).format(LengthValue.FormatMode.Simple));
            sizeView.setText(StringUtils.orDefault(pageSize, "-"));
            labelView.setGlobalManager(ShopGlobalManager.INSTANCE);
            // Width always fills the parent while height depends on the item, so labels of
            // different sizes get rows of different heights. The params are written back with
            // setLayoutParams so the new size takes effect.
            ViewGroup.LayoutParams params = labelView.getLayoutParams();
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = LabelPrintUtils.getScaledLabelPreviewHeight(context, infoBean);
            params.width = width;
            params.height = height;
            labelView.setLayoutParams(params);
            String path;
            // For example, with folder "a" and fileName "b" the path is onlineDir followed by
            // "a/b"; with no folder it is localDir followed by "b". The directory prefix is joined
            // directly, with no separator added after it.
            if (StringUtils.isEmpty(folder)) {
                path = String.format("%s%s", EditorPaths.localDir, infoBean.fileName);
            } else {
                path = String.format("%s%s/%s", EditorPaths.onlineDir, folder, infoBean.fileName);
            }
            labelView.loadLabel(path);
            // Only local templates offer deletion here. Visibility is set on every bind, so reused
            // rows switch correctly between the two cases.
            deleteButton.setVisibility(StringUtils.isEmpty(folder) ? View.VISIBLE : View.GONE);
        }
    }
}
