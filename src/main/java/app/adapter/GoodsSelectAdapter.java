/*
 * Keeps a goods list whose rows are drawn either as plain goods cards or as checkable cards, and a
 * single mode value switches the whole list between them. getItemViewType hands that mode to every
 * row, and onCreateViewHolder turns modes 2 and 3 into checkable holders and any other value into
 * plain ones. setMode rebinds everything so the new holder type takes effect. Selection is kept as
 * a list of goods ids rather than positions: selectAll and toggleSelection create and fill it, the
 * checkable holder reads it through isSelected, and collectSelectedIds or getSelectedIds hand it
 * back to callers.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.syrovia.common.ArrayUtils;
import com.syrovia.common.StringUtils;
import com.syrovia.myshop.http.glide.GlideApp;
import com.syrovia.myshop.http.model.goods.GoodsInfoBean;
import com.syrovia.myshop.manager.GoodsInfoManager;

import base.BaseAdapter;
import com.syrovia.myshop.R;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * 商品列表选择 Adapter
 */
public final class GoodsSelectAdapter extends BaseAdapter<GoodsInfoBean> {

    /**
     * Receives, after each toggle, whether the number of selected ids now equals the number of
     * items.
     */
    public interface SelectionListener {
        void onSelectionChanged(boolean isAllSelected);
    }

    /**
     * Row layout selector returned as the view type for every position; 1 hides the action buttons
     * on plain cards, while 2 and 3 select the checkable card.
     */
    private int mode;
    /**
     * Selected goods ids; stays null until selectAll or toggleSelection first runs, so readers
     * must allow for null.
     */
    private ArrayList<String> selectedIds;

    public GoodsSelectAdapter(Context context, int mode) {
        super(context);
        this.mode = mode;
    }

    /**
     * With fromItems false, returns the live selection list itself, which may be null; with it
     * true, builds a new list holding only the selected ids that still belong to an item, in item
     * order.
     */
    public ArrayList<String> collectSelectedIds(boolean fromItems) {
        if (!fromItems) {
            return selectedIds;
        }

        ArrayList<String> result = new ArrayList<>();
        // No items or no selection yields an empty list, never null.
        if (ArrayUtils.isEmptyCollection(items) || ArrayUtils.isEmptyCollection(selectedIds)) {
            return result;
        }

        // Stops scanning once it has found as many matches as there are selected ids; e.g. 2
        // selected ids matching items at positions 3 and 7 out of 100 ends the loop at position 7.
        int matched = 0;
        int total = selectedIds.size();
        for (int i = 0; i < items.size(); i++) {
            GoodsInfoBean item = items.get(i);
            if (item != null && selectedIds.contains(item.getId())) {
                matched++;
                result.add(item.getId());
            }

            if (matched >= total) {
                break;
            }
        }

        return result;
    }

    /**
     * Only refreshes the row; neither branch changes selectedIds.
     */
    public void setItemSelected(int position, boolean forceNotify) {
        if (forceNotify) {
            notifyItemSelected(position);
        } else {
            notifyItemChanged(position);
        }
    }

    /**
     * A null or empty selection counts as not selected.
     */
    private boolean isSelected(String goodsId) {
        if (ArrayUtils.isEmptyCollection(selectedIds)) {
            return false;
        }

        return selectedIds.contains(goodsId);
    }

    @NonNull
    @Override
    public BaseHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // 类型 2、3 使用可勾选的商品项
        if (viewType != 2 && viewType != 3) {
            return new GoodsHolder();
        }

