/*
 * Label control that draws an image file, optionally converted to 256-level gray, a hard
 * black-and-white threshold or an error-diffused halftone. beginChange loads the source through
 * loadTempBitmap and converts it with processBitmap. It keeps the result in cachedBitmap and in
 * the shared BitmapCache, under a key built from path, mode and threshold. drawContent later uses
 * either that cached bitmap or a fresh load, and fits it into the control's layout area.
 * setContent and writeProperty both make sure the content name ends in _dtmp.
 */
package com.syrovia.editor.label.control;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;

import com.syrovia.common.FileUtils;
import com.syrovia.common.StringUtils;
import app.model.PropertyRegistry.ClassCreator;
import app.model.Property;
import app.image.BitmapCache;
import app.label.LabelParams;
import app.label.EditorPaths;
import app.sheet.SheetBinding;

import com.syrovia.common.DzBitmap;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

public class ImageControl extends ContentControl {

    /**
     * Fallback that drawContent uses when the colorMode property yields null.
     */
    public static final ColorMode defaultColorMode = ColorMode.HalfTone;

    // 本控件的宽、高及对齐方式默认值
    static {
        new Property(ImageControl.class, LabelControl.WIDTH, 10d);
        new Property(ImageControl.class, LabelControl.HEIGHT, 10d);
        new Property(ImageControl.class, LabelControl.HOR_ALIGNMENT, HorAlignment.Center);
        new Property(ImageControl.class, LabelControl.VER_ALIGNMENT, VerAlignment.Center);
    }

    /**
     * Holds the image file name that loadTempBitmap appends to the editor folder; it defaults to
     * null, and setContent stores it with the _dtmp suffix.
     */
    public static final Property contentProperty = new Property(ImageControl.class, "content", (Object) null, 2);
    public static final Property colorModeProperty = new Property(ImageControl.class, "colorMode", ColorMode.values(),
            defaultColorMode,
            4098);
    public static final Property tileProperty = new Property(ImageControl.class, "tile;imageTile", false, 2);
    /**
     * Gray cut-off on the 0 to 255 luminance scale used by BlackWhite and HalfTone. It is also
     * part of the BitmapCache key, so each threshold value gets its own cache entry.
     */
    public static final Property thresholdProperty = new Property(ImageControl.class, "threshold", 128, 4098);

    public enum ColorMode {
        Original, Gray256, BlackWhite, HalfTone
    }

    /**
     * Converted bitmap that beginChange builds for the non-Original modes and drawContent draws.
     * It stays null for Original, and every beginChange clears it except one for XOR_Y_FLAG.
     */
    public Bitmap cachedBitmap;

    public ImageControl(LabelParams context) {
        super(context);
    }

    @Override
    public String getContent() {
        return (String) getValue(contentProperty);
    }

