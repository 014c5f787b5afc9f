package lib.core.config;

import com.syrovia.myshop.R;

/** Resource ids of the generated R under the names the callers use. */
public final class Features {

    private Features() {
    }

    public static final int DzPrinter_support_super_bitmap = R.string.DzPrinter_support_super_bitmap;
}
