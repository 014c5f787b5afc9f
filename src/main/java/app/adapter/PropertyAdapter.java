/*
 * Shows a list of property names, each in a SelectView with the name on the left and its value,
 * looked up in a shared key-to-value map, on the right. setValues swaps the map and redraws every
 * row. The enabled flag set at construction controls both whether each row is enabled and whether
 * it shows its right drawable.
 */
package app.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.syrovia.common.StringUtils;
import com.prirarel.widget.layout.SelectView;

import base.BaseListAdapter;
import shop.R;

import java.util.Map;

public final class PropertyAdapter extends BaseListAdapter<String> {

    /**
     * Keyed by the same strings the adapter lists; it may be null, and it is replaced as a whole
     * by setValues.
     */
    private Map<String, String> values;
    private boolean enabled;

    public PropertyAdapter(Context context, Map<String, String> values, boolean enabled) {
        super(context);
        this.values = values;
        this.enabled = enabled;
    }

    public void setValues(Map<String, String> values) {
        this.values = values;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public BaseListAdapter<String>.ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PropertyHolder();
    }

    private final class PropertyHolder extends BaseListAdapter<String>.ItemHolder {

        private final SelectView propertyView;

        public PropertyHolder() {
            super(R.layout.item_print_normal_view);
            propertyView = itemView.findViewById(R.id.item_print_label_props);
        }

        @Override
        public void bind(int position) {
            String strPropertyKey = getItem(position);
            propertyView.setLeftText(StringUtils.orDefault(strPropertyKey, ""));
            // With a null map the right text is left as it was; a key absent from the map shows as
            // empty.
            if (values != null) {
                String strPropertyValue = StringUtils.orDefault(values.get(strPropertyKey), "");
                propertyView.setRightText(strPropertyValue);
            }
            // Both settings follow the single constructor flag, so every row is either interactive
            // or not.
            propertyView.setEnabled(enabled);
            propertyView.setRightDrawableShown(enabled);
        }
    }
}
