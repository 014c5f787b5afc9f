/*
 * Shows the current printer's details and settings as one grouped menu list and sends setting
 * changes to the printer. refreshMenuItems rebuilds the whole list from printerInfo. Each editable
 * row calls a set* method, which shows the loading dialog and hands the value to
 * settingsController; most result callbacks then call the matching on*Set check. messageHandler
 * listens for the WhatCurrPrinterParamChanged broadcast, takes any new DzPrinterInfo from it,
 * hides the loader and rebuilds the list, while firstVisibleItem keeps the scroll position across
 * rebuilds. onCreateView creates the controller and then registers the handler, onDestroy
 * unregisters it, and onResume asks PrinterManager to refresh.
 */
package app.printer.details;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.syrovia.cloud.print.DzPrinterInfo;
import com.syrovia.cloud.print.DzPrinterManager;
import com.syrovia.common.AppContext;
import com.syrovia.common.EnumUtils;
import com.syrovia.common.PrecisionFloat;
import com.syrovia.common.StringUtils;
import com.syrovia.printer.PrinterApi;
import com.syrovia.printer.PrinterManager;
import com.syrovia.view.DialogUtils;
import com.syrovia.view.DzListView;
import com.syrovia.view.HandlerUtils;
import com.syrovia.view.LanguageFragment;
import com.syrovia.view.ResourceUtils;
import com.syrovia.view.autoScaleTextView.AutoScaleTextView;
import com.syrovia.view.ios.IOSSelectable;
import com.syrovia.view.menu.CommonValueItem;
import com.syrovia.view.menu.Menu2;
import com.syrovia.view.menu.ItemStyle;
import com.syrovia.view.menu.SeparateValueItem;
import com.syrovia.view.menu.StepperIosItem;
import com.syrovia.view.menu.SwitchIosItem;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.syrovia.view.menu.MenuAdapter;
import printer.command.PrinterCommandSender;
import ui.dialog.SingleChoiceDialog;
import ui.dialog.TextInputDialog;
import printerui.R;

public class PrinterDetailDialog extends LanguageFragment {
    /**
     * Nine auto power-off labels in fixed order: 5, 10, 15 and 30 minutes, then 1, 2, 4 and 8
     * hours, then the none label at index 8. minutesToLabel addresses them by these indices, and
     * the chooser shows them in this order. The strings are resolved once, when the class is
     * initialized.
     */
    public static final List<String> powerOffOptions = new ArrayList<String>() {{
        add(StringUtils.formatString(R.string.DzCommon_minuteOffset, 5));
        add(StringUtils.formatString(R.string.DzCommon_minuteOffset, 10));
        add(StringUtils.formatString(R.string.DzCommon_minuteOffset, 15));
        add(StringUtils.formatString(R.string.DzCommon_minuteOffset, 30));
        add(StringUtils.formatString(R.string.DzCommon_hourOffset, 1));
        add(StringUtils.formatString(R.string.DzCommon_hourOffset, 2));
        add(StringUtils.formatString(R.string.DzCommon_hourOffset, 4));
        add(StringUtils.formatString(R.string.DzCommon_hourOffset, 8));
        add(ResourceUtils.getString(R.string.DzCommon_none));
    }};

    /**
     * Keep the declared order as is: value() equals the ordinal, and buildGapTypeList and
     * getGapType work with ordinal(), indexing the GapType string array by it.
     */
    public enum GapType implements EnumUtils.IntValued {
        None(0), Hole(1), Gap(2), Black(3), Transparent(4);

        public static GapType[] all() {
            return new GapType[]{None, Hole, Gap, Black, Transparent};
        }

        private GapType(int value) {
            mValue = value;
        }

        @Override
        public int value() {
            return mValue;
        }

        private final int mValue;
    }

    public interface BackListener {
        void onBack();
    }

    /**
     * May be null; the back icon then does nothing.
     */
    public final BackListener backListener;
    /**
     * Created by the first showLoadingDialog call that finds a live activity, then reused; hidden
     * by dismissLoadingDialog.
     */
    public Dialog loadingDialog;

    public interface DebugListener {
        void onShowDebugInfo();
    }

