// Stand-in for Bigkoo PickerView's OnDismissListener (renamed into this tree as
// pickerlistener.PickerDismissListener): told when a picker popup has been removed from the screen.
package pickerlistener;

public interface PickerDismissListener {
    void onDismiss(Object o);
}
