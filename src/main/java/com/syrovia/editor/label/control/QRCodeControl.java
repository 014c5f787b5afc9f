/*
 * Encodes the control's display text as a QR matrix and draws it as a square, aligned bitmap. The
 * ZXing hints come from the error correction and quiet zone properties. renderBitmap turns the
 * matrix into one ARGB pixel per module. beginChange caches a screen bitmap in qrBitmap and stores
 * a minimum size. drawContent reuses that cache on screen, renders afresh for print or inverted
 * colors, and recycles only the bitmaps it created itself.
 */
package com.syrovia.editor.label.control;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.TextUtils;

import app.barcode.BarcodeWriter;
import app.barcode.EncodeResult;
import app.barcode.QrBarcodeWriter;
import com.google.zxing.EncodeHintType;
import com.syrovia.common.EnumUtils;
import com.syrovia.common.StringUtils;
import app.model.Property;
import app.model.PropertyRegistry.ClassCreator;
import app.editor.R;
import app.label.LabelParams;

import com.syrovia.common.DzArrays;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

public class QRCodeControl extends ContentControl {
    /**
     * Used as the content whenever the display text is empty, so an empty control still encodes
     * and shows a code.
     */
    public static final String EMPTY_QRCODE_HINT = DzArrays.getString(R.string.DzLabelEditor_empty_qrcode_hint);
    /**
     * Dots per module for the minimum size, read from a string resource with 1 passed to the
     * parser as its default.
     */
    public static final int MIN_BAR_DOTS = com.syrovia.common.IntValue.parseIntOrDefault(DzArrays.getString(R.string.DzLabelEditor_min_bar_dots), 1);

    // Default size and alignment of this control type
    static {
        new Property(QRCodeControl.class, LabelControl.WIDTH, 10.0);
        new Property(QRCodeControl.class, LabelControl.HEIGHT, 10.0);
        new Property(QRCodeControl.class, LabelControl.HOR_ALIGNMENT, HorAlignment.Center);
        new Property(QRCodeControl.class, LabelControl.VER_ALIGNMENT, VerAlignment.Center);
    }

    /**
     * Quiet zone width in modules, passed to the writer as the ZXing MARGIN hint; value() exposes
     * the same number as the stored int.
     */
    public enum ZoneSize implements EnumUtils.IntValued {
        None(0),
        Zone2(2),
        Zone4(4),
        ;

        public final int margin;

        ZoneSize(int margin) {
            this.margin = margin;
        }

        @Override
        public int value() {
            return margin;
        }
    }

    public static final Property zoneSizeProperty = new Property(QRCodeControl.class, "zoneSize", ZoneSize.values(), ZoneSize.None, 2);

    /**
     * Maps the editor's choice onto ZXing levels; a higher level adds redundancy, so the same text
     * can need a larger matrix.
     */
    public enum EccLevel {
        Low(ErrorCorrectionLevel.L),
        Middle(ErrorCorrectionLevel.M),
        Quality(ErrorCorrectionLevel.Q),
        High(ErrorCorrectionLevel.H),
        ;

        public final ErrorCorrectionLevel level;

        EccLevel(ErrorCorrectionLevel level) {
            this.level = level;
        }
    }

    public static final Property eccLevelProperty = new Property(QRCodeControl.class, "eccLevel", EccLevel.values(), EccLevel.Low, 2);

    public static final Property antiColorProperty = new Property(BarcodeControl.class, "antiColor", false, 4131);

    public static final ClassCreator descriptor = new ClassCreator(QRCodeControl.class, new ControlFactory("QRCode", QRCodeControl::new));

    /**
     * Screen bitmap owned by this control; beginChange recycles and replaces it, and drawContent
     * never recycles it.
     */
    public Bitmap qrBitmap;

    public QRCodeControl(LabelParams editor) {
        super(editor);
    }

    @Override
    public String getDefaultContent() {
        return EMPTY_QRCODE_HINT;
    }

    @Override
    public String getDisplayText() {
        // An empty text gives the hint. A trimmed copy is used only when StringUtils.shouldTrim
        // accepts it; otherwise the surrounding whitespace is kept.
        String content = super.getDisplayText();
        if (TextUtils.isEmpty(content)) {
            return EMPTY_QRCODE_HINT;
        }

        String trimmed = content.trim();
        if (StringUtils.shouldTrim(trimmed)) {
            return trimmed;
        }

        return content;
    }

    public EncodeResult buildQRCode() {
        // The hints are built fresh on each call, so the current property values always take
        // effect.
        Map<EncodeHintType, Object> settings = new HashMap<>();
        settings.put(EncodeHintType.ERROR_CORRECTION, getEnum(EccLevel.values(), eccLevelProperty).level);
        settings.put(EncodeHintType.MARGIN, getEnum(ZoneSize.values(), zoneSizeProperty).margin);

        BarcodeWriter encoder = new QrBarcodeWriter(settings);

        // Applies the same empty and trim rule as getDisplayText, so the encoded string matches
        // the text that is shown.
        String content = super.getDisplayText();
        if (TextUtils.isEmpty(content)) {
            content = EMPTY_QRCODE_HINT;
        } else {
            String trimmed = content.trim();
            if (StringUtils.shouldTrim(trimmed)) {
                content = trimmed;
            }
        }

        // Callers must check the result for null and for a null matrix before using it.
        return encoder.encode(content, 0, 0);
    }