    public final DebugListener debugListener;
    public final boolean debugMode;
    /**
     * Index of the first visible row. The scroll listener writes it, and each list rebuild
     * restores it, so a refresh keeps the user's place.
     */
    public int firstVisibleItem;
    public DzPrinterInfo printerInfo;
    /**
     * Runs on the main looper, so the list rebuild happens on the UI thread. A parameter-change
     * message without a DzPrinterInfo payload keeps the old printerInfo but still hides the loader
     * and rebuilds.
     */
    public final Handler messageHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case DzPrinterManager.WhatCurrPrinterParamChanged:
                    if (msg.obj instanceof DzPrinterInfo) {
                        printerInfo = (DzPrinterInfo) msg.obj;
                    }
                    dismissLoadingDialog();
                    refreshMenuItems();
                    return;
                default:
                    return;
            }
        }
    };
    public MenuAdapter listAdapter;
    public DzListView listView;
    public List<String> labelList;
    /**
     * Created in initController. Every set* and on*Set call goes through it, so it must exist
     * before any row is used.
     */
    public PrinterCommandSender settingsController;
    /**
     * Maps each shown gap-type label to its GapType ordinal. Only buildGapTypeList fills it, and
     * only when the shown-label setting names some types. Entries are never removed; the same
     * label is overwritten on each rebuild.
     */
    public final Map<String, Integer> gapTypeValues = new HashMap<>();

    /**
     * Maps 0 to the none label and 5, 10, 30, 60, 120, 240 and 480 to their own labels. Every
     * other count, 15 included, falls to index 2, so 45 minutes is shown as the 15-minute label.
     */
    public static String minutesToLabel(int min) {
        switch (min) {
            case 0:
                return powerOffOptions.get(8);
            case 5:
                return powerOffOptions.get(0);
            case 10:
                return powerOffOptions.get(1);
            case 30:
                return powerOffOptions.get(3);
            case 60:
                return powerOffOptions.get(4);
            case 120:
                return powerOffOptions.get(5);
            case 240:
                return powerOffOptions.get(6);
            case 480:
                return powerOffOptions.get(7);
            default:
                return powerOffOptions.get(2);
        }
    }

    /**
     * Wires the title, back icon and scroll tracking, builds the list once from the constructor's
     * printerInfo, then subscribes messageHandler to parameter changes.
     */
    private void initView(View root) {
        ((AutoScaleTextView) root.findViewById(R.id.title_view)).setText(ResourceUtils.getString(R.string.wdvc_printer_detail));
        root.findViewById(R.id.icon_back).setOnClickListener(v -> {
            if (backListener != null) {
                backListener.onBack();
            }
        });
        this.listView = root.findViewById(R.id.lv_listview);
        this.listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                PrinterDetailDialog.this.firstVisibleItem = firstVisibleItem;
            }
        });
        refreshMenuItems();
        // Paired with the unregister in onDestroy.
        DzPrinterManager.piCurrChanged.register(this.messageHandler);
    }

    /**
     * Like the other set* methods, this shows the loading dialog before sending. The dialog stays
     * up until a parameter-change broadcast arrives or the 5-second timeout in showLoadingDialog
     * fires.
     */
    public final void setAutoFeedOutAsync(boolean isAutoFeed, PrinterApi.ResultCallback callback) {
        showLoadingDialog();
        settingsController.sendMarkDetect(isAutoFeed, callback);
    }

    public final void setOpenHintVoiceAsync(boolean isOpen, PrinterApi.ResultCallback callback) {
        showLoadingDialog();
        settingsController.sendMarkReset(isOpen, callback);
    }

    /**
     * Does nothing when no dialog was created or it is already hidden, so the handler and the
     * delayed timeout can call it in either order.
     */
    public final void dismissLoadingDialog() {
        if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
            this.loadingDialog.dismiss();
        }
    }

    /**
     * Returns every label from the GapType string array. When the shown-label setting lists
     * GapType names, it returns only those labels, in the setting's order, each also recorded in
     * gapTypeValues. Each name must exactly match a GapType constant, or valueOf throws
     * IllegalArgumentException. For a setting naming Gap and Black, the result holds the array
     * entries at indices 2 and 3, mapped to 2 and 3.
     */
    public final List<String> buildGapTypeList() {
        List<String> allGapTypes = ResourceUtils.getStringList(R.array.GapType, 1);
        String[] gapTypes = StringUtils.split(ResourceUtils.getString(R.string.DzCommon_shown_label_gap_type));
        List<String> result = allGapTypes;
        if (gapTypes != null && gapTypes.length > 0) {
            result = new ArrayList();
            for (String gapType : gapTypes) {
                if (!StringUtils.isEmpty(gapType)) {
                    GapType key = GapType.valueOf(gapType);
                    String s = allGapTypes.get(key.ordinal());
                    result.add(s);
                    gapTypeValues.put(s, key.ordinal());
                }
            }
        }
        return result;
    }

    /**
     * Turns a power-off label back into minutes. A label containing the minute word yields its
     * first space-separated token as a number. One containing the hour word yields that number
     * times 60, the none label yields 0, and empty or unknown text yields 15. An hour label
     * starting with "2 " gives 120. Minute and hour labels must start with a number and a space,
     * or Integer.parseInt throws NumberFormatException.
     */
    public final int parseTimeToMinutes(String text) {
        if (StringUtils.isEmpty(text)) {
            return 15;
        }
        if (StringUtils.contains(text, ResourceUtils.getString(R.string.DzCommon_minute))) {
            return Integer.parseInt(text.split(" ")[0]);
        }
        if (StringUtils.contains(text, ResourceUtils.getString(R.string.DzCommon_hour))) {
            return Integer.parseInt(text.split(" ")[0]) * 60;
        }
        if (StringUtils.isEqual(ResourceUtils.getString(R.string.DzCommon_none), text)) {
            return 0;
        }
        return 15;
    }

    /** Moves the value one step away from {@code invalid}, aligns it to {@code step} and clamps it to [min, max]. */
    public final int snapToStep(int value, int invalid, int min, int max, int step) {
        int adjustedValue = value;
        // Below invalid the value moves up one step. Above it, the value moves down by 1, or by a
        // full step when it is zero or negative. Exactly invalid becomes 0. With step 2, invalid
        // 5, min 0 and max 20: 7 becomes 6 and stays 6, while 3 becomes 5 and truncates to 4.
        if (adjustedValue < invalid) {
            adjustedValue += step;
        } else if (adjustedValue > invalid) {
            adjustedValue = adjustedValue <= 0 ? value - step : value - 1;
        } else {
            adjustedValue = 0;
        }
        // Integer division truncates toward zero, so negative values align upward before the min
        // clamp; -3 with step 2 gives -2.
        int stepValue = (adjustedValue / step) * step;
        if (stepValue < min) {
            stepValue = min;
        }
        return stepValue > max ? max : stepValue;
    }

    /**
     * Called from onCreateView before initView.
     */
    public void initController() {
        this.settingsController = new PrinterCommandSender();
    }

    /**
     * Each on*Set runs after its matching setting write, from that write's result callback, and
     * triggers one settingsController check.
     */
    public final void onAutoFeedOutSet() {
        settingsController.checkMarkState();
    }

    public final void onPowerOffSet() {
        settingsController.checkHeadState();
    }

    /**
     * Called from GapLengthCallback for every task event of a gap-length write.
     */
    public final void onGapLengthSet() {
        settingsController.checkEndState();
    }

    public final void onGapTypeSet() {
        settingsController.checkBlackMarkState();
    }

    public final void onPrintDarknessSet() {
        settingsController.checkCutState();
    }

    public final void onPrintSpeedSet() {
        settingsController.checkDeleteState();
    }

    public final void onHintVoiceSet() {
        settingsController.checkLabelMark();
    }

    /**
     * Asks the shared PrinterManager to refresh; called on every resume.
     */
    public final void refreshPrinterState() {
        PrinterManager.getInstance().refresh();
    }

    /**
     * Minutes come from parseTimeToMinutes, with 0 standing for the none option.
     */
    public final void setPowerOff(int mins, PrinterApi.ResultCallback callback) {
        showLoadingDialog();
        settingsController.sendHeadPosition(mins, callback);
    }

    /**
     * gapLength is in hundredths of a millimetre, already clamped and rounded by GapLengthItem,
     * for example 1250 for 12.5 mm.
     */
    public final void setGapLength(int gapLength, PrinterApi.ResultCallback callback) {
        showLoadingDialog();
        settingsController.sendEndPosition(gapLength, callback);
    }

    /**
     * gapType is the adjusted selection value from the gap-type row, not a GapType ordinal.
     */
    public final void setGapType(int gapType, PrinterApi.ResultCallback callback) {
        showLoadingDialog();
        settingsController.sendBlackMarkPosition(gapType, callback);
    }

    /**
     * Receives one less than the chosen darknessList entry.
     */
    public final void setPrintDarkness(int darkness, PrinterApi.ResultCallback callback) {
        showLoadingDialog();
        settingsController.sendCutPosition(darkness, callback);
    }

    /**
     * Receives one less than the chosen supportSpeedList entry.
     */
    public final void setPrintSpeed(int speed, PrinterApi.ResultCallback callback) {
        showLoadingDialog();
        settingsController.sendDividePosition(speed, callback);
    }

    /**
     * Needs a current, non-finishing activity; otherwise nothing is shown, though the calling set*
     * method still sends. Only a hidden dialog is shown, so repeated calls while it is up post no
     * extra timeout.
     */
    public final void showLoadingDialog() {
        final Activity activity = AppContext.getCurrentActivity();
        if (activity == null) {
            return;
        }
        if (activity.isFinishing()) {
            return;
        }

        if (this.loadingDialog == null) {
            this.loadingDialog = DialogUtils.createLoadingDialog(activity, "");
        }
        if (this.loadingDialog != null && !this.loadingDialog.isShowing()) {
            this.loadingDialog.show();
            // dismiss anyway if no update arrives in time
            HandlerUtils.getMainHandler().postDelayed(() -> dismissLoadingDialog(), 5000L);
        }
    }

    /**
     * Builds a fresh menu from printerInfo and swaps in a new adapter on every call. With no
     * printerInfo it returns and leaves the current list. Groups, in order: nickname; identity and
     * print width; settings; manufacturer and hardware readings; then the debug row when debugMode
     * is set.
     */
    public void refreshMenuItems() {
        if (printerInfo == null) {
            return;
        }
        Menu2 menu = new Menu2(ItemStyle.RoundedRectangle);
        menu.beginGroup(null);
        // Falls back to the device name when no nickname is stored for it.
        String deviceNickName = (String) AppContext.deviceNickNames.get(printerInfo.mDeviceName, printerInfo.mDeviceName);
        final CommonValueItem nickNameItem = new CommonValueItem(null, R.string.DzCommon_nick_name, deviceNickName, true) {
            // Stores empty input as an empty string under the device name, then broadcasts a
            // parameter change; that reaches messageHandler and rebuilds this list. Any exception
            // is printed and swallowed.
            public final void applyNickName(String nickName) {
                try {
                    if (StringUtils.isEmpty(nickName)) {
                        nickName = "";
                    }
                    setValue(nickName);
                    AppContext.deviceNickNames.put(printerInfo.mDeviceName, nickName);
                    DzPrinterManager.piCurrChanged.broadcast(DzPrinterManager.WhatCurrPrinterParamChanged);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onClick(View v) {
                // The input opens prefilled with the row's current value.
                new TextInputDialog(ResourceUtils.getString(R.string.DzCommon_nick_name), null, (String) value, false,  this::applyNickName).show(getChildFragmentManager(), "InputDialog");
            }
        };
        menu.add(nickNameItem);
        menu.endGroup(null);
        menu.beginGroup(null);

        menu.add(new CommonValueItem(null, R.string.wdvc_printer_device_name, printerInfo.mDeviceName, false));
        menu.add(new CommonValueItem(null, R.string.wdvc_printer_device_dpi, printerInfo.mPrinterDPI + " DPI", false));
        int printWidth = printerInfo.mPrintWidth;
        // Millimetres are pixels divided by dots per millimetre: 384 px at 203 DPI is 384 / 7.99,
        // about 48.05, shown as 48 mm.
        menu.add(new CommonValueItem(null, R.string.wdvc_printer_print_width, printerInfo.mPrintWidth + "px, " + Math.round(printWidth / (printerInfo.mPrinterDPI / 25.4d)) + " mm", false));

        // VIP mode adds read-only rows for mPaperWidth and getPrinterLocateArea().
        if (AppContext.isVipMode()) {
            menu.add(new CommonValueItem(null, "出纸宽度（vip）", printerInfo.mPaperWidth+" mm", false));
            menu.add(new CommonValueItem(null, "销售区域（vip）", printerInfo.getPrinterLocateArea(), false));

        }

        menu.endGroup(null);
        menu.beginGroup(null);

        final List<Integer> darknessList = printerInfo.getSupportDarknessList();
        int itemCount = darknessList.size();


        // darknessList entries are one higher than printerInfo.mPrintDarkness, so the lookup adds
        // 1 and the write subtracts 1. A darkness missing from the list gives indexOf -1, raised
        // to 0, while the stepper itself runs from 1 to itemCount - 1. With list [1, 2, 3, 4, 5]
        // and mPrintDarkness 2, the search for 3 selects index 2.
        int selectedItemIndex = Math.max(0, darknessList.indexOf(printerInfo.mPrintDarkness + 1));
        final int maxValue=itemCount-1;
        menu.add(new StepperIosItem(null, R.string.wdvc_print_printDarkness, selectedItemIndex, 1, maxValue, false) {
            @Override
            public Object getValueText() {
                String[] darknessArray = ResourceUtils.getResources().getStringArray(R.array.PrintDarkness);
                // this.value is the stepper index. Its list entry then indexes the PrintDarkness
                // string array, falling back to entry 1 when outside the array.
                int value = darknessList.get(this.value);
                if (value < 0 || value >= darknessArray.length) {
                    return darknessArray[1];
                }
                return darknessArray[value];
            }

            @Override
            public void onValueChanged(View v, int oldValue, int newValue) {
                // The new index is held to [1, maxValue] before the lookup; choosing index 2 of
                // [1, 2, 3, 4, 5] sends 3 - 1 = 2.
                int cappedIndex = Math.min(newValue, maxValue);
                int stepIndex = Math.max(cappedIndex, 1);
                int darknessValue = darknessList.get(stepIndex);
                setPrintDarkness(darknessValue - 1, new PrinterApi.ResultCallback() {

                    @Override
                    public void onEvent(PrinterApi.TaskEvent action, Object obj) {
                        // Only a successful write triggers the darkness check; the other rows run
                        // their check for any event.
                        if (action == PrinterApi.TaskEvent.Success) {
                            onPrintDarknessSet();
                        }
                    }
                });
            }
        });

        final List<Integer> supportSpeedList = printerInfo.getSupportSpeedList();
        itemCount = supportSpeedList.size();
        // Same one-higher convention and index handling as darkness.
        int selectedSpeedIndex = Math.max(0, supportSpeedList.indexOf(printerInfo.mPrintSpeed + 1));
        final int maxSpeedIndex = itemCount - 1;
        menu.add(new StepperIosItem(null, R.string.wdvc_print_print_speed, selectedSpeedIndex, 1, maxSpeedIndex, false) {
            @Override
            public Object getValueText() {
                String[] speedArray = ResourceUtils.getResources().getStringArray(R.array.PrintSpeed);
                int value = supportSpeedList.get(this.value);
                if (value < 0 || value >= speedArray.length) {
                    return speedArray[1];
                }
                return speedArray[value];
            }

            @Override
            public void onValueChanged(View v, int oldValue, int newValue) {
                int cappedIndex = Math.min(newValue, maxSpeedIndex);
                int stepIndex = Math.max(cappedIndex, 1);
                int speedValue = supportSpeedList.get(stepIndex);
                setPrintSpeed(speedValue - 1, new PrinterApi.ResultCallback() {

                    @Override
                    public void onEvent(PrinterApi.TaskEvent action, Object obj) {
                        // Runs the check whatever the event, failure included.
                        onPrintSpeedSet();
                    }
                });
            }
        });
        List<String> gapTypeList = buildGapTypeList();
        // Gives -1 when getGapType finds no label for the printer's type, for example when
        // gapTypeValues is empty because the full list is shown.
        int selectedGapTypeIndex = gapTypeList.indexOf(getGapType());
        List<Integer> disableItemList = new ArrayList<>();
        String gapTypes = printerInfo.mSupportedGapTypes;
        // disable the gap types the printer does not support
        for (int i = 0; i < gapTypeList.size(); i++) {
            Integer val;
            String shownItem = gapTypeList.get(i);
            // A row is disabled when its label has a recorded ordinal whose decimal text does not
            // occur in mSupportedGapTypes; with "123", the Transparent label (4) is disabled. This
            // is a substring test, and labels without a recorded ordinal are never disabled.
            if (!StringUtils.isEmpty(shownItem) && gapTypeValues.containsKey(shownItem) && (val = gapTypeValues.get(shownItem)) != null && !StringUtils.contains(gapTypes, "" + val)) {
                disableItemList.add(i);
            }
        }
        menu.add(new SeparateValueItem(null, R.string.wdvc_label_gaptype, selectedGapTypeIndex, gapTypeList, disableItemList) {
            @Override
            public void onSelectionChanged(View view, int oldSel, int newSel, IOSSelectable.UIAction action) {
                if (oldSel != newSel) {
                    // every selection after the first one is sent one higher
                    int gapTypeValue = newSel;
                    // Selection 0 sends 0, 1 sends 2 and 2 sends 3. The value follows the row's
                    // position in gapTypeList, not gapTypeValues.
                    if (gapTypeValue > 0) {
                        gapTypeValue++;
                    }
                    setGapType(gapTypeValue, new PrinterApi.ResultCallback() {

                        @Override
                        public void onEvent(PrinterApi.TaskEvent action2, Object obj) {
                            onGapTypeSet();
                        }
                    });
                    // The row shows the new choice at once, before the printer answers; the next
                    // rebuild from a broadcast replaces it.
                    setSelectedIndex(newSel);
                }
            }
        });

        // The gap-length row is shown only when mGapType is non-zero, which is GapType.None's
        // value.
        if (printerInfo.mGapType != 0) {
            // gap length is kept in 0.01 mm, rounded to a multiple of 0.5 mm
            double len = (((printerInfo.mGapLength + 25) / 50) * 50) * 0.01d;
            // len is both the displayed value and the prefill GapLengthItem offers in its input
            // dialog.
            String length = PrecisionFloat.formatDouble(len, 2) + ResourceUtils.getString(R.string.str_mm);
            menu.add(new GapLengthItem(this, null, R.string.wdvc_label_gaplength, length, true, len));
        }

        // Shown only when printerInfo.shownAutoOutPage() is true. The switch writes straight away,
        // and the callback runs onAutoFeedOutSet for any event.
        if (printerInfo.shownAutoOutPage()) {
            menu.add(new SwitchIosItem(null, R.string.wdvc_printer_auto_feed_out, printerInfo.mAutoOutPage) {
                @Override
                public void onSwitchChanged(View v, boolean newSel, IOSSelectable.UIAction action) {
                    setAutoFeedOutAsync(newSel, new PrinterApi.ResultCallback() {

                        @Override
                        public void onEvent(PrinterApi.TaskEvent action2, Object obj) {
                            onAutoFeedOutSet();
                        }
                    });
                }
            });
        }

        // Same pattern as auto feed-out, gated by shownOpenHintVoice().
        if (printerInfo.shownOpenHintVoice()) {
            menu.add(new SwitchIosItem(null, R.string.wdvc_printer_open_voice, printerInfo.mOpenHintVoice) {
                @Override
                public void onSwitchChanged(View v, boolean newSel, IOSSelectable.UIAction action) {
                    setOpenHintVoiceAsync(newSel, new PrinterApi.ResultCallback() {

                        @Override
                        public void onEvent(PrinterApi.TaskEvent action2, Object obj) {
                            onHintVoiceSet();
                        }
                    });
                }
            });
        }

        final String powerOffLabel = minutesToLabel(printerInfo.mAutoPowerOffMins);
        menu.add(new CommonValueItem(null, R.string.wdvc_printer_auto_power_off, powerOffLabel, true) {
            @Override
            public void onClick(View v) {
                // minutesToLabel always returns an entry of powerOffOptions, so the current label
                // is found in the list.
                int selectedIndex = powerOffOptions.indexOf(powerOffLabel);
                new SingleChoiceDialog(ResourceUtils.getString(R.string.wdvc_printer_auto_power_off), selectedIndex, powerOffOptions, new SingleChoiceDialog.ChoiceListener() {

                    @Override
                    public void onChoiceSelected(int index) {
                        // The chosen label is turned back into minutes; the 30-minute label at
                        // index 3 gives 30 when its text starts with "30 ".
                        setPowerOff(parseTimeToMinutes(powerOffOptions.get(index)), new PrinterApi.ResultCallback() {

                            @Override
                            public void onEvent(PrinterApi.TaskEvent action, Object obj) {
                                onPowerOffSet();
                            }
                        });
                        // onPowerOffSet runs right after sending, and again when the write's
                        // callback fires.
                        onPowerOffSet();
                    }
                }).show(getChildFragmentManager(), "WheelViewDialog");
            }
        });
        menu.endGroup(null);
        menu.beginGroup(null);
        String text = "";
        String manufacturer = printerInfo.manufacturer;
        if (!StringUtils.isEmpty(manufacturer)) {
            String[] names = StringUtils.split(manufacturer);
            if (names != null) {
                // zh and tc take the first name. Other languages take the second when there are
                // two or more, else the first. For two names, Chinese shows names[0] and English
                // shows names[1].
                if (StringUtils.isEqual("zh", AppContext.currentLanguage.langID) || StringUtils.isEqual("tc", AppContext.currentLanguage.langID)) {
                    if (names.length > 0) {
                        text = names[0];
                    }
                } else if (names.length > 1) {
                    text = names[1];
                } else if (names.length > 0) {
                    text = names[0];
                }
            }
        }
        menu.add(new CommonValueItem(null, R.string.wdvc_printer_manufacturer, text, false));
        menu.add(new CommonValueItem(null, R.string.wdvc_printer_device_type, printerInfo.getShownDeviceType(), false));
        menu.add(new CommonValueItem(null, R.string.wdvc_printer_device_address, printerInfo.mDeviceAddress, false));
        menu.add(new CommonValueItem(null, R.string.wdvc_printer_software_version, printerInfo.mSoftwareVersion, false));
        menu.add(new CommonValueItem(null, R.string.wdvc_printer_hardware_version, printerInfo.mHardwareVersion, false));
        // Head temperature is shown with one decimal place, battery voltage with two.
        menu.add(new CommonValueItem(null, R.string.wdvc_printer_temperature,(new DecimalFormat("0.0")).format(printerInfo.mPrinterHeadtemp)+" \u00B0C", false));
        menu.add(new CommonValueItem(null, R.string.wdvc_printer_battery_voltage, PrecisionFloat.formatDouble(printerInfo.mBatteryVoltage, 2) + " V", false));
        menu.endGroup(null);
        // The debug row appears only in debugMode and forwards clicks to debugListener when one is
        // set.
        if (debugMode) {
            menu.beginGroup(null);
            menu.add(new CommonValueItem(null, "调试信息（1级作弊）",null,false) {
                @Override
                public void onClick(View v) {
                    if (debugListener != null) {
                        debugListener.onShowDebugInfo();
                    }
                }
            });
            menu.endGroup(null);
        }
        this.listView.setAdapter(menu.createAdapter());
        // Returns to the row recorded by the scroll listener after the adapter swap.
        this.listView.setSelection(this.firstVisibleItem);

    }

    /**
     * Reverse lookup in gapTypeValues: returns the label whose ordinal equals
     * printerInfo.mGapType, or null when none does. It always returns null while the map is empty.
     */
    public final String getGapType() {
        int type = printerInfo.mGapType;
        if (gapTypeValues.containsValue(type)) {
            for (Map.Entry<String, Integer> entry : gapTypeValues.entrySet()) {
                String key = entry.getKey();
                if (entry.getValue() == type) {
                    return key;
                }
            }
            return null;
        }
        return null;
    }



    /**
     * printerInfo may be null; the list then stays empty until a broadcast carries one. The
     * listeners may be null too.
     */
    public PrinterDetailDialog(DzPrinterInfo printerInfo, boolean debugMode, BackListener backListener, DebugListener debugListener) {
        this.debugMode = debugMode;
        this.printerInfo = printerInfo;
        this.backListener = backListener;
        this.debugListener = debugListener;
    }

    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The controller is created before initView builds rows whose actions use it.
        View root = inflater.inflate(R.layout.layout_printer_details_dialog, container, false);
        initController();
        initView(root);
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the handler registered in initView so broadcasts stop reaching this fragment.
        DzPrinterManager.piCurrChanged.unregister(this.messageHandler);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Asks PrinterManager to refresh each time the fragment resumes.
        refreshPrinterState();
    }

    @Override
    public void refreshContentWidthLanguage() {
    }

}
