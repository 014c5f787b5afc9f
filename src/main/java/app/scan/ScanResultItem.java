/*
 * Draws one selectable row for a scan result, with a checkbox, the EPC and TID text and an icon
 * for signal strength. Rows reuse views through a ViewHolder kept in the view's tag, and a
 * checkbox click reports the new state through CheckedChangeListener.
 */
package app.scan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import scanner.R;

import rfid.ScanResult;

import com.syrovia.view.ios.IOSTextView;
import com.syrovia.view.menu.MenuItem2;

public class ScanResultItem extends MenuItem2 {
    public final LayoutInflater inflater;
    public ScanResult scanResult;
    public boolean checked;
    public CheckedChangeListener listener;

    /**
     * Maps a non-negative strength to one of six icons in steps of 20. For example, 55 gives
     * rssi_3 and 85 gives rssi_5, while 0 or any negative value gives rssi_0.
     */
    public final int rssiIcon(int rssi) {
        if (rssi > 0 && rssi <= 20) {
            return R.drawable.rssi_1;
        }
        if (rssi > 20 && rssi <= 40) {
            return R.drawable.rssi_2;
        }
        if (rssi > 40 && rssi <= 60) {
            return R.drawable.rssi_3;
        }
        if (rssi > 60 && rssi <= 80) {
            return R.drawable.rssi_4;
        }
        if (rssi > 80) {
            return R.drawable.rssi_5;
        }
        return R.drawable.rssi_0;
    }

    public interface CheckedChangeListener {
        void onCheckedChanged(boolean isChecked);
    }

    public class ViewHolder {
        public CheckBox checkBox;
        public IOSTextView epcText;
        public IOSTextView tidText;
        public ImageView rssiImage;
    }

    /**
     * Rows built with this constructor start checked.
     */
    public ScanResultItem(Context context, ScanResult scanResult, final CheckedChangeListener listener) {
        this(context, scanResult, true, listener);
    }

    public ScanResultItem(Context context, ScanResult scanResult, boolean checked, final CheckedChangeListener listener) {
        super(null, null);
        inflater = LayoutInflater.from(context);
        this.scanResult = scanResult;
        this.checked = checked;
        this.listener = listener;
    }

    @Override
    public View initView(View view, ViewGroup viewGroup) {
        final ViewHolder holder;
        // A recycled view already holds its ViewHolder in its tag, so the lookups below run only
        // when a new view is inflated.
        if (view != null) {
            holder = (ViewHolder) view.getTag();
        } else {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.listitem_choose_scan_result, viewGroup, false);
            holder.checkBox = view.findViewById(R.id.checkScanResult);
            holder.epcText = view.findViewById(R.id.tv_epcValue);
            holder.tidText = view.findViewById(R.id.tv_tidValue);
            holder.rssiImage = view.findViewById(R.id.iv_rssi);
            view.setTag(holder);
        }
        if (scanResult != null) {
            holder.checkBox.setChecked(checked);
            // A fresh listener is set on every bind, because a recycled checkbox may still hold
            // the listener of an earlier row.
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checked = holder.checkBox.isChecked();
                    listener.onCheckedChanged(checked);
                }
            });
            holder.epcText.setText(scanResult.getEpc());
            holder.tidText.setText(scanResult.getTid());
            // The absolute value lets negative readings, for example -55 becoming 55, fall into
            // rssiIcon's positive ranges.
            holder.rssiImage.setImageResource(rssiIcon(Math.abs(scanResult.getRssi())));
        }
        return view;
    }
}
