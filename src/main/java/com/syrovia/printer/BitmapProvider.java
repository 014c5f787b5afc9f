/*
 * Lets a caller supply the bitmaps to be printed as pages.
 */
package com.syrovia.printer;

import android.graphics.Bitmap;

import java.util.List;

public interface BitmapProvider {
    List<Bitmap> getBitmaps();
}
