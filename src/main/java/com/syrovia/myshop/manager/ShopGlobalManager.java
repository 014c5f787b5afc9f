/*
 * Application-wide setup and teardown for the shop app, exposed as one shared INSTANCE. init
 * starts the login, font, label, picker and printer managers with the activity, sets the default
 * label density from the screen and hooks up printer-change handling; fini shuts those managers
 * down, plus OperationalControl, before GlobalManager's own teardown. Label-name questions are
 * answered from LabelsManager's local label set.
 */
package com.syrovia.myshop.manager;

import android.util.DisplayMetrics;

import app.label.LabelParams;
import app.printer.picker.PickerManager;

import com.syrovia.cloud.GlobalManager;
import com.syrovia.cloud.font.FontManager;
import com.syrovia.cloud.label.LabelsManager;
import com.syrovia.cloud.login.LoginManager;
import com.syrovia.cloud.operational.OperationalControl;
import com.syrovia.cloud.print.DzPrinterManager;
import com.syrovia.editor.label.control.LabelControl;
import com.syrovia.view.DzActivity;

public class ShopGlobalManager extends GlobalManager {
    public static final ShopGlobalManager INSTANCE = new ShopGlobalManager();

    @Override
    public void init(DzActivity activity) {
        LoginManager.init(activity);
        FontManager.init(activity);
        //初始化标签模板工具类
        LabelsManager.init(activity);
        PickerManager.init(activity);
        DzPrinterManager.init(activity, sPrivatePath);
        // set density of default label parameters.
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        LabelParams.defaultParams.setDensity(dm.density);

        // register printer changed handler and refresh current printer.
        registerPrinterChangedHandler(mPrinterManagerHandler);
        // Refreshes the current printer once right away instead of waiting for the first change
        // event.
        updateCurrPrinter();
    }

    @Override
    public void fini() {
        OperationalControl.fini();
        LoginManager.fini();
        FontManager.fini();
        LabelsManager.fini();
        PickerManager.fini();
        DzPrinterManager.fini();
        // Runs last, after every manager this class started has been shut down.
        super.fini();
    }

    @Override
    public String getFirstUnusedName(LabelControl sender) {
        return LabelsManager.sLocalLabels.getFirstUnusedName();
    }

    @Override
    public boolean isLabelNameUsed(LabelControl sender, String name) {
        return LabelsManager.sLocalLabels.isLabelNameUsed(name);
    }
}