        return new SelectableGoodsHolder();
    }

    public void setMode(int mode) {
        this.mode = mode;
        notifyDataSetChanged();
    }

    /**
     * Replaces the selection with every item id, or clears it when isSelect is false, then rebinds
     * all rows; with no items it returns at once and leaves any earlier selection untouched.
     */
    public void selectAll(boolean isSelect) {
        if (ArrayUtils.isEmptyCollection(items)) {
            return;
        }

        List<String> collect = items.stream()
                .map(GoodsInfoBean::getId)
                .collect(Collectors.toList());

        if (selectedIds == null) {
            selectedIds = new ArrayList<>();
        }

        // Clearing first means selecting all twice does not duplicate ids.
        selectedIds.clear();
        if (isSelect) {
            selectedIds.addAll(collect);
        }

        notifyDataSetChanged();
    }

    /**
     * Flips one item's id in or out of the selection and redraws only that row; the listener's
     * flag compares counts, e.g. 5 items with 4 selected and the fifth toggled gives 5 == 5, so
     * true.
     */
    public void toggleSelection(int position, SelectionListener listener) {
        GoodsInfoBean item = getItem(position);
        if (selectedIds == null) {
            selectedIds = new ArrayList<>();
        }

        final String id = item.getId();
        if (selectedIds.contains(id)) {
            selectedIds.remove(id);
        } else {
            selectedIds.add(id);
        }

        notifyItemChanged(position);
        if (listener != null && !ArrayUtils.isEmptyCollection(items)) {
            listener.onSelectionChanged(selectedIds.size() == items.size());
        }
    }

    @Override
    public int getItemViewType(int position) {
        return mode;
    }

    /**
     * Does not notify the adapter, so rows already on screen keep their checked look until they
     * are next bound; a null list stays null.
     */
    public void clearSelection() {
        if (!ArrayUtils.isEmptyCollection(selectedIds)) {
            selectedIds.clear();
        }
    }

    /**
     * Returns the same list object the adapter uses, not a copy, so edits by the caller change the
     * selection.
     */
    public ArrayList<String> getSelectedIds() {
        return collectSelectedIds(false);
    }

    private final class GoodsHolder extends BaseHolder {

        private final AppCompatImageView imageView;
        private final AppCompatTextView nameView;
        private final AppCompatTextView priceView;
        private final AppCompatImageView collectButton;
        private final AppCompatImageView cartButton;
        private final AppCompatImageView printButton;

        /**
         * Looks up the image, texts and three action buttons once, so bind only sets their
         * contents.
         */
        GoodsHolder() {
            super(R.layout.item_shop_goods);

            imageView = itemView.findViewById(R.id.item_goods_image);
            nameView = itemView.findViewById(R.id.item_goods_name);
            priceView = itemView.findViewById(R.id.item_goods_price);

            collectButton = itemView.findViewById(R.id.item_goods_collect_btn);
            cartButton = itemView.findViewById(R.id.item_goods_car_btn);
            printButton = itemView.findViewById(R.id.item_goods_print_btn);
        }

        /**
         * A null item returns early, leaving the holder's views as they were.
         */
        @Override
        public void bind(int position) {
            GoodsInfoBean item = getItem(position);
            if (item == null) {
                return;
            }

            GlideApp.with(context)
                    .load(item.getShownThumbnailImg())
                    .into(imageView);

            nameView.setText(StringUtils.emptyIfNull(item.getGoodsName()));
            priceView.setText(StringUtils.defaultIfEmpty(item.getGoodsPrice(), ""));

            // 类型 1 时隐藏操作按钮
            if (getItemViewType() == 1) {
                collectButton.setVisibility(View.GONE);
                cartButton.setVisibility(View.GONE);
                printButton.setVisibility(View.GONE);
            } else {
                // In every plain mode other than 1 the buttons are shown, and the collect button's
                // selected state follows the goods manager's collected flag for this id.
                collectButton.setVisibility(View.VISIBLE);
                cartButton.setVisibility(View.VISIBLE);
                printButton.setVisibility(View.VISIBLE);

                // 判断当前商品是否已经被收藏
                collectButton.setSelected(GoodsInfoManager.getInstance().isGoodsCollected(item.getId()));
            }
        }
    }

    /**
     * Checkable card used for modes 2 and 3; its select button mirrors whether the item id is in
     * the selection.
     */
    private final class SelectableGoodsHolder extends BaseHolder {

        private final AppCompatImageView selectButton;
        private final AppCompatImageView imageView;
        private final AppCompatTextView nameView;
        private final AppCompatTextView priceView;

        SelectableGoodsHolder() {
            super(R.layout.item_shop_goods_operation);

            selectButton = itemView.findViewById(R.id.item_goods_select_btn);
            imageView = itemView.findViewById(R.id.item_goods_operation_image);
            nameView = itemView.findViewById(R.id.item_goods_operation_name);
            priceView = itemView.findViewById(R.id.item_goods_operation_price);
        }

        @Override
        public void bind(int position) {
            GoodsInfoBean item = getItem(position);
            if (item == null) {
                return;
            }

            GlideApp.with(context)
                    .load(item.getShownThumbnailImg())
                    .into(imageView);

            nameView.setText(StringUtils.emptyIfNull(item.getGoodsName()));
            priceView.setText(StringUtils.defaultIfEmpty(item.getGoodsPrice(), ""));
            // The selected state drives the button's checked look; this is where the selection
            // list reaches the screen.
            selectButton.setSelected(isSelected(item.getId()));
        }
    }
}
