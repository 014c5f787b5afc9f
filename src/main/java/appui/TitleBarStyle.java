/*
 * Supplies the app's title bar look from resources: a background of the app background colour, the
 * back icon, the text colour for the title and left text, and the theme colour for the right text.
 */
package appui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.prirarel.widget.bar.ITitleBarStyle;

import res.R;

/**
 * The app's title bar look: the app background behind the bar, the back icon, the app's text
 * color for the title and the theme color for the side texts.
 */
public final class TitleBarStyle implements ITitleBarStyle {

    @Override
    public Drawable getTitleBarBackground(Context context) {
        // Each call builds a new ColorDrawable.
        return new ColorDrawable(ContextCompat.getColor(context, R.color.DZ_BACKGROUND_COLOR));
    }

    @Override
    public Drawable getBackButtonDrawable(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.icon_title_back);
    }

    @Override
    public int getTitleColor(Context context) {
        return ContextCompat.getColor(context, R.color.common_text_color);
    }

    @Override
    public int getLeftTitleColor(Context context) {
        return ContextCompat.getColor(context, R.color.common_text_color);
    }

    @Override
    public int getRightTitleColor(Context context) {
        // Only the right text uses the theme colour; the title and left text share
        // common_text_color.
        return ContextCompat.getColor(context, R.color.common_theme_color);
    }
}
