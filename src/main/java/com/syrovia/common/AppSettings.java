package com.syrovia.common;

/** Named settings stores. */
public class AppSettings {
    /** The names shown for printers, keyed by device name (the user's nick names). */
    public static final SettingsStore shownDeviceNames = AppContext.deviceNickNames;
}
