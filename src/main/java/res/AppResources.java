package res;

import com.syrovia.myshop.R;

/** Resource ids of the generated R under the names the callers use. */
public final class AppResources {

    private AppResources() {
    }

    public static final class strings {
        private strings() {
        }

        public static final int DzDataController_file_format_error = R.string.DzDataController_file_format_error;
        public static final int DzDataController_font_file_received = R.string.DzDataController_font_file_received;
        public static final int api_error_unknownError = R.string.api_error_unknownError;
        public static final int msg_data_file_excel_success = R.string.msg_data_file_excel_success;
        public static final int msg_data_file_invalid = R.string.msg_data_file_invalid;
        public static final int msg_data_file_no_data = R.string.msg_data_file_no_data;
        public static final int parse_data_file_when_received = R.string.parse_data_file_when_received;
    }
}
