/*
 * Holds an image a control loaded, together with its name and its file path relative to the label.
 */
package app.image;

import android.graphics.Bitmap;

/** An image a control loaded and stored beside the label: its name, its file (relative to the label) and the bitmap. */
public class ImageData {
    public final String name;
    public final String fileName;
    public final Bitmap bitmap;

    public ImageData(String name, String fileName, Bitmap image) {
        this.name = name;
        this.fileName = fileName;
        this.bitmap = image;
    }
}
