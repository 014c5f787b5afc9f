/*
 * Shows ranked print statistics, one row per StatisticsItemBean. Each row holds the item's 1-based
 * rank, its title, its page count with the percentage of the total, and a progress bar filled to
 * the same share. Partial updates are rebound in full.
 */
package app.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import com.syrovia.common.PrecisionFloat;
import com.syrovia.common.StringUtils;
import com.syrovia.myshop.http.model.print.StatisticsItemBean;

import base.BaseListAdapter;
import shop.R;

import java.util.List;

public final class StatisticsAdapter extends BaseListAdapter<StatisticsItemBean> {

    public StatisticsAdapter(Context activity) {
        super(activity);
    }

    /**
     * The int argument is ignored, so this constructor behaves exactly like the single-argument
     * one.
     */
    public StatisticsAdapter(Context activity, int unused) {
        super(activity);
    }

    @NonNull
    @Override
    public BaseListAdapter<StatisticsItemBean>.ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new StatisticsHolder();
    }

    /**
     * Payloads are ignored, so every notify with a payload redraws the complete row.
     */
    @Override
    public void onBindViewHolder(@NonNull BaseHolder holder, int position, @NonNull List<Object> payloads) {
        onBindViewHolder(holder, position);
    }

    private final class StatisticsHolder extends BaseListAdapter<StatisticsItemBean>.ItemHolder {
        private final AppCompatTextView indexView, nameView, contentView;
        private final ProgressBar progressBar;

        public StatisticsHolder() {
            super(R.layout.item_print_statistics);
            indexView = itemView.findViewById(R.id.item_statistics_index);
            nameView = itemView.findViewById(R.id.item_statistics_name);
            contentView = itemView.findViewById(R.id.item_statistics_content);
            progressBar = itemView.findViewById(R.id.item_statistics_progress);
        }

        @Override
        public void bind(int position) {
            StatisticsItemBean itemBean = getItem(position);
            if (itemBean == null) return;
            // The rank shown is the adapter position plus one, so the first row reads 1.
            indexView.setText(String.valueOf(position + 1));
            nameView.setText(StringUtils.orEmpty(itemBean.getTitle()));
            // Both counts are cast to float before dividing, so the share is not lost to integer
            // division. For example, 3 of 8 pages gives 0.375 * 100 = 37.5.
            float mPercent = ((float) itemBean.getPages() / (float) itemBean.getTotalPages()) * 100;
            // The text is the raw page count followed by the percentage in full-width parentheses,
            // with the percentage passed through PrecisionFloat.formatFloat at precision 2.
            String text = itemBean.getPages() + "次（" + PrecisionFloat.formatFloat(mPercent, 2) + "%）";
            contentView.setText(text);
            // 先设置最大值，避免进度被旧的最大值截断
            progressBar.setMax(itemBean.getTotalPages());
            // The bar's range is the total page count and its value is the item's page count, so
            // it shows the same share as the text.
            progressBar.setProgress(itemBean.getPages());
        }
    }
}
