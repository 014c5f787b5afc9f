// Stand-in for the image loader's display options (renamed into this tree as imageloader.DisplayOptions):
// the animation a loaded bitmap is shown with (null: shown without one).
package imageloader;

import android.view.animation.Animation;

public class DisplayOptions {
    private final Animation animation;

    public DisplayOptions(Animation animation) {
        this.animation = animation;
    }

    public Animation getValues() {
        return animation;
    }
}
