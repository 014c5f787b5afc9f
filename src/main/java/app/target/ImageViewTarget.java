/*
 * Image target that turns a loaded resource into a Drawable through the subclass's toDrawable and
 * sets it on the wrapped ImageView. When the view's layout params give a fixed size, the drawable
 * is first wrapped in a SizedDrawable of that size.
 */
package app.target;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

public abstract class ImageViewTarget<T> extends ViewTarget<T> {

  public ImageViewTarget(ImageView view) {
    super(view);
  }

  @Deprecated
  public ImageViewTarget(ImageView view, boolean waitForLayout) {
    super(view, waitForLayout);
  }

  public ImageViewTarget(View view) {
    super(view);
  }

  public ImageViewTarget(View view, boolean waitForLayout) {
    super(view, waitForLayout);
  }

  @Override
  public void setResource(@Nullable T resource) {
    ViewGroup.LayoutParams lp = view.getLayoutParams();
    Drawable ret = toDrawable(resource);
    // Only positive sizes count, so MATCH_PARENT (-1) and WRAP_CONTENT (-2) leave the drawable
    // unwrapped.
    if (lp != null && lp.width > 0 && lp.height > 0) {
      ret = new SizedDrawable(ret, lp.width, lp.height);
    }
    ((ImageView) view).setImageDrawable(ret);
  }

  public abstract Drawable toDrawable(T resource);
}
