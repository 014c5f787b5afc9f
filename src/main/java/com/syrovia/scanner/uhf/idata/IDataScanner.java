/*
 * Tracks a battery power mode taken from system broadcasts and switches the reader library on when
 * that mode changes to 0. The nested receiver writes powerMode in the enclosing scanner, so it
 * must be created from a scanner instance.
 */
package com.syrovia.scanner.uhf.idata;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import core.lib.scanner.ScannerBase;

import realid.rfidlib.MyLib;

public class IDataScanner extends ScannerBase {

	public MyLib lib;
	
	public int powerMode;

	public class EmshStatusBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("android.intent.extra.EMSH_STATUS".equalsIgnoreCase(intent.getAction())) {
				int sessionStatus = intent.getIntExtra("SessionStatus", 0);
				int powerMode = intent.getIntExtra("BatteryPowerMode", -1);

				if ((sessionStatus & 8) != 0) {
					if (powerMode != IDataScanner.this.powerMode) {
						IDataScanner.this.powerMode = powerMode;

						if (powerMode == 0) {
                            lib.powerOn();
                        }
					}
				} else {
					// Resetting to 17 means the next broadcast with bit 8 set and any other mode
					// counts as a change.
					IDataScanner.this.powerMode = 17;
				}
			}
		}

	}

}
