/*
 * Lists the current printer's diagnostic counters and debug values as read-only rows, with a back
 * icon that reports to a BackListener. When the view is created, it binds the widgets, asks the
 * printer manager for printer info, renders what printerInfo holds now, and registers a
 * main-thread handler for printer parameter changes. Each change message rebuilds the whole list
 * from the same printerInfo object, and onDestroy unregisters the handler. Line counts in dots are
 * shown in meters through dotsToMm.
 */
package app.printer.details;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.printer.R;

import com.syrovia.cloud.print.DzPrinterInfo;
import com.syrovia.cloud.print.DzPrinterManager;
import com.syrovia.common.DecimalMath;
import com.syrovia.common.StringUtils;
import com.syrovia.printer.PrinterManager;
import com.syrovia.view.DzListView;
import com.syrovia.view.LanguageFragment;
import com.syrovia.view.ios.IOSImageView;
import com.syrovia.view.menu.CommonValueItem;
import com.syrovia.view.menu.ItemStyle;
import com.syrovia.view.menu.Menu2;

public class PrinterDetailsDialog extends LanguageFragment {
    public final BackListener listener;

    /**
     * showDetails reads this again on each call, and when it is null the list is never filled.
     */
    public final DzPrinterInfo printerInfo;
    public DzListView list;

