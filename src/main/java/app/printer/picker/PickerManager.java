/*
 * Holds one hosting activity in a static field between init and fini. The reference is weak, so
 * the field never keeps that activity alive, and fini drops the reference.
 */
package app.printer.picker;

import com.syrovia.view.DzActivity;

import java.lang.ref.WeakReference;

/**
 * Keeps the activity that hosts the printer picker between ShopGlobalManager's init and fini.
 */
public final class PickerManager {

    private static WeakReference<DzActivity> sActivity;

    private PickerManager() {
    }

    public static void init(DzActivity activity) {
        sActivity = new WeakReference<>(activity);
    }

    public static void fini() {
        sActivity = null;
    }
}
