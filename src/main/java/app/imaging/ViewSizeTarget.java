package app.imaging;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.ListPreloader;

import java.util.Arrays;

import app.target.BaseViewTarget;
import app.target.SizeReadyCallback;
import transition.Transition;

/**
 * Preload size provider that learns its size by waiting for a view to be measured. A
 * ViewBoundTarget is created for the view and handed this object; onSizeReady then stores the
 * width and height and drops the target. Until then getPreloadSize returns null.
 */
public class ViewSizeTarget<T> implements ListPreloader.PreloadSizeProvider<T>, SizeReadyCallback {
    public int[] size;
    public ViewSizeTarget.ViewBoundTarget target;

    public ViewSizeTarget() {
    }

    public ViewSizeTarget(@NonNull View view) {
        this.target = new ViewSizeTarget.ViewBoundTarget(view);
        this.target.setAttached(this);
    }

    @Nullable
    @Override
    public int[] getPreloadSize(@NonNull T model, int width, int height) {
        // Returns a copy so callers cannot alter the stored size.
        return this.size == null ? null : Arrays.copyOf(this.size, this.size.length);
    }

    public void awaitSize(@NonNull View view) {
        // Creates a target only if no size is known and none is already waiting, so repeated calls
        // do not create extra targets.
        if (this.size == null && this.target == null) {
            this.target = new ViewSizeTarget.ViewBoundTarget(view);
            this.target.setAttached(this);
        }
    }

    @Override
    public void onSizeReady(int width, int height) {
        this.size = new int[] { width, height };
        this.target = null;
    }

    /**
     * Its load callbacks are empty; it exists only to obtain the view's size.
     */
    public static final class ViewBoundTarget extends BaseViewTarget<View, Object> {
        public ViewBoundTarget(@NonNull View view) {
            super(view);
        }

        @Override
        public void onLoadCleared(@Nullable Drawable placeholder) {
        }

        @Override
        public void onResourceReady(@NonNull Object resource, @Nullable Transition<? super Object> transition) {
        }

        @Override
        public void onLoadFailed(@Nullable Drawable errorDrawable) {
        }
    }
}
