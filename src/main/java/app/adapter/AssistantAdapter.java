/*
 * Shows a list of shop assistants, one row per ShopAssistantInfoBean. Each row is a SelectView
 * with the assistant's name on the left and the phone number on the right. The adapter creates one
 * holder type, and each holder fills its row from getItem when it is bound.
 */
package app.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.syrovia.common.StringUtils;
import com.syrovia.myshop.http.model.shop.ShopAssistantInfoBean;
import com.prirarel.widget.layout.SelectView;

import base.BaseListAdapter;
import shop.R;

public final class AssistantAdapter extends BaseListAdapter<ShopAssistantInfoBean> {

    public AssistantAdapter(Context activity) {
        super(activity);
    }

    /**
     * The int argument is ignored, so this constructor behaves exactly like the single-argument
     * one.
     */
    public AssistantAdapter(Context activity, int unused) {
        super(activity);
    }

    @NonNull
    @Override
    public BaseListAdapter<ShopAssistantInfoBean>.ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AssistantHolder();
    }

    private final class AssistantHolder extends BaseListAdapter<ShopAssistantInfoBean>.ItemHolder {

        private final SelectView infoView;

        public AssistantHolder() {
            super(R.layout.item_shop_assistant_view);
            infoView = itemView.findViewById(R.id.item_shop_assistant_info_stv);
        }

        @Override
        public void bind(int position) {
            ShopAssistantInfoBean itemBean = getItem(position);
            // A missing name or phone becomes an empty string, so every bind overwrites both sides
            // and a reused row never shows the previous assistant's values.
            infoView.setLeftText(StringUtils.orDefault(itemBean.getAssistantName(), ""));
            infoView.setRightText(StringUtils.orDefault(itemBean.getAssistantPhone(), ""));
        }
    }
}
