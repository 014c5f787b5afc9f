/*
 * Tints an ImageView with one color, converted through ResourceUtils.fromValue and applied for
 * every view state.
 */
package app.dialog2;

import android.content.res.ColorStateList;
import android.widget.ImageView;

import com.syrovia.view.ResourceUtils;

public final class ImageTinter {

    public static void tintImage(int color, ImageView view) {
        view.setImageTintList(ColorStateList.valueOf(ResourceUtils.fromValue(color)));
    }
}