    @Override
    public void beginChange(final Property property) {
        // The pending field and snapshot are reset before the early return, so even a XOR_Y_FLAG
        // change starts a fresh change record.
        pendingField = null;
        snapshot = new ControlState();

        // A XOR_Y_FLAG change keeps the existing cachedBitmap and skips the reload and conversion
        // below.
        if (property == XOR_Y_FLAG) {
            return;
        }

        if (cachedBitmap != null) {
            cachedBitmap = null;
        }

        // The cache id starts as the editor folder plus the display text. When commitChange(true)
        // succeeds and a data column is bound, it becomes the normalized image root plus the sheet
        // file path, so different sheets give different keys.
        String id = getEditor().getFolder() + getDisplayText();
        if (getEditor().commitChange(true) && !StringUtils.isEmpty((CharSequence) getDataColumnName())) {
            id = FileUtils.normalizePath(EditorPaths.imageRoot + getEditor().getSheetBinding().filePath) + getDisplayText();
        }

        ColorMode colorMode = getEnum(ColorMode.values(), colorModeProperty);
        switch (colorMode) {
        case HalfTone:
        case BlackWhite:
        case Gray256:
            int threshold = getInt(thresholdProperty);
            Bitmap src = loadTempBitmap();
            if (StringUtils.isEmpty((CharSequence) id)) {
                cachedBitmap = processBitmap(src, colorMode, -1, -1, threshold);
            } else {
                // The key joins id, mode name and threshold with underscores. For example, id
                // a.png in HalfTone at 128 gives a.png_HalfTone_128, so each mode and threshold
                // pair is cached separately.
                String key = new StringBuilder(id).append("_").append(colorMode.name()).append("_").append(threshold).toString();
                cachedBitmap = BitmapCache.getInstance().get(key);
                if (cachedBitmap == null) {
                    // On a cache miss the full-size source is converted (-1 sizes mean no scaling)
                    // and stored. The bitmap returned by put goes to DzBitmap.recycle, and a null
                    // result from a missing source is never cached.
                    cachedBitmap = processBitmap(src, colorMode, -1, -1, threshold);
                    if (cachedBitmap != null) {
                        Bitmap dst = BitmapCache.getInstance().put(key, cachedBitmap);
                        DzBitmap.recycle(dst);
                    }
                }
            }
            break;
        // Original needs no conversion; drawContent loads the file itself on every draw.
        case Original:
            break;
        }
    }

    /**
     * Adds grayLevel*255, truncated to int, to one pixel's red channel, clamps to 0..255 and
     * writes the value to all three color channels, keeping alpha. Reading only red relies on the
     * pixel already being gray. Example: red 100 with grayLevel 0.0613 gives 100+15=115. Returns
     * false without change when pixels is null or index is past the end.
     */
    public static boolean addGrayLevel(int[] pixels, int index, double grayLevel) {
        if (pixels == null || pixels.length <= index) {
            return false;
        }

        int pixegray = Color.red(pixels[index]) + (int) (grayLevel * 255);
        pixegray = Math.max(Math.min(pixegray, 255), 0);
        pixels[index] = Color.argb(Color.alpha(pixels[index]), pixegray, pixegray, pixegray);
        return true;
    }

