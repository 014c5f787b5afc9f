/*
 * Shows goods details for a barcode: on load it looks up the scan result passed by start, and each
 * later scan reported through getScanCallback runs the same searchGoodsInfo lookup with true as
 * the second argument.
 */
package com.syrovia.myshop.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import base.BaseActivity;
import resource.R;
import app.label3.MessageSink;

public final class PDAScanResultActivity extends ScanBarCodeActivity {
    private static final String TAG = "PDAScanResultActivity";

    public static void start(BaseActivity activity, String bossID, String shopID, String shopBossID, String scanResult) {
        Intent intent = new Intent(activity, PDAScanResultActivity.class);
        intent.putExtra("bossID", bossID);
        intent.putExtra("shopID", shopID);
        intent.putExtra("shopBossID", shopBossID);
        intent.putExtra("scanResult", scanResult);
        activity.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_pda_scan_result;
    }

    @Override
    public void initRemoteView(Bundle savedInstanceState) {
    }

    @Override
    public void initData() {
        // The parent's initData runs before the first lookup.
        super.initData();
        String scanResult = getStringExtra("scanResult");
        searchGoodsInfo(scanResult, true);
    }

    @Override
    public MessageSink getScanCallback() {
        return data -> {
            searchGoodsInfo(data, true);
        };
    }
}
