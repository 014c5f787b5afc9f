/*
 * Shows a loaded bitmap through the inherited view routing and then plays the Animation held in
 * the display options, if there is one. Loaded drawables are set without any animation.
 */
package display;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;

import imageloader.DisplayOptions;

import java.lang.reflect.Method;

/**
 * 如何展示动画图片。
 * Supports animation of bitmap in view
 */
public class AnimatingImageTarget<T extends View> extends ImageViewTarget<T> {

    @Override
    public void onBitmapLoaded(T view, String imageUri, Bitmap bitmap, DisplayOptions options, LoadedFrom from) {
        setBitmap(view, bitmap);
        Animation anim = options.getValues();
        if (anim != null) {
            animateView(view, anim);
        }
    }

    @Override
    public void onDrawableLoaded(T view, String imageUri, Drawable drawable) {
        setDrawable(view, drawable);
    }

    /**
     * 展示动画：通过反射克隆动画后启动，失败时直接使用原动画
     */
    public final void animateView(T view, Animation anim) {
        try {
            Method cloneMethod = Animation.class.getDeclaredMethod("clone");
            cloneMethod.setAccessible(true);
            // Animation.clone is protected, so it is reached by reflection, and playing a copy
            // leaves the Animation shared through the options untouched. Any failure plays the
            // original instead.
            view.startAnimation((Animation) cloneMethod.invoke(anim));
        } catch (Throwable e) {
            view.startAnimation(anim);
        }
    }
}