    /**
     * Converts image to the given color mode, first scaling it to width x height when both are
     * non-negative; a negative size keeps the source size. Returns null for a null image or a
     * failed scale, and null after printing the stack trace if any Throwable occurs, such as
     * running out of memory for the pixel array. A null mode or Original returns the same image
     * object, unscaled.
     */
    public static Bitmap processBitmap(Bitmap image, ColorMode colorMode, int width, int height, int threshold) {
        Bitmap result = null;
        if (image == null) {
            return result;
        }

        if (colorMode == null) {
            return image;
        }

        switch (colorMode) {
        case Original:
            return image;
        case Gray256:
            if (width < 0 || height < 0) {
                result = image;
            } else {
                result = DzBitmap.scale(image, width, height, true);
            }
            if (result == null) {
                return null;
            }

            try {
                width = result.getWidth();
                height = result.getHeight();
                int[] pixels = new int[width * height];
                result.getPixels(pixels, 0, width, 0, 0, width, height);

                // Each pixel is replaced on its own by its luminance, so the iteration order does
                // not matter; alpha is preserved.
                for (int i = pixels.length - 1; i >= 0; -- i) {
                    int pixel = pixels[i];
                    int gray = DzBitmap.luminance(Color.red(pixel), Color.green(pixel), Color.blue(pixel));
                    pixels[i] = Color.argb(Color.alpha(pixel), gray, gray, gray);
                }

                // The result is a new ARGB_8888 bitmap built from the array; the input bitmap is
                // only read.
                result = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
            } catch (Throwable e) {
                result = null;
                e.printStackTrace();
            }
            return result;
        case BlackWhite:
            if (width < 0 || height < 0) {
                result = image;
            } else {
                result = DzBitmap.scale(image, width, height, true);
            }

            if (result != null) {
                try {
                    width = result.getWidth();
                    height = result.getHeight();
                    int[] pixels = new int[width * height];
                    result.getPixels(pixels, 0, width, 0, 0, width, height);

                    int gray;
                    for (int i = pixels.length - 1; i >= 0; -- i) {
                        int pixel = pixels[i];
                        gray = DzBitmap.luminance(Color.red(pixel), Color.green(pixel), Color.blue(pixel));
                        // Luminance at or below threshold becomes black, and anything above
                        // becomes white. At 128, for example, 128 maps to 0 and 129 to 255.
                        gray = gray <= threshold ? 0 : 255;
                        pixels[i] = Color.argb(Color.alpha(pixels[i]), gray, gray, gray);
                    }

                    result = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
                    return result;
                } catch (Throwable e) {
                    result = null;
                    e.printStackTrace();
                }
            }
            return result;
        case HalfTone:
            if (width < 0 || height < 0) {
                result = image;
            } else {
                result = DzBitmap.scale(image, width, height, true);
            }

            if (result == null) {
                return null;
            }

            try {
                double quant_error = 0.0; // 量化误差 预设为零
                int newvlaue = 0; // 量化后的新值;
                width = result.getWidth();
                height = result.getHeight();
                int[] pixels = new int[width * height];
                result.getPixels(pixels, 0, width, 0, 0, width, height);

                // The grayscale pass runs first so the diffusion below can read and adjust plain
                // gray values through the red channel alone.
                for (int i = pixels.length - 1; i >= 0; -- i) {
                    int pixel = pixels[i];
                    int gray = DzBitmap.luminance(Color.red(pixel), Color.green(pixel), Color.blue(pixel));
                    pixels[i] = Color.argb(Color.alpha(pixels[i]), gray, gray, gray);
                }

                // This pass must run row by row, left to right, because each pixel's error goes
                // only to pixels not yet visited: to its right and in the two rows below.
                for (int row = 0; row < height; ++ row) {
                    // 每行 重复累积
                    for (int col = 0; col < width; ++ col) {
                        int index = row * width + col;
                        float pixelavalue = DzBitmap.luminance(Color.red(pixels[index]), Color.green(pixels[index]),
                                Color.blue(pixels[index]));

                        // Values below threshold become black and the rest white. With threshold 0
                        // no value is below it, so the extra clause keeps a pure black pixel black
                        // instead of turning it white.
                        if (0 == pixelavalue && 0 == threshold || pixelavalue < threshold) {
                            newvlaue = 0;
                        } else {
                            newvlaue = 255;
                        }

                        // 记录量化误差值
                        quant_error = pixelavalue - newvlaue;

                        // Multiplying by 1/255 turns the error into a fraction that addGrayLevel
                        // multiplies back by 255. Example: value 100 at threshold 128 gives error
                        // 100 and fraction 0.392; the right neighbour receives 5/32 of it,
                        // (int)(0.0613*255)=15.
                        quant_error *= 0.003921568627451;

                        // 将量化误差扩散到右侧及下方两行的相邻像素
                        if (col < width - 1) {
                            // The weights, each over 32, are 5 and 3 on this row, 2,4,5,4,2 on the
                            // next and 2,3,2 two rows down. They sum to 32, so the whole error is
                            // spread except where a neighbour falls outside the image and its
                            // share is dropped.
                            addGrayLevel(pixels, row * width + col + 1, quant_error * 5d * 0.03125d);
                        }

                        if (col < width - 2) {
                            addGrayLevel(pixels, row * width + col + 2, quant_error * 3d * 0.03125d);
                        }

                        if (col >= 2 && row < height - 1) {
                            addGrayLevel(pixels, (row + 1) * width + col - 2, quant_error * 2d * 0.03125d);
                        }

                        if (col >= 1 && row < height - 1) {
                            addGrayLevel(pixels, (row + 1) * width + col - 1, quant_error * 4d * 0.03125d);
                        }

                        if (row < height - 1) {
                            addGrayLevel(pixels, (row + 1) * width + col, quant_error * 5d * 0.03125d);
                        }

                        if (col < width - 1 && row < height - 1) {
                            addGrayLevel(pixels, (row + 1) * width + col + 1, quant_error * 4d * 0.03125d);
                        }

                        if (col < width - 2 && row < height - 1) {
                            addGrayLevel(pixels, (row + 1) * width + col + 2, quant_error * 2d * 0.03125d);
                        }

                        if (col >= 1 && row < height - 2) {
                            addGrayLevel(pixels, (row + 2) * width + col - 1, quant_error * 2d * 0.03125d);
                        }

                        if (row < height - 2) {
                            addGrayLevel(pixels, (row + 2) * width + col, quant_error * 3d * 0.03125d);
                        }

                        if (col < width - 1 && row < height - 2) {
                            addGrayLevel(pixels, (row + 2) * width + col + 1, quant_error * 2d * 0.03125d);
                        }

                        // 更新像素值
                        pixels[row * width + col] = Color.argb(Color.alpha(pixels[row * width + col]), newvlaue, newvlaue, newvlaue);
                    }
                }

                result = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
            } catch (Throwable e) {
                result = null;
                e.printStackTrace();
            }
            return result;
        }
        return result;
    }

