/*
 * Lists shops as selectable rows, each showing a name, an address and a modify button. The mode
 * given at construction decides how rows are highlighted and whether the modify button appears.
 * Mode 1 matches the selected id against the shop's boss id, while any other mode matches it
 * against the shop's own id. Only mode 0 can show the modify button. Shops with an empty id are
 * treated as local shops, shown with a prefixed name and no address. setSelectedId moves the
 * highlight and redraws every row.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import com.syrovia.common.StringUtils;
import com.syrovia.myshop.http.model.shop.ShopInfoBean;
import com.syrovia.view.ResourceUtils;

import base.BaseListAdapter;
import shop.R;

public final class ShopAdapter extends BaseListAdapter<ShopInfoBean> {

    /**
     * Read only in bind: 1 compares the selection with the boss id, any other value compares it
     * with the shop id, and 0 also enables the modify button.
     */
    private int mode;
    /**
     * Boss id whose shops, along with shops that have no boss, get the modify button in mode 0.
     */
    private String ownerId;
    private String selectedId ;

    public ShopAdapter(Context activity, String ownerId, int mode) {
        super(activity);
        this.ownerId = ownerId;
        this.mode = mode;
    }

    public void setSelectedId(String selectedId) {
        this.selectedId = selectedId;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public BaseListAdapter<ShopInfoBean>.ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ShopHolder();
    }

    private final class ShopHolder extends BaseListAdapter<ShopInfoBean>.ItemHolder {
        private final LinearLayout containerView;
        // 门店名称、地址、修改按钮。
        private final AppCompatTextView nameView, addressView, modifyView;

        public ShopHolder() {
            super(R.layout.item_select_shop);
            containerView = itemView.findViewById(R.id.item_shop_container);
            nameView = itemView.findViewById(R.id.item_shop_name);
            addressView = itemView.findViewById(R.id.item_shop_address);
            modifyView = itemView.findViewById(R.id.item_shop_modify);
        }

        @Override
        public void bind(int position) {
            ShopInfoBean itemBean = getItem(position);
            // For example, in mode 1 with selectedId "7", a shop whose boss id is "7" gets the
            // selected background even if its own id differs. Every non-matching row gets a null
            // background, so a reused view loses an old highlight.
            if(mode == 1){
                containerView.setBackground(StringUtils.areEqual(selectedId,itemBean.getBossID()) ? ResourceUtils.getDrawable(R.drawable.item_selected_bg) : null);

            }else{
                containerView.setBackground(StringUtils.areEqual(selectedId,itemBean.getId()) ? ResourceUtils.getDrawable(R.drawable.item_selected_bg) : null);
            }
            String shopName = itemBean.getShopName();
            //如果是没有ID的本地门店
            if (StringUtils.isEmpty(itemBean.getId())) {
                //如果名字不等于默认名字，显示前拼接
                if (StringUtils.areEqual(shopName, ShopAdapter.this.getString(R.string.default_local_shop_name))) {
                    nameView.setText(shopName);
                } else {
                    // For example, a local shop named "Home" is shown as 手机门店（Home）.
                    nameView.setText(String.format("手机门店（%s）", shopName));
                }
            } else {
                // Shops that have an id show their name as it is, with a missing name shown as
                // empty.
                nameView.setText(StringUtils.orDefault(shopName, ""));
            }
            //本地门店不显示地址
            if (StringUtils.isEmpty(itemBean.getId())) {
                addressView.setVisibility(View.GONE);
            } else {
                addressView.setVisibility(View.VISIBLE);
                // For example, address "Main St 1" becomes 地址：Main St 1; a missing address leaves
                // only the 地址： prefix.
                addressView.setText(String.format("%s%s", "地址：", StringUtils.orDefault(itemBean.getShopAddress(), "")));
            }
            //模式为0时，没有店主或店主为ownerId的门店显示修改按钮
            if (mode == 0 && (StringUtils.isEmpty(itemBean.getBossID()) || StringUtils.areEqual(ownerId, itemBean.getBossID()))) {
                // For example, in mode 0 with ownerId "u1", shops whose boss id is "u1" or empty
                // show the button and a shop owned by "u2" does not. In every other mode the
                // button is hidden.
                modifyView.setVisibility(View.VISIBLE);             } else {
                modifyView.setVisibility(View.GONE);
            }
        }
    }
}
