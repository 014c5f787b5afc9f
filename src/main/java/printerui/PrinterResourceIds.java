package printerui;

import com.syrovia.myshop.R;

/** Resource ids of the generated R under the names the callers use. */
public final class PrinterResourceIds {

    private PrinterResourceIds() {
    }

    public static final class ColorIds {
        private ColorIds() {
        }

        public static final int DZ_GREEN_COLOR = R.color.DZ_GREEN_COLOR;
        public static final int DZ_ORANGE_COLOR = R.color.DZ_ORANGE_COLOR;
        public static final int DZ_RED_COLOR = R.color.DZ_RED_COLOR;
        public static final int MY_GRAY_COLOR = R.color.MY_GRAY_COLOR;
        public static final int battery_red = R.color.battery_red;
    }

    public static final class DrawableIds {
        private DrawableIds() {
        }

        public static final int printer_rssi_0 = R.drawable.printer_rssi_0;
        public static final int printer_rssi_1 = R.drawable.printer_rssi_1;
        public static final int printer_rssi_2 = R.drawable.printer_rssi_2;
        public static final int printer_rssi_3 = R.drawable.printer_rssi_3;
        public static final int printer_rssi_4 = R.drawable.printer_rssi_4;
        public static final int printer_rssi_5 = R.drawable.printer_rssi_5;
    }

    public static final class Id {
        private Id() {
        }

        public static final int battery_charging = R.id.battery_charging;
        public static final int battery_not_charging = R.id.battery_not_charging;
        public static final int btn_disconnect_view = R.id.btn_disconnect_view;
        public static final int btn_more_view = R.id.btn_more_view;
        public static final int btn_printer_light = R.id.btn_printer_light;
        public static final int img_item_printer_rssi = R.id.img_item_printer_rssi;
        public static final int more_information_line = R.id.more_information_line;
        public static final int printer_name_view = R.id.printer_name_view;
        public static final int printer_power_left_view1 = R.id.printer_power_left_view1;
        public static final int printer_power_left_view2 = R.id.printer_power_left_view2;
        public static final int printer_power_left_view3 = R.id.printer_power_left_view3;
        public static final int printer_power_left_view4 = R.id.printer_power_left_view4;
        public static final int printer_power_right_view = R.id.printer_power_right_view;
        public static final int printer_status_view = R.id.printer_status_view;
        public static final int tr_item_connect_time = R.id.tr_item_connect_time;
        public static final int tr_item_printer_charge = R.id.tr_item_printer_charge;
        public static final int tr_item_printer_hardversion = R.id.tr_item_printer_hardversion;
        public static final int tr_item_printer_power = R.id.tr_item_printer_power;
        public static final int tr_item_printer_softversion = R.id.tr_item_printer_softversion;
        public static final int tr_item_printer_status = R.id.tr_item_printer_status;
        public static final int tr_item_printer_type = R.id.tr_item_printer_type;
        public static final int txt_item_connect_time = R.id.txt_item_connect_time;
        public static final int txt_item_printer_address = R.id.txt_item_printer_address;
        public static final int txt_item_printer_bttype = R.id.txt_item_printer_bttype;
        public static final int txt_item_printer_charge = R.id.txt_item_printer_charge;
        public static final int txt_item_printer_hardversion = R.id.txt_item_printer_hardversion;
        public static final int txt_item_printer_name = R.id.txt_item_printer_name;
        public static final int txt_item_printer_power = R.id.txt_item_printer_power;
        public static final int txt_item_printer_softversion = R.id.txt_item_printer_softversion;
        public static final int txt_item_printer_status = R.id.txt_item_printer_status;
        public static final int txt_item_printer_type = R.id.txt_item_printer_type;
        public static final int view_charging = R.id.view_charging;
    }

    public static final class LayoutIds {
        private LayoutIds() {
        }

        public static final int layout_item_printer = R.layout.layout_item_printer;
        public static final int layout_item_printer_connected = R.layout.layout_item_printer_connected;
    }

    public static final class StringIds {
        private StringIds() {
        }

        public static final int DzCommon_printer_disconnect = R.string.DzCommon_printer_disconnect;
        public static final int DzCommon_printer_more_information = R.string.DzCommon_printer_more_information;
        public static final int DzDataController_print_collateCopies = R.string.DzDataController_print_collateCopies;
        public static final int str_normal = R.string.str_normal;
        public static final int str_usb = R.string.str_usb;
        public static final int wdvc_print_collateCopies_off = R.string.wdvc_print_collateCopies_off;
        public static final int wdvc_print_collateCopies_on = R.string.wdvc_print_collateCopies_on;
    }
}
