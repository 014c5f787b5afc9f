/*
 * Lists print label and goods properties, choosing each row's layout from the item's type. Type 0
 * and any unknown value give a plain key-value row, 1 gives a key-value row whose layout carries a
 * scan button, and 2 gives a switch row. Key and value come from the item's K and V fields. Switch
 * rows report user flips through one adapter-level listener.
 */
package app.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import com.syrovia.common.StringUtils;
import com.syrovia.myshop.http.model.print.PrintContentBean;
import com.prirarel.widget.layout.SelectView;
import com.prirarel.widget.view.SwitchButton;

import base.BaseAdapter;
import com.syrovia.myshop.R;

/**
 * 打印标签、商品内容适配器
 */
public final class PrintContentAdapter extends BaseAdapter<PrintContentBean> {

    /**
     * Optional; switch flips are dropped while it is null.
     */
    private CheckedChangeListener listener;

    public PrintContentAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemViewType(int position) {
        // The item's own type becomes the view type, so onCreateViewHolder receives whatever value
        // the data carries.
        return getItem(position).getType();
    }

    @NonNull
    @Override
    public BaseHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final BaseHolder holder;

        if (viewType == 0) {
            holder = new NormalHolder();
        } else if (viewType == 1) {
            holder = new CodePropsHolder();
        } else if (viewType == 2) {
            holder = new SwitchHolder();
        } else {
            // Unknown types fall back to the plain row rather than failing.
            holder = new NormalHolder();
        }

        return holder;
    }

    public void setListener(CheckedChangeListener listener) {
        this.listener = listener;
    }

    /**
     * The holder is its own switch listener and forwards only the new state, so the callback
     * cannot tell which row changed.
     */
    private final class SwitchHolder extends BaseHolder implements SwitchButton.OnCheckedChangeListener {
        private final SelectView containerView;
        private final SwitchButton switchButton;

        SwitchHolder() {
            super(R.layout.item_switch_view);

            containerView = itemView.findViewById(R.id.item_switch_container);
            switchButton = itemView.findViewById(R.id.item_switch_btn);
        }

        @Override
        public void bind(int position) {

            PrintContentBean item = getItem(position);
            if (item == null) {
                return;
            }
            containerView.setEnabled(false);

            String title = item.getK();
            // An empty key leaves the left text as the layout or an earlier bind set it.
            if (!StringUtils.isEmpty(title)) {
                containerView.setLeftText(title);
            }
            switchButton.setColor(getColor(R.color.common_theme_color), getColor(R.color.common_theme_color));

            // The switch is on only when V exactly equals the common "yes" string resource; null
            // or any other text gives off.
            boolean checked = StringUtils.isEqual(item.getV(), getString(R.string.common_yes_status));

            switchButton.setChecked(checked, false);
            // Set again on every bind, but it is always this same holder, so each switch has one
            // listener.
            switchButton.setOnCheckedChangeListener(this);
        }

        @Override
        public void onCheckedChanged(SwitchButton buttonView, boolean isChecked) {
            if (listener != null) {
                listener.onItemCheckedChanged(isChecked);
            }
        }
    }

    /**
     * Key-value row whose layout also carries a scan button; bind fills only the key and the
     * value.
     */
    private final class CodePropsHolder extends BaseHolder {
        private final SelectView propsView;
        private final AppCompatImageView scanButton;

        CodePropsHolder() {
            super(R.layout.item_scan_code_view);

            propsView = itemView.findViewById(R.id.item_print_code_props);
            scanButton = itemView.findViewById(R.id.item_print_code_scan);
        }

        @Override
        public void bind(int position) {
            PrintContentBean item = getItem(position);

            // Rows with a null item or an empty key are left unbound.
            if (item == null
                    || StringUtils.isEmpty(item.getK())) {
                return;
            }

            propsView.setLeftText(item.getK());
            propsView.setRightText(item.getV());

            // 设置值的文本颜色
            propsView.setRightTextColor(getColor(R.color.common_theme_color));
        }
    }

    private final class NormalHolder extends BaseHolder {
        private final SelectView propsView;

        NormalHolder() {
            super(R.layout.item_print_normal_view);

            propsView = itemView.findViewById(R.id.item_print_label_props);
        }

        @Override
        public void bind(int position) {
            PrintContentBean item = getItem(position);

            if (item == null
                    || StringUtils.isEmpty(item.getK())) {
                return;
            }

            propsView.setLeftText(item.getK());
            propsView.setRightText(item.getV());
            // isRequire toggles the required marker on the row.
            propsView.setRequired(item.isRequire());
        }
    }

    /**
     * Called with the switch's new state whenever the user flips a switch row.
     */
    public interface CheckedChangeListener {
        void onItemCheckedChanged(boolean isChecked);
    }
}
