// Stand-in for AndroidPicker's DialogColor (renamed into this tree as picker.PickerStyle): the
// colors of the pickers' title, cancel and OK texts (0: keep the default).
package picker;

public final class PickerStyle {
    private int mTitleTextColor;
    private int mCancelTextColor;
    private int mOkTextColor;

    public PickerStyle titleTextColor(int color) {
        this.mTitleTextColor = color;
        return this;
    }

    public PickerStyle cancelTextColor(int color) {
        this.mCancelTextColor = color;
        return this;
    }

    public PickerStyle okTextColor(int color) {
        this.mOkTextColor = color;
        return this;
    }

    public int titleTextColor() {
        return mTitleTextColor;
    }

    public int cancelTextColor() {
        return mCancelTextColor;
    }

    public int okTextColor() {
        return mOkTextColor;
    }
}