    /**
     * Bound to the main looper, so the list is rebuilt on the UI thread whichever thread posts the
     * change message. Messages with any other what value are ignored.
     */
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            // 打印机信息改变时刷新
            if (msg.what == DzPrinterManager.WhatCurrPrinterParamChanged) {
                showDetails();
            }
        }
    };

    public PrinterDetailsDialog(DzPrinterInfo info, BackListener listener) {
        this.printerInfo = info;
        this.listener = listener;
    }

    private void initView(View view) {
        list = view.findViewById(R.id.lv_listview);
        IOSImageView iconBack = view.findViewById(R.id.icon_back);
        iconBack.setOnClickListener(v -> {
            // A null listener makes the back icon do nothing.
            if (listener != null) {
                listener.onBack();
            }
        });
    }

    @Override
    public void refreshContentWidthLanguage() {
    }

    /**
     * 点像素转米
     *
     * @param dots 像素
     * @return 米
     */
    public final double dotsToMm(int dots) {
        // Without printer info, or with a DPI of zero or less, there is no scale, so the raw dot
        // count is returned unchanged and no division by zero happens. The caller still labels it
        // with m.
        if (printerInfo == null) {
            return dots;
        }
        if (printerInfo.mPrinterDPI <= 0) {
            return dots;
        }
        // DPI divided by 25.4 gives dots per millimeter, and times 1000 gives dots per meter, so
        // the result is in meters with scale 3 despite the method name. For example, 254 DPI gives
        // 10 dots per millimeter, or 10000 per meter, so 25000 dots become 2.5 m.
        return DecimalMath.divideScaled(dots, printerInfo.mPrinterDPI / 25.4 * 1000.0, 3);
    }

    public final void requestPrinterInfo() {
        PrinterManager.getInstance().requestPrinterInfo();
    }

    /**
     * Builds a fresh Menu2 on every call and replaces the list adapter, so initView must have
     * bound list first. Rows fall into four groups: identity and production date, paper line
     * counters, debug strings, and memory figures.
     */
    public void showDetails() {
        if (printerInfo == null) {
            return;
        }
        Menu2 menu = new Menu2(ItemStyle.RoundedRectangle);

        menu.beginGroup(null);
        // Every row overrides isEnabled to return false, so the rows are for display only.
        menu.addItem(new CommonValueItem(null, "MCU ID", printerInfo.mMcuId, false) {
            @Override
            public boolean isEnabled() {
                return false;
            }
        });
        menu.addItem(new CommonValueItem(null, "量产日期", printerInfo.mManuShipTime, false) {
            @Override
            public boolean isEnabled() {
                return false;
            }
        });
        menu.endGroup(null);

        menu.beginGroup(null);
        // The three length rows go through dotsToMm and append m, while the page count and memory
        // figures are shown as plain values.
        menu.addItem(new CommonValueItem(null, "走纸长度", this.dotsToMm(printerInfo.mWorkLines) + " m", false) {
            @Override
            public boolean isEnabled() {
                return false;
            }
        });
        menu.addItem(new CommonValueItem(null, "打印长度", this.dotsToMm(printerInfo.mPrintLines) + " m", false) {
            @Override
            public boolean isEnabled() {
                return false;
            }
        });
        menu.addItem(new CommonValueItem(null, "空行长度", this.dotsToMm(printerInfo.mNullLines) + " m", false) {
            @Override
            public boolean isEnabled() {
                return false;
            }
        });
        menu.addItem(new CommonValueItem(null, "打印页数", StringUtils.valueOf(printerInfo.mPrintPages), false) {
            @Override
            public boolean isEnabled() {
                return false;
            }
        });
        menu.endGroup(null);

        menu.beginGroup(null);
        menu.addItem(new CommonValueItem(null, "调试信息1", printerInfo.mDebug1, false) {
            @Override
            public boolean isEnabled() {
                return false;
            }
        });
        menu.addItem(new CommonValueItem(null, "调试信息2", printerInfo.mDebug2, false) {
            @Override
            public boolean isEnabled() {
                return false;
            }
        });
        menu.addItem(new CommonValueItem(null, "调试信息3", printerInfo.mDebug3, false) {
            @Override
            public boolean isEnabled() {
                return false;
            }
        });
        menu.addItem(new CommonValueItem(null, "调试信息4", printerInfo.mDebug4, false) {
            @Override
            public boolean isEnabled() {
                return false;
            }
        });
        menu.endGroup(null);
        menu.beginGroup(null);
        menu.addItem(new CommonValueItem(null, "StackHead", printerInfo.mStackHead, false) {
            @Override
            public boolean isEnabled() {
                return false;
            }
        });
        menu.addItem(new CommonValueItem(null, "StackTail", printerInfo.mStackTail, false) {
            @Override
            public boolean isEnabled() {
                return false;
            }
        });
        menu.addItem(new CommonValueItem(null, "HeapHead", printerInfo.mHeapHead, false) {
            @Override
            public boolean isEnabled() {
                return false;
            }
        });
        menu.addItem(new CommonValueItem(null, "HeapTail", printerInfo.mHeapTail, false) {
            @Override
            public boolean isEnabled() {
                return false;
            }
        });
        menu.addItem(new CommonValueItem(null, "MaxStack", StringUtils.valueOf(printerInfo.mMaxStack), false) {
            @Override
            public boolean isEnabled() {
                return false;
            }
        });
        menu.addItem(new CommonValueItem(null, "HeapUnused", StringUtils.valueOf(printerInfo.mHeapUnused), false) {
            @Override
            public boolean isEnabled() {
                return false;
            }
        });
        menu.addItem(new CommonValueItem(null, "HeapMinUnused", StringUtils.valueOf(printerInfo.mHeapMinUnused), false) {
            @Override
            public boolean isEnabled() {
                return false;
            }
        });
        menu.endGroup(null);
        list.setAdapter(menu.getAdapter());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.layout_printer_details_dialog, container, false);
        initView(root);
        // showDetails runs after initView because it writes into list. It shows the values
        // printerInfo holds at this moment, and later changes are picked up through handler.
        requestPrinterInfo();
        showDetails();
        // 监听打印机信息改变
        DzPrinterManager.piCurrChanged.register(handler);
        return root;
    }

    @Override
    public void onDestroy() {
        // Paired with the registration in onCreateView, so the manager stops delivering change
        // messages to this fragment's handler.
        super.onDestroy();
        // 取消监听打印机信息
        DzPrinterManager.piCurrChanged.unregister(handler);
    }

    public interface BackListener {
        void onBack();
    }
}
