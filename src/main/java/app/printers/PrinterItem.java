/*
 * Base list row for a discovered or connected printer; subclasses supply the signal level through
 * getRssiLevel. initView shows the name, the address, and either a USB label or an optional
 * address type and signal icon. It adds seven detail rows (connect time, type, software and
 * hardware version, power, charge and status) only when the printer is connected. The static flags
 * showRssi and showAddressType are shared by every item and are read on each bind.
 */
package app.printers;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.syrovia.cloud.print.DzPrinterInfo;
import com.syrovia.common.StringUtils;
import com.syrovia.printer.PrinterDriver;
import com.syrovia.view.ViewUtils;
import com.syrovia.view.menu.MenuItem2;

import com.syrovia.myshop.R;

@SuppressLint("InflateParams")
public abstract class PrinterItem extends MenuItem2 {

	/**
	 * Indexed by signal grade plus one: index 0 holds 0 for no icon, and indexes 1 to 6 hold the
	 * icons for grades 0 to 5.
	 */
	public static final int[] rssiIcons = new int[] {
		0,
		R.drawable.printer_rssi_0,
		R.drawable.printer_rssi_1,
		R.drawable.printer_rssi_2,
		R.drawable.printer_rssi_3,
		R.drawable.printer_rssi_4,
		R.drawable.printer_rssi_5,
	};

	/**
	 * Static, so changing either flag affects every printer row from its next bind.
	 */
	public static boolean showRssi = false;
	public static boolean showAddressType = false;

	public final DzPrinterInfo printerInfo;
	public final boolean usbMode;

	public PrinterItem(DzPrinterInfo printerInfo, boolean usbMode) {
		// Dereferences printerInfo at once, so it must not be null.
		super(null, printerInfo.getShownName());
		this.printerInfo = printerInfo;
		this.usbMode = usbMode;
	}

	/**
	 * The returned level is handed to rssiToGrade when showRssi is on.
	 */
	public abstract Integer getRssiLevel();

	@Override
	public boolean isClickable() {
		return false;
	}

	@Override
	public View initView(View convertView, ViewGroup parent) {
		View layout = convertView;

		if (layout == null) {
			layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_printer, null);
		}

		TableRow connectTimeLayout = layout.findViewById(R.id.tr_item_connect_time);
		TableRow printerTypeLayout = layout.findViewById(R.id.tr_item_printer_type);
		TableRow softVerLayout = layout.findViewById(R.id.tr_item_printer_softversion);
		TableRow hardVerLayout = layout.findViewById(R.id.tr_item_printer_hardversion);
		TableRow powerLayout = layout.findViewById(R.id.tr_item_printer_power);
		TableRow chargeLayout = layout.findViewById(R.id.tr_item_printer_charge);
		TableRow statusLayout = layout.findViewById(R.id.tr_item_printer_status);

		TextView itemName = layout.findViewById(R.id.txt_item_printer_name);
		TextView printBtType = layout.findViewById(R.id.txt_item_printer_bttype);
		ImageView rssiView = layout.findViewById(R.id.img_item_printer_rssi);
		TextView printerConnectTime = layout.findViewById(R.id.txt_item_connect_time);
		TextView printerType = layout.findViewById(R.id.txt_item_printer_type);
		TextView printerAddr = layout.findViewById(R.id.txt_item_printer_address);
		TextView printerSoftversion = layout.findViewById(R.id.txt_item_printer_softversion);
		TextView printerHardversion = layout.findViewById(R.id.txt_item_printer_hardversion);
		TextView printerPower = layout.findViewById(R.id.txt_item_printer_power);
		TextView printerCharge = layout.findViewById(R.id.txt_item_printer_charge);
		TextView printerStatus = layout.findViewById(R.id.txt_item_printer_status);

		// Returns null when the layout has no name view, so callers get no row in that case.
		if (itemName == null) return null;

		ViewUtils.setText(itemName, printerInfo.mDeviceName);
		// USB rows always show the USB label and never the signal icon, whatever showRssi says.
		if (usbMode) {
			ViewUtils.setText(printBtType, R.string.str_usb);
			printBtType.setVisibility(View.VISIBLE);
			rssiView.setVisibility(View.GONE);
		} else {
			if (showAddressType) {
				ViewUtils.setText(printBtType, printerInfo.getAddressType());
				printBtType.setVisibility(View.VISIBLE);
			} else {
				printBtType.setVisibility(View.GONE);
			}

			if (showRssi) {
				Integer rssiLevel = getRssiLevel();
				// Icon index is the grade shifted by one; index 0 has no icon
				int rssiGrade = PrinterDriver.PrinterAddress.rssiToGrade(rssiLevel) + 1;
				// Example: grade 2 gives index 3, printer_rssi_2; grade -1 gives index 0, value 0;
				// grade 6 or more passes null.
				if (rssiGrade >= 0 && rssiGrade < rssiIcons.length) {
					ViewUtils.setImageResource(rssiView, rssiIcons[rssiGrade]);
				} else {
					ViewUtils.setImageResource(rssiView, null);
				}

				rssiView.setVisibility(View.VISIBLE);
			} else {
				rssiView.setVisibility(View.GONE);
			}
		}

		// The address is set for every printer, connected or not.
		ViewUtils.setText(printerAddr, printerInfo.mDeviceAddress);
		if(printerInfo.isConnected()){

			connectTimeLayout.setVisibility(View.VISIBLE);
			ViewUtils.setText(printerConnectTime, printerInfo.getShownConnectTime());

			printerTypeLayout.setVisibility(View.VISIBLE);
			ViewUtils.setText(printerType, printerInfo.getShownDeviceType());

			softVerLayout.setVisibility(View.VISIBLE);
			ViewUtils.setText(printerSoftversion, printerInfo.mSoftwareVersion);

			hardVerLayout.setVisibility(View.VISIBLE);
			ViewUtils.setText(printerHardversion, printerInfo.mHardwareVersion);

			powerLayout.setVisibility(View.VISIBLE);
			// Example: a value of 80 shows as '80%'.
			ViewUtils.setText(printerPower, printerInfo.getPowerPercentValue() + "%");

			chargeLayout.setVisibility(View.VISIBLE);
			ViewUtils.setText(printerCharge, printerInfo.getChargeStatus());

			statusLayout.setVisibility(View.VISIBLE);
			String printerStatusStr = printerInfo.getPrinterStatus();
			// A blank status leaves the status text from the previous bind.
			if(!StringUtils.isBlank(printerStatusStr)){
				ViewUtils.setText(printerStatus, printerStatusStr);
			}
		}else{
			// Disconnected printers hide all seven detail rows.
			connectTimeLayout.setVisibility(View.GONE);
			printerTypeLayout.setVisibility(View.GONE);
			softVerLayout.setVisibility(View.GONE);
			hardVerLayout.setVisibility(View.GONE);
			powerLayout.setVisibility(View.GONE);
			chargeLayout.setVisibility(View.GONE);
			statusLayout.setVisibility(View.GONE);
		}

		return layout;
	}

}
