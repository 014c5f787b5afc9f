/*
 * Generic contract for applying a loaded resource to a target through a callback that exposes the
 * view and its current and new drawable.
 */
package transition;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * 过渡
 */
public interface Transition<R> {

    /**
     * 动画过渡回调
     */
    interface TransitionCallback {
        View getView();

        @Nullable
        Drawable getDrawable();

        void setDrawable(Drawable drawable);
    }

    boolean transition(R resource, TransitionCallback adapter);
}
