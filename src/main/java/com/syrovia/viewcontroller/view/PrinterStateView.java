/*
 * Shows the current printer as a rounded colored badge holding a state icon and the device name.
 * updateState reads the connection state and current printer from DzPrinterManager. It then either
 * shows a red not-connected badge or passes the trimmed name and a fault flag to updateConnected,
 * which picks icon and color from charging and power level. While attached, two handlers call
 * updateState: one on DzPrinterManager.piCurrChanged for codes 11 to 13, one on
 * AppContext.eventHandlers for code 4. Both are created on attach and unregistered and cleared on
 * detach.
 */
package com.syrovia.viewcontroller.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.syrovia.cloud.print.DzPrinterInfo;
import com.syrovia.cloud.print.DzPrinterManager;
import com.syrovia.common.AppContext;
import com.syrovia.common.DrawableUtils;
import com.syrovia.common.ImageUtils;
import com.syrovia.common.StringUtils;
import com.syrovia.common.ViewUtils;
import com.syrovia.printer.PrinterApi;
import com.syrovia.view.HandlerUtils;
import com.syrovia.view.ResourceUtils;
import com.syrovia.view.autoScaleTextView.AutoScaleTextView;

import com.syrovia.myshop.R;

public class PrinterStateView
        extends LinearLayout {

    /**
     * Non-null only between attach and detach, while registered with
     * DzPrinterManager.piCurrChanged.
     */
    public Handler currChangedHandler;

    /**
     * Non-null only between attach and detach, while registered with AppContext.eventHandlers.
     */
    public Handler eventHandler;

    public AutoScaleTextView nameView;

    public ImageView stateIcon;

    /**
     * Root of the inflated layout; its background carries the red, orange or green state color.
     */
    public LinearLayout layout;

    public PrinterStateView(Context context) {
        this(context, null);
    }

    /**
     * 创建绿色背景
     *
     * @return 返回创建好的绿色色块
     */
    public final GradientDrawable createGreenBackground() {
        // Each of the three background factories builds a new drawable per call with the same
        // cornerRadius, differing only in color.
        return DrawableUtils.createFlaggedRoundedRect(ResourceUtils.getColor(R.color.DZ_GREEN_COLOR),
                true, true, cornerRadius);
    }

    /**
     * 创建橙色背景
     *
     * @return 返回创建好的橙色色块
     */
    public final GradientDrawable createOrangeBackground() {
        return DrawableUtils.createFlaggedRoundedRect(ResourceUtils.getColor(R.color.DZ_ORANGE_COLOR),
                true, true, cornerRadius);
    }

    /**
     * 创建红色背景
     *
     * @return 返回创建好的红色色块
     */
    public final GradientDrawable createRedBackground() {
        return DrawableUtils.createFlaggedRoundedRect(ResourceUtils.getColor(R.color.DZ_RED_COLOR),
                true, true, cornerRadius);
    }

    /**
     * Eight density-independent pixels in pixels, e.g. 16 at density 2.0; set in the constructor
     * before any background can be built.
     */
    public final int cornerRadius;

    public PrinterStateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        cornerRadius = (int) (ViewUtils.getDensity(context) * 8.0f);

        initView(context);

        // Each attach creates new handlers and each detach unregisters them, so re-attaching the
        // view leaves one registration per list.
        addOnAttachStateChangeListener(new OnAttachStateChangeListener() {

            @Override
            public void onViewAttachedToWindow(View v) {
                // Shows the current state at once rather than waiting for the first message.
                refreshView(PrinterStateView.this);
                currChangedHandler = HandlerUtils.createLooperHandler(new Handler.Callback() {

                    @Override
                    public boolean handleMessage(Message msg) {
                        // Codes 11, 12 and 13 refresh and others are ignored; returning true stops
                        // the Handler from running its own handleMessage.
                        switch (msg.what) {
                            case 11:
                            case 12:
                            case 13:
                                refreshView(PrinterStateView.this);
                                break;
                        }
                        return true;
                    }
                });

                eventHandler = HandlerUtils.createLooperHandler(new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        // Only code 4 refreshes; returning false, unlike the other callback, also
                        // passes the message on to the Handler's own handleMessage.
                        switch (msg.what) {
                            case 4:
                                refreshView(PrinterStateView.this);
                                break;
                        }
                        return false;
                    }
                });

                DzPrinterManager.piCurrChanged.addHandler(currChangedHandler);
                AppContext.eventHandlers.addHandler(eventHandler);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // Each handler is removed from its own list and nulled separately, so one being
                // null does not skip the other.
                if (getCurrChangedHandler(PrinterStateView.this) != null) {
                    DzPrinterManager.piCurrChanged.removeHandler(currChangedHandler);
                    currChangedHandler = null;
                }
                if (eventHandler != null) {
                    AppContext.eventHandlers.removeHandler(eventHandler);
                    eventHandler = null;
                }
            }
        });
    }

    /**
     * Static wrapper used by the listener and callbacks; same as calling updateState.
     */
    public static void refreshView(PrinterStateView obj) {
        obj.updateState();
    }

    public static Handler getCurrChangedHandler(PrinterStateView obj) {
        return obj.currChangedHandler;
    }

    public static Handler setCurrChangedHandler(PrinterStateView obj, Handler handler) {
        obj.currChangedHandler = handler;
        return handler;
    }

    public static Handler getEventHandler(PrinterStateView obj) {
        return obj.eventHandler;
    }

    public static Handler setEventHandler(PrinterStateView obj, Handler handler) {
        obj.eventHandler = handler;
        return handler;
    }

    public PrinterStateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public final void initView(Context context) {
        setOrientation(HORIZONTAL);
        // Inflates into this view itself with attachToRoot true, so the three views below are
        // found among this view's children.
        LayoutInflater.from(context).inflate(R.layout.layout_printer_state, this, true);
        layout = findViewById(R.id.layout_printer_state);
        nameView = findViewById(R.id.printer_name_view);
        stateIcon = findViewById(R.id.state_icon_view);
    }

    /**
     * 显示已连接打印机信息
     *
     * @param info   打印机信息，为null时不做任何处理
     * @param name   打印机名称
     * @param normal 打印机状态正常时为true，为false时显示橙色背景
     */
    public final void updateConnected(DzPrinterInfo info, String name, boolean normal) {
        if (info == null) {
            return;
        }

        int percent = info.getPowerPercentCount();
        nameView.setText(name);
        // A charging printer gets view_horizontal_padding as the name's right inset, otherwise
        // view_horizontal_padding2; the other insets are kept.
        nameView.setPadding(nameView.getPaddingLeft(), nameView.getPaddingTop(),
                (int) (info.isCharging() ? ResourceUtils.getDimension(R.dimen.view_horizontal_padding) : ResourceUtils.getDimension(R.dimen.view_horizontal_padding2)),
                nameView.getPaddingBottom());

        Drawable icon;
        GradientDrawable drawable;
        float density = ViewUtils.getDensity(AppContext.getContext());
        // Charging takes priority over the power level: the charging icon on green with 6dp
        // padding on all sides, e.g. 12 px at density 2.0.
        if (info.isCharging()) {
            icon = ImageUtils.tintDrawable(ResourceUtils.getDrawable(R.drawable.printer_charging),
                    ResourceUtils.getColor(R.color.DZ_WHITE_COLOR));
            drawable = createGreenBackground();
            int padding = (int) (6 * density);
            stateIcon.setPadding(padding, padding, padding, padding);
        } else {
            // Levels 2 to 4 show green with their own icon; 1 shows red with its icon, and 0 or
            // any other value, negative or above 4, shows red with the level-0 icon.
            switch (percent) {
                case 0:
                default:
                    icon = ImageUtils.tintDrawable(ResourceUtils.getDrawable(R.drawable.printer_power_0),
                            ResourceUtils.getColor(R.color.DZ_WHITE_COLOR));
                    drawable = createRedBackground();
                    break;
                case 1:
                    icon = ImageUtils.tintDrawable(ResourceUtils.getDrawable(R.drawable.printer_power_1),
                            ResourceUtils.getColor(R.color.DZ_WHITE_COLOR));
                    drawable = createRedBackground();
                    break;
                case 2:
                    icon = ImageUtils.tintDrawable(ResourceUtils.getDrawable(R.drawable.printer_power_2),
                            ResourceUtils.getColor(R.color.DZ_WHITE_COLOR));
                    drawable = createGreenBackground();
                    break;
                case 3:
                    icon = ImageUtils.tintDrawable(ResourceUtils.getDrawable(R.drawable.printer_power_3),
                            ResourceUtils.getColor(R.color.DZ_WHITE_COLOR));
                    drawable = createGreenBackground();
                    break;
                case 4:
                    icon = ImageUtils.tintDrawable(ResourceUtils.getDrawable(R.drawable.printer_power_4),
                            ResourceUtils.getColor(R.color.DZ_WHITE_COLOR));
                    drawable = createGreenBackground();
                    break;
            }
            // Battery icons get only a 4dp right inset, replacing padding left by an earlier
            // charging state.
            stateIcon.setPadding(0, 0, (int) (density * 4), 0);
        }

        // A fault overrides the charge color with orange, while the icon still shows charging or
        // the level.
        if (!normal) {
            drawable = createOrangeBackground();
        }

        layout.setBackground(drawable);
        stateIcon.setImageDrawable(icon);
    }

    /**
     * 显示未连接打印机信息
     */
    public final void showNotConnected(String name) {
        // Red background, not-connected icon with 6dp vertical and no horizontal padding, and the
        // wider view_horizontal_padding as the name's right inset.
        layout.setBackground(createRedBackground());
        nameView.setText(name);
        nameView.setPadding(nameView.getPaddingLeft(), nameView.getPaddingTop(),
                (int) ResourceUtils.getDimension(R.dimen.view_horizontal_padding),
                nameView.getPaddingBottom());
        Drawable icon = ImageUtils.tintDrawable(ResourceUtils.getDrawable(R.drawable.printer_not_connect),
                ResourceUtils.getColor(R.color.DZ_WHITE_COLOR));
        float density = ViewUtils.getDensity(AppContext.getContext());
        stateIcon.setPadding(0, (int) (6 * density), 0, (int) (6 * density));
        stateIcon.setImageDrawable(icon);
    }

    /**
     * Public entry point for callers outside the view; does the same as updateState.
     */
    public void refresh() {
        updateState();
    }

    public final void updateState() {
        DzPrinterInfo info;
        PrinterApi.ConnectionState state = DzPrinterManager.getCurrPrinterState();

        // Connecting and Disconnected both show not connected; any other state goes on to read the
        // current printer, which may still be null.
        if (state == PrinterApi.ConnectionState.Connecting
                || state == PrinterApi.ConnectionState.Disconnected) {
            showNotConnected(ResourceUtils.getString(R.string.wdvc_printer_state_not_connected));
            return;
        }

        info = DzPrinterManager.getCurrPrinter();
        if (null == info) {
            showNotConnected(ResourceUtils.getString(R.string.wdvc_printer_state_not_connected));
            return;
        }

        // An mPrinterStatus of 0 means normal; any other value turns the badge orange in
        // updateConnected.
        boolean normal = info.mPrinterStatus == 0;
        String name = info.getShownDeviceName();
        // Keeps the part before the last '-', e.g. "P1-ABC-1234" becomes "P1-ABC"; names without
        // '-' are kept whole.
        if (StringUtils.contains(name, "-")) {
            name = StringUtils.substring(name, 0, name.lastIndexOf("-"));
        }
        updateConnected(info, name, normal);
    }
}
