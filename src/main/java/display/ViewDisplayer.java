/*
 * Lets a target replace the default ImageView-or-background handling with its own way of setting
 * and reading a view's image.
 */
package display;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

public interface ViewDisplayer<T extends View> {

    /**
     * 在视图中显示Bitmap
     */
    void setBitmap(T view, Bitmap bitmap);

    /**
     * 在视图中显示Drawable
     */
    void setDrawable(T view, Drawable drawable);

    /**
     * 获取视图当前的Drawable
     */
    Drawable getDrawable(T view);

}
