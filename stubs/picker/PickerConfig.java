// Stand-in for AndroidPicker's DialogConfig (renamed into this tree as picker.PickerConfig): the
// style every picker dialog takes: mode (0: sheet at the bottom of the screen, 1: centred) and colors.
package picker;

public final class PickerConfig {
    public static final int MODE_BOTTOM = 0;
    public static final int MODE_CENTER = 1;

    private static int sMode = MODE_BOTTOM;
    public static PickerStyle style = new PickerStyle();

    private PickerConfig() {
    }

    public static void setMode(int mode) {
        sMode = mode;
    }

    public static int getMode() {
        return sMode;
    }
}