    @Override
    public String getDefaultContent() {
        return null;
    }

    /**
     * Content is written with the _dtmp suffix ensured. When environment.embedImages is set, the
     * value written is whatever toEmbeddedString returns for the full folder path and the suffixed
     * name. Other properties are written as their value text.
     */
    @Override
    public void writeProperty(final XmlSerializer serializer, final Property property, final String attrPrefix) throws IOException {
        if (property == contentProperty) {
            String content = getDisplayText();
            if (environment.embedImages) {
                content = toEmbeddedString(getEditor().getFolder() + content,
                        StringUtils.ensureSuffix(content, "_dtmp"));
                writeAttribute(serializer, property.name, content);
            } else {
                content = StringUtils.ensureSuffix(content, "_dtmp");
                writeAttribute(serializer, property.name, content);
            }
        } else {
            writeAttribute(serializer, property.name, getValueText(property));
        }
    }

    /**
     * Chooses the bitmap by draw mode and color mode, then draws it one of two ways. With tile set
     * it is stretched over the whole logical area; otherwise it is fitted inside keeping its
     * aspect ratio and aligned on the axis with spare room. Nothing is drawn when no bitmap is
     * available.
     */
    @Override
    public void drawContent(DrawContext context) {
        commitPending();
        Bitmap bitmap = null;

        ColorMode colorMode = getEnum(ColorMode.values(), colorModeProperty);
        if (colorMode == null) {
            colorMode = defaultColorMode;
        }
        // A null draw mode is treated as Editor.
        switch (context.mode != null ? context.mode : DrawMode.Editor) {
        case Print:
            // In Print, Original and HalfTone are reloaded from the file and converted at the
            // scaled logical size, while Gray256 and BlackWhite reuse cachedBitmap.
            switch (colorMode) {
            case Original:
            case HalfTone:
                bitmap = processBitmap(loadTempBitmap(), colorMode, (int) getScaledLogicalWidth(), (int) getScaledLogicalHeight(),
                        getInt(thresholdProperty));
                break;
            default:
                bitmap = cachedBitmap;
                break;
            }
            break;
        case Editor:
        default:
            switch (colorMode) {
            case Original:
                bitmap = loadTempBitmap();
                break;
            default:
                bitmap = cachedBitmap;
                break;
            }
            break;
        }

        if (bitmap != null) {
            // Tiling passes a null source rect, so the whole bitmap is stretched to fill the area
            // whatever its aspect ratio.
            if (getBoolean(tileProperty)) {
                RectF sourceRect = new RectF(0, 0, context.logicalWidth, context.logicalHeight);
                context.canvas.drawBitmap(bitmap, null, sourceRect, context.paint);
            } else {
                int imageWidth = bitmap.getWidth();
                int imageHeight = bitmap.getHeight();
                int scaleWidth = 0;
                int scaleHeight = 0;
                int leftOffset = 0;
                int topOffset = 0;
                // This cross-multiplied aspect test is true when the image is relatively wider
                // than the area. The image then fills the width and is aligned vertically;
                // otherwise it fills the height and is aligned horizontally. Example: area 100x50
                // with a 200x50 image gives 5000 < 10000 and size 100x25, and Center places the
                // top at (50-25)/2 = 12.
                if (context.logicalWidth * imageHeight < context.logicalHeight * imageWidth) {
                    scaleWidth = (int) context.logicalWidth;
                    scaleHeight = (int) (context.logicalWidth * imageHeight / imageWidth);
                    switch (getVerAlignment()) {
                    case Bottom:
                        topOffset = (int) (context.logicalHeight - scaleHeight);
                        break;
                    case Top:
                        topOffset = 0;
                        break;
                    case Center:
                    default:
                        topOffset = (int) ((context.logicalHeight - scaleHeight) / 2f);
                        break;
                    }
                } else {
                    scaleWidth = (int) (context.logicalHeight * imageWidth / imageHeight);
                    scaleHeight = (int) context.logicalHeight;
                    switch (getHorAlignment()) {
                    case Left:
                        leftOffset = 0;
                        break;
                    case Right:
                        leftOffset = (int) (context.logicalWidth - scaleWidth);
                        break;
                    case Center:
                    default:
                        leftOffset = (int) ((context.logicalWidth - scaleWidth) / 2f);
                        break;
                    }
                }
                Rect sourceRect = new Rect(leftOffset, topOffset, scaleWidth + leftOffset, scaleHeight + topOffset);
                context.canvas.drawBitmap(bitmap, null, sourceRect, context.paint);
            }
        }
    }

