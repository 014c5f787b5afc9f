/*
 * Shows the goods queued for printing, one row per queued item with its thumbnail, name and price.
 * The rows hold the queue bean type, but bind reads each one as a plain goods bean, since only the
 * common goods fields are displayed.
 */
package app.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.syrovia.common.StringUtils;
import com.syrovia.myshop.http.glide.GlideApp;
import com.syrovia.myshop.http.model.goods.GoodsInfoBean;
import com.syrovia.myshop.http.model.goods.PrintQueueGoodsInfoBean;

import base.BaseAdapter;
import com.syrovia.myshop.R;

/**
 * 商品打印队列适配器
 */
public final class PrintQueueAdapter extends BaseAdapter<PrintQueueGoodsInfoBean> {

    public PrintQueueAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public BaseHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new QueueHolder();
    }

    private final class QueueHolder extends BaseHolder {
        private final AppCompatImageView imageView;
        private final AppCompatTextView nameView;
        private final AppCompatTextView priceView;

        QueueHolder() {
            super(R.layout.item_goods_print_queue);

            imageView = itemView.findViewById(R.id.item_print_queue_image);
            nameView = itemView.findViewById(R.id.item_print_queue_goods_name);
            priceView = itemView.findViewById(R.id.item_print_queue_goods_price);
        }

        @Override
        public void bind(int position) {
            // Assigning to GoodsInfoBean compiles because the queue bean type is assignable to it;
            // a null item leaves the row unbound.
            GoodsInfoBean item = getItem(position);
            if (item == null) {
                return;
            }

            GlideApp.with(context)
                    .load(item.getShownThumbnailImg())
                    .into(imageView);

            // A null name shows as empty text, and an empty or null price shows as an empty
            // string.
            nameView.setText(StringUtils.emptyIfNull(item.getGoodsName()));
            priceView.setText(StringUtils.defaultIfEmpty(item.getGoodsPrice(), ""));
        }
    }
}
