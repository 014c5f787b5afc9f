/*
 * Paint subclass whose setAlpha rewrites the colour below API 30, and whose setTextLocales has an
 * empty body, so the locales passed in are never applied.
 */
package graphics;

import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.os.LocaleList;

import androidx.annotation.NonNull;

import androidx.core.math.MathUtils;

public class CompatPaint extends Paint {

    public CompatPaint() {
        super();
    }

    public CompatPaint(int flags) {
        super(flags);
    }

    public CompatPaint(PorterDuff.Mode mode) {
        super();
        setXfermode(new PorterDuffXfermode(mode));
    }

    public CompatPaint(int flags, PorterDuff.Mode mode) {
        super(flags);
        setXfermode(new PorterDuffXfermode(mode));
    }

    public CompatPaint(int flags, int mask) {
        super();
    }

    public CompatPaint(int flags, int mask, int reserved) {
        super(flags);
    }

    /**
     * Below API 30 the clamped alpha is written into the top byte of the colour and the RGB bits
     * are kept, so setAlpha(300) on colour 0x00112233 gives 0xFF112233. From API 30 the clamped
     * value goes to Paint.setAlpha.
     */
    @Override
    public void setAlpha(int a) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            int color = getColor();
            a = MathUtils.clamp(a, 0, 0xFF) << 24;
            color &= 0x00FFFFFF;
            color |= a;
            setColor(color);
        } else {
            super.setAlpha(MathUtils.clamp(a, 0, 0xFF));
        }
    }

    @Override
    public void setTextLocales(@NonNull LocaleList locales) {
    }

}
