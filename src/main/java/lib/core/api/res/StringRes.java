package lib.core.api.res;

import com.syrovia.myshop.R;

/** Resource ids of the generated R under the names the callers use. */
public final class StringRes {

    private StringRes() {
    }

    public static final int dzp_printer_state_conn_failed = R.string.dzp_printer_state_conn_failed;
    public static final int dzp_printer_state_connected = R.string.dzp_printer_state_connected;
    public static final int dzp_printer_state_connecting = R.string.dzp_printer_state_connecting;
    public static final int dzp_printer_state_disconnected = R.string.dzp_printer_state_disconnected;
    public static final int printer_not_connected = R.string.printer_not_connected;
}
