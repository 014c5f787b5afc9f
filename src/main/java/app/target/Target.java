/*
 * Receiver of an image load. It reports its size through SizeReadyCallback, holds its Request, and
 * gets lifecycle calls with a placeholder, an error drawable, or the finished resource and its
 * transition.
 */
package app.target;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.manager.k_2;

import p4.Request;
import transition.Transition;

public interface Target<R> extends k_2 {

  /**
   * A sentinel that cannot be a real pixel size; SizedTarget's no-argument constructor uses it for
   * both sides.
   */
  int SIZE_ORIGINAL = Integer.MIN_VALUE;
  void getSize(@NonNull SizeReadyCallback cb);
  void removeCallback(@NonNull SizeReadyCallback cb);
  void setRequest(@Nullable Request request);
  @Nullable
  Request getRequest();
  void onLoadCleared(@Nullable Drawable placeholder);
  void onLoadStarted(@Nullable Drawable placeholder);
  void onLoadFailed(@Nullable Drawable errorDrawable);
  void onResourceReady(@NonNull R resource, @Nullable Transition<? super R> transition);
}