    public Bitmap renderBitmap(EncodeResult qrcode, boolean forPrint, boolean antiColor) {
        if (qrcode == null || qrcode.matrix == null) {
            return null;
        }

        // Inverting swaps the environment colors, so set modules get the background color and
        // clear modules get the foreground color.
        int primaryColor = antiColor ? environment.backgroundColor : environment.foregroundColor;
        int backgroundColor = antiColor ? environment.foregroundColor : environment.backgroundColor;

        int qrWidth = qrcode.matrix.getWidth();
        int qrHeight = qrcode.matrix.getHeight();
        // Pixels are stored row-major at index y*width+x; a 21x21 matrix gives 441 entries, and
        // module (3,2) sits at index 45.
        int[] pixels = new int[qrWidth * qrHeight];
        for (int y = 0; y < qrHeight; ++y) {
            int offset = y * qrWidth;
            for (int x = 0; x < qrWidth; ++x) {
                pixels[offset + x] = qrcode.matrix.get(x, y) ? primaryColor : backgroundColor;
            }
        }

        // The bitmap has one pixel per module; drawContent scales it into the destination
        // rectangle.
        Bitmap result = Bitmap.createBitmap(qrWidth, qrHeight, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, qrWidth, 0, 0, qrWidth, qrHeight);

        return result;
    }

    @Override
    public ClassCreator getDescriptor() {
        return descriptor;
    }

    @Override
    public boolean isAntiColor() {
        return getBoolean(antiColorProperty);
    }

    // Rebuilds the cached bitmap and minimum size unless only the position changed
    @Override
    public void beginChange(Property property) {
        // A change of position alone returns after resetting the pending state, which keeps the
        // cached bitmap and size.
        pendingField = null;
        snapshot = new ControlState();
        if (property == XOR_Y_FLAG) {
            return;
        }

        // Frees the old bitmap's pixel memory before the reference is replaced.
        if (qrBitmap != null) {
            qrBitmap.recycle();
            qrBitmap = null;
        }

        EncodeResult qrcode = buildQRCode();
        if (qrcode == null || qrcode.matrix == null) {
            // With no matrix, the stored size is zero and qrBitmap stays null, so drawContent
            // tries to encode again.
            setStoredSize(0, 0);
        } else {
            // The minimum side is the module count times MIN_BAR_DOTS, converted from dots; for
            // example, 25 modules at 1 dot gives fromDots(25) for both sides.
            float minSize = environment.fromDots(qrcode.codeWidth * MIN_BAR_DOTS);
            setStoredSize(minSize, minSize);
            qrBitmap = renderBitmap(qrcode, false, false);
        }
    }

    @Override
    public void drawContent(DrawContext dc) {
        // Applies pending edits before drawing so the drawing reflects them.
        commitPending();

        Bitmap drawBitmap = qrBitmap;
        // Print mode always renders a fresh bitmap instead of using the cached one.
        if (drawBitmap == null || dc.mode == DrawMode.Print) {
            EncodeResult qrcode = buildQRCode();
            if (qrcode == null || qrcode.matrix == null) {
                drawBitmap = null;
            } else {
                drawBitmap = renderBitmap(qrcode, dc.mode == DrawMode.Print, false);
            }
        }

        if (getBoolean(antiColorProperty)) {
            // A second render with swapped colors replaces whichever bitmap was chosen above.
            drawBitmap = renderBitmap(buildQRCode(), dc.mode == DrawMode.Print, true);
        }

        if (drawBitmap != null) {
            // The side length is the shorter logical dimension, truncated to an int; the small
            // epsilon keeps a value just below a whole number from dropping by one.
            int destWidth = (int) (Math.min(dc.logicalWidth, dc.logicalHeight) + 0.0001);
            float scale = (float) destWidth / drawBitmap.getWidth();
            // Below 2.5x, the side snaps to a whole multiple of the bitmap width so every module
            // spans the same number of pixels. For example, a 25-pixel bitmap in a 60-unit area
            // gives a scale of 2.4, so the side becomes 2 × 25 = 50. A scale under 1 gives a side
            // of 0.
            if (scale < 2.5) {
                destWidth = drawBitmap.getWidth() * (int) (scale + 0.0001);
            }

            int destX, destY;
            // Horizontal placement is measured in logical units, and any other alignment centers
            // the code.
            switch (getHorAlignment()) {
                case Left:
                    destX = 0;
                    break;
                case Right:
                    destX = (int) (dc.logicalWidth - destWidth);
                    break;
                case Center:
                default:
                    destX = (int) ((dc.logicalWidth - destWidth) / 2.0f);
                    break;
            }

            switch (getVerAlignment()) {
                case Top:
                    destY = 0;
                    break;
                case Bottom:
                    // The side length doubles as the height because the code is drawn square.
                    destY = (int) (dc.logicalHeight - destWidth);
                    break;
                case Center:
                default:
                    destY = (int) ((dc.logicalHeight - destWidth) / 2.0f);
                    break;
            }

            Rect destRect = new Rect(destX, destY, destX + destWidth, destY + destWidth);
            // A null source rectangle draws the whole bitmap, stretched to destRect.
            dc.canvas.drawBitmap(drawBitmap, null, destRect, dc.paint);
        }

        // Only temporary bitmaps are recycled; the cache is kept for the next draw.
        if (drawBitmap != null && drawBitmap != qrBitmap) {
            drawBitmap.recycle();
        }
    }
}
