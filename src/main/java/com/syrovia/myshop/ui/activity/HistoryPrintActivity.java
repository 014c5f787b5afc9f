/*
 * Reprints a label from print history. start() passes the record as a string, initData parses it
 * into a HistoryInfo and shows its image with Glide, and the print button sends that record's
 * bitmap for the chosen number of copies. The copy count comes from a NumberControlBar; its edit
 * click opens a numeric input dialog prefilled with the current count. After a successful last
 * page the activity closes.
 */
package com.syrovia.myshop.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.syrovia.cloud.history.HistoryManager;
import com.syrovia.cloud.print.DzPrinterManager;
import com.syrovia.common.ToastUtils;
import com.syrovia.myshop.app.AppActivity;
import com.syrovia.myshop.http.glide.GlideApp;
import com.syrovia.printer.PrinterApi;
import com.syrovia.view.ResourceUtils;
import com.prirarel.widget.view.NumberControlBar;

import base.BaseActivity;
import com.syrovia.myshop.R;
import dialog.InputDialog;
import app.printer.picker.PrintStateMonitor;
import app.shop.LabelPrintUtils;

public final class HistoryPrintActivity extends AppActivity implements NumberControlBar.EditClickListener {
    public static final String TAG = "HistoryPrintActivity";
    private HistoryManager.HistoryInfo mHistoryInfo;
    private AppCompatImageView mPrintImageView;
    private NumberControlBar mPrintPagesControlView;

    private void printLabel() {
        // A record that failed to parse in initData leaves this null, so printing stops at the
        // invalid-data toast.
        if (mHistoryInfo == null) {
            ToastUtils.showCustomTextNoContext(getString(R.string.not_valid_print_data));
            return;
        }
        if (DzPrinterManager.isCurrPrinterDisconnected()) {
            ToastUtils.showCustomTextNoContext(getString(R.string.please_connect_printer));
            showPrinterDialog();
            return;
        }

        int copies = mPrintPagesControlView.getValue();
        Bundle bundle = LabelPrintUtils.historyToBundle(mHistoryInfo);
        new PrintStateMonitor(this) {
            @Override
            public Bitmap loadBitmap(int curPage) {
                // The run has a single page, so every request gets the same history bitmap.
                return mHistoryInfo.getBitmap(true);
            }

            @Override
            public void onStateChanged(PrinterApi.PrintStage stage, int curPage, int value) {
                switch (stage) {
                    case Success:
                        if (isLastPage()) {
                            // The page closes only after the final page succeeds.
                            HistoryPrintActivity.this.finish();
                        }
                        break;
                    case DataEnded:
                        // The bitmap is dropped once its data has been sent.
                        currentBitmap = null;
                        break;
                    default:
                        break;
                }
            }
        }.startPrintPages(null, 1, copies, true, bundle);
    }

    public static void start(final BaseActivity context, final String printData) {
        final Intent intent = new Intent(context, HistoryPrintActivity.class);
        intent.putExtra("printData", printData);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_history_print;
    }

    @Override
    public void initData() {
        // When valueOf returns null, no image is loaded and the screen stays empty.
        mHistoryInfo = HistoryManager.HistoryInfo.valueOf(getStringExtra("printData"));
        if (null == mHistoryInfo) return;

        // Passing false gives the name that Glide loads as the preview image.
        String imgUrl = mHistoryInfo.getFullName(false);
        GlideApp.with(getContext())
                .asBitmap()
                .load(imgUrl)
                .into(mPrintImageView);
    }

    @Override
    public void initView() {
        mPrintImageView = findViewById(R.id.history_print_image);
        mPrintPagesControlView = findViewById(R.id.history_print_control_view);
        setOnClickListener(this, R.id.printer_status_view,
                R.id.history_print_control_view,
                R.id.print_history_btn);

        mPrintPagesControlView.setOnEditClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.printer_status_view) {
            showPrinterDialog();
        } else if (id == R.id.print_history_btn) {
            printLabel();
        }
    }

    @Override
    public void onEditClick(View view) {
        InputDialog.InputDialogBuilder builder = new InputDialog.InputDialogBuilder(this);
        builder.inputView.setInputType(InputType.TYPE_CLASS_NUMBER);
        builder.titleView.setText(ResourceUtils.getString(R.string.print_pages));
        // The dialog opens prefilled with the current copy count.
        builder = builder.setContent(String.valueOf(mPrintPagesControlView.getValue()));
        builder.inputView.setHint(ResourceUtils.getString(R.string.input_hint));
        builder = builder.setCancelable(false);
        // The typed text goes straight to the control bar.
        builder.listener = (dialog, inputValue) -> mPrintPagesControlView.setInputValue(inputValue);
        builder.show();
    }
}
