/*
 * Target whose size is fixed at construction, with SIZE_ORIGINAL for both sides by default.
 * getSize answers at once when Util.isValidDimensions accepts the pair, and otherwise throws
 * IllegalArgumentException.
 */
package app.target;

import androidx.annotation.NonNull;

import app.imaging.Util;

@Deprecated
public abstract class SizedTarget<Z> extends BaseTarget<Z> {

  public final int width;
  public final int height;

  public SizedTarget() {
    this(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
  }

  public SizedTarget(int width, int height) {
    super(0);
    this.width = width;
    this.height = height;
  }

  @Override
  public final void getSize(@NonNull SizeReadyCallback cb) {
    if (Util.isValidDimensions(width, height)) {
      cb.onSizeReady(width, height);
    } else {
      throw new IllegalArgumentException("Width and height must both be > 0 or Target#SIZE_ORIGINAL,"
          + " but given width: " + width + " and height: " + height
          + ", either provide dimensions in the constructor or call override()");
    }
  }

  /**
   * There is nothing to remove, since getSize calls the callback immediately and never stores it.
   */
  @Override
  public void removeCallback(@NonNull SizeReadyCallback cb) {
  }
}