    @Override
    public ClassCreator getDescriptor() {
        return controlInfo;
    }

    /**
     * Resolves the image file and loads it, returning null when a bound sheet is missing or the
     * file does not exist. Excel content, after commitChange(true) succeeds, is read from a folder
     * named after the sheet file's base name plus .images under the image root. Otherwise the path
     * is the editor folder plus the content with _dtmp ensured and one more _dtmp appended.
     */
    public Bitmap loadTempBitmap() {
        String file = null;
        if (getEditor().commitChange(true) && getContentType() == ContentType.Excel) {
            SheetBinding dataSheet = getEditor().getSheetBinding();
            if (dataSheet == null) {
                return null;
            }
            file = FileUtils.normalizePath(EditorPaths.imageRoot + FileUtils.getBaseName(dataSheet.filePath) + ".images");
            file = FileUtils.withTrailingSeparator(file) + getDisplayText();
        } else {
            file = StringUtils.ensureSuffix(getEditor().getFolder() + getContent(), "_dtmp") + "_dtmp";
        }
        if (FileUtils.exists(file)) {
            return DzBitmap.loadFile(file);
        }
        return null;
    }

    /**
     * Stored content always ends in _dtmp, so getContent returns the suffixed name.
     */
    @Override
    public boolean setContent(String content) {
        content = StringUtils.ensureSuffix(content, "_dtmp");
        return setValue(contentProperty, content);
    }

    /**
     * loadImageField runs first in every case, and commitPending always runs after it. The result
     * is true when commitPending reports true; otherwise it is loadImageField's result.
     */
    @Override
    public boolean flushPending() {
        boolean result = loadImageField(contentProperty);

        return commitPending() ? true : result;
    }

    /**
     * Descriptor that pairs the class with a ControlFactory named Image, which builds instances
     * through the LabelParams constructor; getDescriptor returns it.
     */
    public static final ClassCreator controlInfo = new ClassCreator(ImageControl.class,
            new ControlFactory("Image", ImageControl::new));
}
