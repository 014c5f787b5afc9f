/*
 * Puts a bitmap or drawable on a target view and reads its current drawable, making the same
 * three-way choice in each method. A ViewDisplayer set through setDisplayer takes over completely.
 * Without one, an ImageView receives the image as its content and any other View receives it as
 * its background. Subclasses decide what happens when loading finishes, while the start, progress
 * and cancel callbacks do nothing by default.
 */
package display;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import imageloader.DisplayOptions;

/**
 * 在目标View上显示加载好的图片，可通过setDisplayer自定义显示方式
 */
public abstract class ImageViewTarget<T extends View> {
    /**
     * Null until setDisplayer is called, and while it is null the built-in ImageView or background
     * handling is used.
     */
    public ViewDisplayer<T> displayer = null;


    /**
     * Obtains drawable of source target
     */
    public Drawable getDrawable(T targetView) {
        if (displayer != null) {
            return displayer.getDrawable(targetView);
        } else if (targetView instanceof ImageView) {
            return ((ImageView) targetView).getDrawable();
        } else {
            return targetView.getBackground();
        }
    }


    /**
     * 图片开始加载时的回调，默认不做处理
     */
    public void onLoadingStarted(T targetView, String imageUri, DisplayOptions options) {
        // Empty implementation
    }


    /**
     * 图片加载进度更新的回调，默认不做处理
     */
    public void onLoadingProgress(T targetView, String imageUri, DisplayOptions options, long current, long total) {
    }


    /**
     * 图片加载取消时的回调，默认不做处理
     */
    public void onLoadingCancelled(T targetView, String imageUri, DisplayOptions options) {
    }


    /**
     * Displays Bitmap in target
     */
    public void setBitmap(T targetView, Bitmap bitmap) {
        if (displayer != null) {
            displayer.setBitmap(targetView, bitmap);
        } else if (targetView instanceof ImageView) {
            ((ImageView) targetView).setImageBitmap(bitmap);
        } else {
            // A plain View has no image slot, so the bitmap is wrapped in a BitmapDrawable built
            // with the view's resources, which lets it scale for the screen density.
            targetView.setBackgroundDrawable(new BitmapDrawable(targetView.getResources(), bitmap));
        }
    }

    /**
     * Displays Drawable in target
     */
    public void setDrawable(T targetView, Drawable drawable) {
        if (displayer != null) {
            displayer.setDrawable(targetView, drawable);
        } else if (targetView instanceof ImageView) {
            ((ImageView) targetView).setImageDrawable(drawable);
        } else {
            targetView.setBackgroundDrawable(drawable);
        }
    }

    /**
     * Explicit set instance of {@linkplain ViewDisplayer} for target.
     */
    public void setDisplayer(ViewDisplayer<T> displayer) {
        this.displayer = displayer;
    }

    /**
     * Receives the decoded bitmap together with where it came from; AnimatingImageTarget
     * implements this by calling setBitmap and then starting an animation.
     */
    public abstract void onBitmapLoaded(T targetView, String imageUri, Bitmap bitmap,
                                        DisplayOptions options, LoadedFrom loadedFrom);

    public abstract void onDrawableLoaded(T targetView, String imageUri, Drawable drawable);

}
