/*
 * A list adapter that shows each string as an alert button row and colors rows found in the
 * destructive list differently from the rest. getView reuses recycled rows through a ButtonHolder
 * kept in the view's tag, then binds the title, divider and color. getDestructiveColor and
 * getOtherColor return null here, which selects the colors from resources. A subclass can override
 * them, or createHolder, to change how rows look.
 */
package ui.alert;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syrovia.view.R;

import java.util.List;

public class AlertButtonAdapter extends BaseAdapter {
    /**
     * Rows are matched to this list by string equality on their titles. The list may be null, in
     * which case no row is destructive.
     */
    public List<String> destructiveItems;
    public List<String> items;
    public boolean showDivider;

    public Integer getDestructiveColor() {
        return null;
    }

    public Integer getOtherColor() {
        return null;
    }

    public AlertButtonAdapter(List<String> items, List<String> destructiveItems, boolean showDivider) {
        this.items = items;
        this.destructiveItems = destructiveItems;
        this.showDivider = showDivider;
    }

    @Override
    public int getCount() {
        // items must be non-null; its size is the row count and positions index straight into it.
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String item = this.items.get(position);
        ButtonHolder buttonHolder;
        // A new row is inflated and gets a holder only when there is no recycled view. A recycled
        // view brings back the holder stored in its tag below.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_alertbutton, parent, false);
            buttonHolder = createHolder(convertView);

            convertView.setTag(buttonHolder);
        } else {
            buttonHolder = (ButtonHolder) convertView.getTag();
        }

        buttonHolder.bind(parent.getContext(), item, position);

        return convertView;
    }

    /**
     * Subclasses can return their own holder type here. getView casts the tag back to
     * ButtonHolder.
     */
    public ButtonHolder createHolder(View convertView) {
        return new ButtonHolder(convertView);
    }

    public class ButtonHolder {
        public TextView titleView;
        public View divider;

        public ButtonHolder(View convertView) {
            titleView = convertView.findViewById(R.id.tvAlert);
            divider = convertView.findViewById(R.id.vDivider);
        }

        public void bind(Context context, String titleName, int position) {
            // Divider visibility is set only for the first row. A recycled view shown at another
            // position keeps whatever visibility it had before.
            if (position == 0) {
                divider.setVisibility(AlertButtonAdapter.this.showDivider ? View.VISIBLE: View.GONE);
            }

            titleView.setText(titleName);

            // destructive entries get their own text color unless a custom one is supplied
            if (AlertButtonAdapter.this.destructiveItems != null && AlertButtonAdapter.this.destructiveItems.contains(titleName)) {
                Integer color = AlertButtonAdapter.this.getDestructiveColor();

                // A non-null override color wins. Otherwise the destructive color resource is
                // used.
                titleView.setTextColor(color != null ? color.intValue() : context.getResources().getColor(R.color.textColor_alert_button_destructive));
            } else {
                Integer color = AlertButtonAdapter.this.getOtherColor();

                // Every row not in the destructive list, including all rows when that list is
                // null, gets the override or the other-buttons color resource.
                titleView.setTextColor(color != null ? color.intValue() : context.getResources().getColor(R.color.textColor_alert_button_others));
            }
        }
    }
}
