/*
 * List adapter that turns an alert's button titles into rows inflated from the item_alertbutton
 * layout. A row whose title is in the destructive list takes the alert's destructive colour, and
 * other rows take its other-button colour. When the alert returns null for either, a colour
 * resource is used instead. The colours are read from the alert each time a row is bound.
 */
package com.syrovia.view.alertView.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syrovia.view.R;

import java.util.List;

/** The list of an AlertView's buttons; destructive ones in their colour. */
public class AlertData extends BaseAdapter {
    public final AlertView alertView;
    public final List<String> items;
    /**
     * May be null, meaning there are no destructive buttons.
     */
    public final List<String> destructive;
    /** Whether a header (title or message) is shown above the rows. */
    public final boolean hasHeader;

    public AlertData(AlertView alertView, List<String> items, List<String> destructive, boolean hasHeader) {
        this.alertView = alertView;
        this.items = items;
        this.destructive = destructive;
        this.hasHeader = hasHeader;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // attachToRoot is false because the list adds the row itself.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_alertbutton, parent, false);
        }
        TextView tv = convertView.findViewById(R.id.tvAlert);
        String text = items.get(position);
        tv.setText(text);
        // Matching is by title text, so two buttons with the same title get the same colour. Both
        // branches set a colour, so a recycled row never keeps the other one.
        if (destructive != null && destructive.contains(text)) {
            Integer color = alertView.getDestructiveButtonColor();
            tv.setTextColor(color != null ? color : parent.getResources().getColor(R.color.textColor_alert_button_destructive));
        } else {
            Integer color = alertView.getOtherButtonColor();
            tv.setTextColor(color != null ? color : parent.getResources().getColor(R.color.textColor_alert_button_others));
        }
        return convertView;
    }
}
