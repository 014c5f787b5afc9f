/*
 * Shows a print history list in which each item is a stored text record, parsed into a history
 * entry on every bind. Each row shows the template name, the label size in millimetres, the print
 * time and a preview image loaded from the entry's file path.
 */
package app.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.syrovia.cloud.history.HistoryManager;
import com.syrovia.common.StringUtils;
import com.syrovia.myshop.http.glide.GlideApp;

import base.BaseAdapter;
import com.syrovia.myshop.R;
import app.label2.LengthValue;

/**
 * 打印历史适配器
 */
public final class HistoryAdapter extends BaseAdapter<String> {

    public HistoryAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public BaseHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new HistoryHolder();
    }

    private final class HistoryHolder extends BaseHolder {
        private final AppCompatImageView previewImage;
        private final AppCompatTextView labelNameView;
        private final AppCompatTextView sizeView;
        private final AppCompatTextView timeView;

        HistoryHolder() {
            super(R.layout.item_print_history);

            previewImage = itemView.findViewById(R.id.item_history_preview);

            labelNameView = itemView.findViewById(R.id.item_history_label_name);
            sizeView = itemView.findViewById(R.id.item_history_label_size);
            timeView = itemView.findViewById(R.id.item_history_print_time);
        }

        @Override
        public void bind(int position) {
            String itemJson = getItem(position);
            // Parsing runs on each bind rather than once per item; a record that yields null
            // leaves the row's views unchanged.
            HistoryManager.HistoryInfo item = HistoryManager.HistoryInfo.valueOf(itemJson);
            if (item == null) {
                return;
            }

            String labelName = item.labelName;
            labelNameView.setText(String.format("模板：%s", StringUtils.emptyIfNull(labelName)));

            // Both dimensions use the simple format mode and each gets its own "mm" suffix, e.g.
            // width and height formatted as "40" and "30" produce "尺寸：40mm x 30mm".
            String sizeText = String.format("尺寸：%smm x %smm",
                    item.labelWidth.format(LengthValue.FormatMode.Simple),
                    item.labelHeight.format(LengthValue.FormatMode.Simple));

            sizeView.setText(sizeText);

            String printTime = item.printTime;
            // A null or empty print time shows as "-".
            timeView.setText(String.format("时间：%s", StringUtils.defaultIfEmpty(printTime, "-")));

            // getFullName(false) supplies the preview image path, which Glide then loads as a
            // bitmap.
            String filePath = item.getFullName(false);

            GlideApp.with(context)
                    .asBitmap()
                    .load(filePath)
                    .into(previewImage);
        }
    }
}
