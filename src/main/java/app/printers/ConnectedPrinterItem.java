/*
 * Renders the list row for the connected printer from a DzPrinterInfo: status text and colour,
 * name, a four-bar or charging battery gauge, and buttons for the light, more information and
 * disconnect. initView inflates the row once and keeps a ViewHolder in its tag, then refills every
 * view and attaches click listeners on each call. The more-information and disconnect clicks go to
 * the empty hooks onMoreInfo and onDisconnect, which subclasses override. The light click sends
 * bytes through the PrinterManager singleton.
 */
package app.printers;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrovia.cloud.print.DzPrinterInfo;
import com.syrovia.common.StringUtils;
import com.syrovia.printer.PrinterManager;
import com.syrovia.view.ResourceUtils;
import com.syrovia.view.menu.MenuItem2;

import com.syrovia.myshop.R;

public class ConnectedPrinterItem extends MenuItem2 {

    /**
     * Carried in the row's tag so a recycled row brings its holder back; the fields are looked up
     * again on every bind.
     */
    public class ViewHolder {
        public TextView statusView;
        public TextView nameView;
        public LinearLayout batteryNotCharging;
        public View powerLeft1;
        public View powerLeft2;
        public View powerLeft3;
        public View powerLeft4;
        public View batteryCharging;
        public View powerRight;
        public View lightButton;
        public ImageView chargingIcon;
        public TextView moreButton;
        public View moreInfoLine;
        public TextView disconnectButton;
    }

    /**
     * Read at bind time and again when the more-information button is clicked; a null value leaves
     * the row unfilled.
     */
    public DzPrinterInfo printerInfo;

    /**
     * Shows the more-information line and button only when true and the layout has that button.
     */
    public boolean showMore;

    public ConnectedPrinterItem(DzPrinterInfo printerInfo, boolean isShowMore) {
        // No id or name is passed to the superclass; the row's content comes entirely from
        // printerInfo.
        super(null, null);
        this.printerInfo = printerInfo;
        this.showMore = isShowMore;
    }

    @Override
    public View initView(View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            // Inflated against parent without attaching, so the layout params of the row root
            // apply inside the list.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_printer_connected, parent, false);
            convertView.setTag(holder);
        }

        holder.statusView = convertView.findViewById(R.id.printer_status_view);
        holder.nameView = convertView.findViewById(R.id.printer_name_view);
        holder.batteryNotCharging = convertView.findViewById(R.id.battery_not_charging);
        holder.powerLeft1 = convertView.findViewById(R.id.printer_power_left_view1);
        holder.powerLeft2 = convertView.findViewById(R.id.printer_power_left_view2);
        holder.powerLeft3 = convertView.findViewById(R.id.printer_power_left_view3);
        holder.powerLeft4 = convertView.findViewById(R.id.printer_power_left_view4);
        holder.batteryCharging = convertView.findViewById(R.id.battery_charging);
        holder.powerRight = convertView.findViewById(R.id.printer_power_right_view);
        holder.lightButton = convertView.findViewById(R.id.btn_printer_light);
        holder.chargingIcon = convertView.findViewById(R.id.view_charging);
        holder.moreButton = convertView.findViewById(R.id.btn_more_view);
        holder.moreInfoLine = convertView.findViewById(R.id.more_information_line);
        holder.disconnectButton = convertView.findViewById(R.id.btn_disconnect_view);

        // Returns before filling anything, so a recycled row keeps the texts and visibilities it
        // was last bound with.
        if (printerInfo == null)
            return convertView;

        if (holder.statusView != null) {
            String status = printerInfo.getPrinterStatus();
            // The status is compared with the localized 'normal' string: a match shows gray text
            // and anything else shows red.
            int colorId = StringUtils.isEqual(ResourceUtils.getString(R.string.str_normal), status) ? R.color.MY_GRAY_COLOR : R.color.battery_red;
            holder.statusView.setText(printerInfo.getPrinterStatus());
            holder.statusView.setTextColor(ResourceUtils.getColor(colorId));
        }

        if (holder.nameView != null) {
            // A blank device name leaves the name view as it was rather than clearing it.
            if (!StringUtils.isBlank(printerInfo.mDeviceName))
                holder.nameView.setText(printerInfo.getShownDeviceName());
        }

        // Expected from 0 to 4; only the not-charging branch uses it.
        int powerCount = printerInfo.getPowerPercentCount();

