/*
 * Previews goods rows read from an imported file. Every row shows the goods name. A second text
 * block lists the other non-empty attributes, and it appears only when the column map given to the
 * constructor holds more than one entry. The map is read for nothing but that check.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import com.syrovia.common.StringUtils;
import com.syrovia.myshop.http.model.common.ColumnItemBean;
import com.syrovia.myshop.http.model.goods.GoodsInfoBean;

import base.BaseAdapter;
import com.syrovia.myshop.R;

import java.util.Map;

/**
 * 文件导入预览适配器
 */
public final class ImportPreviewAdapter extends BaseAdapter<GoodsInfoBean> {

    /**
     * Imported column definitions keyed by string; only whether the map is null and its size
     * matter here.
     */
    private Map<String, ColumnItemBean> columnMap;

    public ImportPreviewAdapter(Context context, Map<String, ColumnItemBean> columnMap) {
        super(context);
        this.columnMap = columnMap;
    }

    @NonNull
    @Override
    public BaseHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PreviewHolder();
    }

    private final class PreviewHolder extends BaseHolder {

        private final AppCompatTextView nameView;
        private final AppCompatTextView contentView;

        PreviewHolder() {
            super(R.layout.item_excel_import_preview);

            nameView = itemView.findViewById(R.id.item_import_preview_name);
            contentView = itemView.findViewById(R.id.item_import_preview_content);
        }

        /**
         * The name line is written before the column check, so it shows even when the attribute
         * block is hidden.
         */
        @Override
        public void bind(int position) {
            GoodsInfoBean item = getItem(position);

            nameView.setText(String.format("%s：%s",
                    getString(R.string.goods_goodsName),
                    StringUtils.emptyIfNull(item.getGoodsName())));

            // 判断是否有商品属性
            if (columnMap == null || columnMap.size() <= 1) {
                // A null map, or one with at most one column, hides the block and skips building
                // it; e.g. a single-entry map leaves just the name line.
                contentView.setVisibility(View.GONE);
                return;
            }
            contentView.setVisibility(View.VISIBLE);

            // Attributes are appended in a fixed order, each as a resource label, a full-width
            // colon and the value, and each is skipped when empty; e.g. only a code "A1" and a
            // price "9.9" give two lines, each ending in a newline.
            StringBuilder sb = new StringBuilder();
            if (!StringUtils.isEmpty(item.getCode())) {
                sb.append(String.format("%s：%s", getString(R.string.goods_code), item.getCode()));
                sb.append("\n");
            }

            if (!StringUtils.isEmpty(item.getGoodsPrice())) {
                sb.append(String.format("%s：%s", getString(R.string.goods_goodsPrice), item.getGoodsPrice()));
                sb.append("\n");
            }

            if (!StringUtils.isEmpty(item.getArtNo())) {
                sb.append(String.format("%s：%s", getString(R.string.goods_artNo), item.getArtNo()));
                sb.append("\n");
            }

            if (!StringUtils.isEmpty(item.getVipPrice())) {
                sb.append(String.format("%s：%s", getString(R.string.goods_vipPrice), item.getVipPrice()));
                sb.append("\n");
            }

            if (!StringUtils.isEmpty(item.getShownGoodsType())) {
                sb.append(String.format("%s：%s", getString(R.string.goods_shownGoodsType1), item.getShownGoodsType()));
                sb.append("\n");
            }

            if (!StringUtils.isEmpty(item.getGoodsSpec())) {
                sb.append(String.format("%s：%s", getString(R.string.goods_goodsSpec), item.getGoodsSpec()));
                sb.append("\n");
            }

            if (!StringUtils.isEmpty(item.getUnit())) {
                sb.append(String.format("%s：%s", getString(R.string.goods_unit), item.getUnit()));
                sb.append("\n");
            }

            if (!StringUtils.isEmpty(item.getLevel())) {
                sb.append(String.format("%s：%s", getString(R.string.goods_level), item.getLevel()));
                sb.append("\n");
            }

            if (!StringUtils.isEmpty(item.getProPlace())) {
                sb.append(String.format("%s：%s", getString(R.string.goods_proPlace), item.getProPlace()));
                sb.append("\n");
            }

            if (!StringUtils.isEmpty(item.getManuName())) {
                sb.append(String.format("%s：%s", getString(R.string.goods_manuName), item.getManuName()));
                sb.append("\n");
            }

            // The last attribute gets no trailing newline, so when the address is empty the text
            // ends with the newline of the last attribute that was present.
            if (!StringUtils.isEmpty(item.getManuAddress())) {
                sb.append(String.format("%s：%s", getString(R.string.goods_manuAddress), item.getManuAddress()));
            }

            // The assembled text passes through normalizeText before display.
            contentView.setText(StringUtils.normalizeText(sb.toString()));
        }
    }
}
