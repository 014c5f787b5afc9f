// Stand-in for Bigkoo PickerView's PickerOptions (renamed into this tree as pickeroptions.PickerConfig):
// the options a picker popup reads: whether back/outside taps may cancel it, the window's decor view it
// is added to, and the colour laid outside the picker (-1: leave the background alone).
package pickeroptions;

import android.view.ViewGroup;

public class PickerConfig {
    public boolean cancelable = true;
    public ViewGroup decorView;
    public int outSideColor = -1;
}