        // While charging, the four bars are hidden and a single green charging bar shows;
        // chargingIcon keeps whatever visibility it had.
        if (printerInfo.isCharging()) {
            holder.batteryNotCharging.setVisibility(View.GONE);
            holder.batteryCharging.setVisibility(View.VISIBLE);
            holder.batteryCharging.setBackgroundColor(ResourceUtils.getColor(R.color.DZ_GREEN_COLOR));
        } else {
            holder.batteryNotCharging.setVisibility(View.VISIBLE);
            holder.batteryCharging.setVisibility(View.GONE);
            holder.chargingIcon.setVisibility(View.GONE);
            // One bar per power step: red at 1, orange at 2, green from 3
            switch (powerCount) {
                case 1:
                    holder.powerLeft1.setVisibility(View.VISIBLE);
                    holder.powerLeft1.setBackgroundColor(ResourceUtils.getColor(R.color.DZ_RED_COLOR));
                    holder.powerLeft2.setVisibility(View.INVISIBLE);
                    holder.powerLeft3.setVisibility(View.INVISIBLE);
                    holder.powerLeft4.setVisibility(View.INVISIBLE);
                    break;
                case 2:
                    holder.powerLeft1.setVisibility(View.VISIBLE);
                    holder.powerLeft1.setBackgroundColor(ResourceUtils.getColor(R.color.DZ_ORANGE_COLOR));
                    holder.powerLeft2.setVisibility(View.VISIBLE);
                    holder.powerLeft2.setBackgroundColor(ResourceUtils.getColor(R.color.DZ_ORANGE_COLOR));
                    holder.powerLeft3.setVisibility(View.INVISIBLE);
                    holder.powerLeft4.setVisibility(View.INVISIBLE);
                    break;
                case 3:
                    holder.powerLeft1.setVisibility(View.VISIBLE);
                    holder.powerLeft1.setBackgroundColor(ResourceUtils.getColor(R.color.DZ_GREEN_COLOR));
                    holder.powerLeft2.setVisibility(View.VISIBLE);
                    holder.powerLeft2.setBackgroundColor(ResourceUtils.getColor(R.color.DZ_GREEN_COLOR));
                    holder.powerLeft3.setVisibility(View.VISIBLE);
                    holder.powerLeft3.setBackgroundColor(ResourceUtils.getColor(R.color.DZ_GREEN_COLOR));
                    holder.powerLeft4.setVisibility(View.INVISIBLE);
                    break;
                case 4:
                    holder.powerLeft1.setVisibility(View.VISIBLE);
                    holder.powerLeft1.setBackgroundColor(ResourceUtils.getColor(R.color.DZ_GREEN_COLOR));
                    holder.powerLeft2.setVisibility(View.VISIBLE);
                    holder.powerLeft2.setBackgroundColor(ResourceUtils.getColor(R.color.DZ_GREEN_COLOR));
                    holder.powerLeft3.setVisibility(View.VISIBLE);
                    holder.powerLeft3.setBackgroundColor(ResourceUtils.getColor(R.color.DZ_GREEN_COLOR));
                    holder.powerLeft4.setVisibility(View.VISIBLE);
                    holder.powerLeft4.setBackgroundColor(ResourceUtils.getColor(R.color.DZ_GREEN_COLOR));
                    break;
                // Covers 0, negatives and anything above 4; for example, a count of 5 hides all
                // four bars. INVISIBLE keeps their space, so the gauge width stays fixed.
                default:
                    holder.powerLeft1.setVisibility(View.INVISIBLE);
                    holder.powerLeft2.setVisibility(View.INVISIBLE);
                    holder.powerLeft3.setVisibility(View.INVISIBLE);
                    holder.powerLeft4.setVisibility(View.INVISIBLE);
                    break;
            }
        }

        if (holder.lightButton != null) {
            // A new listener replaces the old one on every bind, so a recycled row never fires
            // twice per click.
            holder.lightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Raw command sent to the printer for the light button
                    PrinterManager.getInstance().sendBytes(new byte[] {31, 35, (byte) 1, (byte)0xff, (byte)0x88});
                }
            });
        }

        // When showMore is false, the line and button are hidden.
        if (showMore && holder.moreButton != null) {
            holder.moreInfoLine.setVisibility(View.VISIBLE);
            holder.moreButton.setVisibility(View.VISIBLE);
            holder.moreButton.setText(R.string.DzCommon_printer_more_information);
            holder.moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the field at click time, so it passes the printerInfo held then, not
                    // the one seen at bind time.
                    onMoreInfo(printerInfo);
                }
            });
        } else {
            holder.moreInfoLine.setVisibility(View.GONE);
            holder.moreButton.setVisibility(View.GONE);
        }

        if (holder.disconnectButton != null) {
            // The disconnect label is set on every bind, and the click goes to onDisconnect.
            holder.disconnectButton.setText(R.string.DzCommon_printer_disconnect);
            holder.disconnectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onDisconnect();
                }
            });
        }

        return convertView;
    }

    /**
     * Does nothing by default; override to show details for the clicked printer.
     */
    public void onMoreInfo(DzPrinterInfo printerInfo) {}

    /**
     * Does nothing by default; override to disconnect when the button is clicked.
     */
    public void onDisconnect() {}
}
