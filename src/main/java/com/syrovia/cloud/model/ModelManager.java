/*
 * Maps printer serial numbers to factory IDs in memory. onLoginChanged writes an entry from each
 * successful login for whichever printer LoginManager reports as connected, and the static
 * getPrinterFactoryID reads it. The map is static and locked on its own monitor, so the writer and
 * the readers can run on different threads. Entries last only as long as the process.
 */
package com.syrovia.cloud.model;

import android.text.TextUtils;

import com.syrovia.cloud.login.Login;
import com.syrovia.cloud.login.LoginManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps which cloud factory a printer (by serial number) was last used with: each successful
 * login records the factory of the printer connected at that moment.
 */
public class ModelManager {
    public static final ModelManager sModelManager = new ModelManager();

    private static final Map<String, String> sPrinterFactories = new HashMap<>();

    public void onLoginChanged(Login.LoginResult result) {
        // Failed logins, logins without a factory and moments with no connected printer leave the
        // map untouched. A later login with the same printer overwrites its entry.
        if (result == null || !result.isSuccessLogin() || TextUtils.isEmpty(result.factoryID)) return;
        String serialNo = LoginManager.getPrinterSerialNo();
        if (TextUtils.isEmpty(serialNo)) return;
        synchronized (sPrinterFactories) {
            sPrinterFactories.put(serialNo, result.factoryID);
        }
    }

    /** The factory ID recorded for this printer serial number, or null. */
    public static String getPrinterFactoryID(String serialNo) {
        if (TextUtils.isEmpty(serialNo)) return null;
        synchronized (sPrinterFactories) {
            return sPrinterFactories.get(serialNo);
        }
    }
}
