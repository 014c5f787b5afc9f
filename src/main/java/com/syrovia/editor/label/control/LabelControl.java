/*
 * Provides the shared base for label-editor controls: geometry, orientation, visibility, selection
 * role, colours and mirroring live as Property values on the host and are read through typed
 * getters. Every property change records a marker in pendingField and drops the ControlState
 * snapshot; commitPending, which runs first in the draw, hit-test and XML-write paths, takes a
 * fresh snapshot that the geometry getters then read. drawRotated turns the canvas for the
 * orientation and passes a DrawContext to drawContent, while drawOverlay adds the dashed frame,
 * lock icon and resize handles. Hit testing and dragging use bounds mapped through each ancestor's
 * orientation. The rest reads and writes the control as an XML element, unpacks Base64-embedded
 * files, and copies imported images next to the document.
 */
package com.syrovia.editor.label.control;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.syrovia.common.BitmapUtils;
import com.syrovia.common.FileUtils;
import com.syrovia.common.Md5Helper;
import com.syrovia.common.PrecisionFloat;
import com.syrovia.common.StringUtils;
import com.syrovia.view.ResourceUtils;

import app.image.ImageData;
import app.image.ImageSourceProvider;
import app.label.LabelDocument;
import app.label.LabelEventSource;
import app.label.LabelParams;
import app.label.LabelEditorHost;
import app.label.SelectionManager;
import app.model.ObservableTypes;
import app.model.Property;
import app.model.PropertyGroup;
import app.model.PropertyHost;
import app.model.PropertyRegistry;
import app.consumable.XmlNode;
import app.model.ValueConverter;
import app.res.R;
import app.label2.LengthValue;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public abstract class LabelControl extends PropertyHost {

    // ========================= 尺寸 / 标志 / 其他常量 =========================
    public static final float HANDLE_SIZE = 28.0F;
    /**
     * Minimum hit extent in the same units that are passed to environment.toPixelF. hitTest grows
     * a narrower rotated rectangle symmetrically up to this size, so thin lines can still be
     * picked.
     */
    public static final float MIN_HIT_SIZE = 16.0F;
    public static final float DEFAULT_SCALE = 1.0F;
    public static final float DEFAULT_FONT_SIZE = 28.0F;
    public static final float DEFAULT_TEXT_SIZE = 28.0F;
    public static final float DEFAULT_LINE_SIZE = 28.0F;

    /**
     * 边框是否显示
     */
    public static final int VISIBLE_FLAG = 1;
    /**
     * 水平拖拽点
     */
    public static final int HORIZONTAL_FLAG = 2;
    /**
     * 垂直拖拽点
     */
    public static final int BORDER_FLAG = 4;
    public static final int DASHED_FLAG = 16;
    public static final int LOCK_FLAG = 32;
    public static final int TEXT_FLAG = 0x1000;
    public static final int IMAGE_FLAG = 0x2000;

    /**
     * Only this many leading characters are searched for ENCRYPT_SEPARATOR. A value whose
     * separator starts later is treated as not embedded, so restoreEmbedded and saveEmbedded
     * return false and leave it unchanged.
     */
    public static final int PREVIEW_LENGTH = 300;
    // 内嵌文件格式：文件名 + 分隔符 + Base64 内容
    public static final String ENCRYPT_SEPARATOR = "*****";

    /**
     * Resolved once, when the class is first initialised. createPaint picks SINGLE, FIRST or
     * OTHERS by the control's role in the selection.
     */
    public static final int LABEL_BORDER_COLOR          = ResourceUtils.getColor(R.color.editor_border_label);
    public static final int SINGLE_BORDER_COLOR         = ResourceUtils.getColor(R.color.editor_border_single);
    public static final int FIRST_BORDER_COLOR          = ResourceUtils.getColor(R.color.editor_border_first);
    public static final int OTHERS_BORDER_COLOR         = ResourceUtils.getColor(R.color.editor_border_others);

    /**
     * Controls the object visibility state.
     */
    public static final Property VISIBILITY = new Property(LabelControl.class, "Visibility", Visibility.values(), Visibility.Visible, 1);
    // 坐标
    public static final Property X = new Property(LabelControl.class, "x", 0.0, 4102);
    public static final Property Y = new Property(LabelControl.class, "y", 0.0, 4102);
    // 宽度 / 高度
    public static final Property WIDTH = new Property(LabelControl.class, "width", 20.0, 4106);
    /**
     * The WIDTH and HEIGHT defaults of 20 and 10 match getDefaultWidth and getDefaultHeight.
     */
    public static final Property HEIGHT = new Property(LabelControl.class, "height", 10.0, 4106);
    /**
     * Holds an int array through the converter and defaults to null. getColors and
     * getColorsForMode fall back to the editor foreground, and then to the environment default,
     * when it is null or empty.
     */
    public static final Property DRAW_COLOR_HEX = new Property(LabelControl.class, "drawColorHex", null, 3, ValueConverter.intArrayConverter);
    /**
     * 控制控件当前显示方向（Normal/Right90/Rotate180/Left90）
     */
    public static final Property ORIENTATION = new Property(LabelControl.class, "orientation;direction", BitmapUtils.Rotation.values(), BitmapUtils.Rotation.Normal, 4354);
    public static final Property HOR_ALIGNMENT = new Property(LabelControl.class, "horAlignment", HorAlignment.values(), HorAlignment.Left, 4098);
    public static final Property VER_ALIGNMENT = new Property(LabelControl.class, "verAlignment", VerAlignment.values(), VerAlignment.Top, 4098);
    /**
     * When true, applyDrag leaves position and size unchanged and getFlagsForType keeps only
     * VISIBLE_FLAG, so the frame shows without drag handles.
     */
    public static final Property LOCK_MOVEMENT = new Property(LabelControl.class, "lockMovement", false, 4366);
    public static final Property PRINTING = new Property(LabelControl.class, "printing", true, 4098);

    /**
     * Chooses which branch getColors and getColorsForMode take when picking the drawing colour.
     */
    public static final Property ANTI_COLOR = new Property(LabelControl.class, "antiColor", false, 4098);
    // 标识 控件在选择集中的角色（None/First/Others），用于控制辅助框样式
    public static final Property SELECTED_TYPE = new Property(LabelControl.class, "selectedType", SelectionManager.ItemPosition.values(), SelectionManager.ItemPosition.None, 32);

    // -------------------------------------------------------------------------
    // 镜像支持编辑相关
    // -------------------------------------------------------------------------
    public static final Property MIRROR_INDEX = new Property(LabelControl.class, "mirrorIndex", 0, 4099);
    /**
     * Mirroring state flags, all defaulting to false or 0. Their accessors are plain reads and
     * writes.
     */
    public static final Property MIRRORING = new Property(LabelControl.class, "mirroring", false, 0);
    public static final Property IS_MIRROR = new Property(LabelControl.class, "isMirror", false, 0);
    public static final Property INDEX_OF_MIRROR = new Property(LabelControl.class, "indexOfMirror", 0, 0);

    // -------------------------------------------------------------------------
    // 交互相关
    // -------------------------------------------------------------------------
    public static final Property SUPPORT_SELECT = new Property(LabelControl.class, "supportSelect", true, 0);

    // -------------------------------------------------------------------------
    // 内部标志集合（仅用于内部状态传递）
    // -------------------------------------------------------------------------
    public static final Property XOR_Y_FLAG = new Property(InternalKeys.class, "__XorY", "", 0);
    /**
     * These marker properties are compared by reference against pendingField. MULTIPLE_FLAG means
     * that changes of more than one distinct kind arrived before the next commitPending.
     */
    public static final Property MULTIPLE_FLAG = new Property(InternalKeys.class, "__Multiple", "", 0);
    public static final Property INTERNAL_FLAG = new Property(InternalKeys.class, "__Internal", "", 0);
    public static final Property CHILD_INFO_FLAG = new Property(InternalKeys.class, "__ChildInfo", "", 0);
    public static final Property CREATE_FLAG = new Property(InternalKeys.class, "__Create", "", 0);
    public static final Property LOADED_FLAG = new Property(InternalKeys.class, "__Loaded", "", 0);
    public static final Property ENVIRONMENT_FLAG = new Property(InternalKeys.class, "__Environment", "", 0);
    public static final Property RESET_CACHE_FLAG = new Property(InternalKeys.class, "__ResetCache", "", 0);

    /**
     * Holds one slot per HandleKind, indexed by ordinal. getHandleBitmap fills a slot lazily while
     * holding the array's lock.
     */
    public static final Bitmap[] BITMAP_CACHE = new Bitmap[HandleKind.values().length];

    // -------------------------------------------------------------------------
    // 内部辅助类型
    // -------------------------------------------------------------------------
    // 内部标志属性的声明容器
    public static class InternalKeys extends PropertyHost {
    }

    /**
     * Only Gone makes isPresent false. setVisibility deselects the control for both Invisible and
     * Gone. Each allValues call returns a new array.
     */
    public enum Visibility { Visible, Invisible, Gone; public static Visibility[] allValues() { return new Visibility[] { Visible, Invisible, Gone }; } }

    public enum HorAlignment { Left, Center, Right, Stretch, LaShen; public static HorAlignment[] allValues() { return new HorAlignment[] { Left, Center, Right, Stretch, LaShen }; } }
    public enum VerAlignment { Top, Center, Bottom, Stretch, LaShen; public static VerAlignment[] allValues() { return new VerAlignment[] { Top, Center, Bottom, Stretch, LaShen }; } }

    /**
     * Print and Share make applyDrawPaint ask for print colours. Only Editor draws the lock icon
     * and the resize handles in drawDecorations.
     */
    public enum DrawMode { Editor, Trigger, Preview, Print, Simple, Share; public static DrawMode[] allValues() { return new DrawMode[] { Editor, Trigger, Preview, Print, Simple, Share }; } }

    /**
     * hitTest never returns Outside; a miss yields null. applyDrag treats every area other than
     * the two resize areas as a move.
     */
    public enum HitArea { Outside, Inside, ResizeHorizontal, ResizeVertical; public static  HitArea[] allValues() { return new  HitArea[] { Outside, Inside, ResizeHorizontal, ResizeVertical }; } }

    /**
     * Each ordinal indexes BITMAP_CACHE, so a new constant enlarges the cache automatically.
     * getHandleBitmap's switch also needs a matching case, otherwise the slot stays null and
     * drawHandle skips drawing.
     */
    public enum HandleKind { Horizontal, Vertical; public static HandleKind[] allValues() { return new HandleKind[] { Horizontal, Vertical }; } }


    /**
     * Null for a top-level control. Its child flags drive the lock checks, getRotatedBounds walks
     * up through it, and onFieldChanged forwards CHILD_INFO_FLAG to it.
     */
    public GroupControl parent;
    public float storedX = 0.0F;
    /**
     * 宽度 / 高度的下限
     */
    public float storedWidth = 0.0F;
    /**
     * Lower bound applied in getHeight through Math.max when no snapshot exists. Written only by
     * setStoredSize, in on-page axes.
     */
    public float storedHeight = 0.0F;
    /**
     * Starts as CREATE_FLAG, so the first commitPending always takes a snapshot. Null means
     * nothing is pending. onFieldChanged, markChanged and markDirty merge new markers into it.
     */
    public Property pendingField = CREATE_FLAG;
    /**
     * While non-null, getX, getY, getWidth, getHeight, getVisibility and getSelectedType return
     * its frozen values. Every change path sets it back to null, so reads fall through to live
     * property values until the next commit.
     */
    public ControlState snapshot = null;
    /**
     * Final source of unit conversion, the selection manager, the editor and colours.
     * commitPending takes no snapshot while it is null.
     */
    public final LabelParams environment;


    public LabelControl(LabelParams labelParams) {
        environment = labelParams;
    }

    /**
     * Converts the int with Rotation.valueOf before testing it. setOrientation passes the
     * difference of two orientation values here to detect a quarter-turn change.
     */
    public static boolean isUprightValue(int value) {
        return isUpright(BitmapUtils.Rotation.valueOf(value));
    }

    /**
     * True only for Normal and Rotate180, where the content's width stays on the page's horizontal
     * axis.
     */
    public static boolean isUpright(BitmapUtils.Rotation value) {
        switch (value) {
            case Normal:
            case Rotate180:
                return true;
            default:
                return false;
        }
    }

    /**
     * Reads the whole file and Base64-encodes it with DEFAULT flags, which insert line breaks. It
     * then prefixes the file name and ENCRYPT_SEPARATOR, the format that restoreEmbedded and
     * saveEmbedded parse. It returns null when the file cannot be read or encoding throws.
     */
    public static String toEmbeddedString(String filePath, String fileName) {
        byte[] data = FileUtils.readBytes(filePath);

        if(data == null) {
            return null;
        }

        try {
            String content = Base64.encodeToString(data, Base64.DEFAULT);
            if(content == null) {
                return null;
            }

            return StringUtils.safeString(fileName) + ENCRYPT_SEPARATOR + content;
        } catch(Throwable ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Decodes each handle image once and keeps it in BITMAP_CACHE for later calls. If decoding
     * yields null, the slot stays empty and decoding is retried on the next call.
     */
    public static Bitmap getHandleBitmap(HandleKind handle) {
        int handleIndex = handle.ordinal();

        // Locking the shared array keeps concurrent callers from racing to fill the same slot.
        synchronized (BITMAP_CACHE) {
            Bitmap bitmap = BITMAP_CACHE[handleIndex];

            if(bitmap == null) {
                switch (handle) {
                    case Horizontal: bitmap = BitmapUtils.decodeResource(R.drawable.modifier_horizontal); break;
                    case Vertical:   bitmap = BitmapUtils.decodeResource(R.drawable.modifier_vertical); break;
                }
                BITMAP_CACHE[handleIndex] = bitmap;
            }

            return bitmap;
        }
    }

    public LabelParams getEnvironment() {
        return environment;
    }

    public GroupControl getParent() {
        return parent;
    }

    /**
     * True only when a parent exists and bit 0x200 is set in its child flags. Top-level controls
     * are never size- or position-locked by these checks.
     */
    public boolean isSizeLocked() {
        return getParent() != null && (getParent().getChildFlags() & 0x200) != 0;
    }

    public boolean isPositionLocked() {
        return getParent() != null && (getParent().getChildFlags() & 0x100) != 0;
    }

    /**
     * isNoMove tests bit 4 and isNoResize tests bit 8. isFixedPosition tests 0xc, so either bit
     * makes it true. For example, child flags of 8 make isFixedPosition true while isNoMove stays
     * false.
     */
    public boolean isNoMove() {
        return getParent() != null && (getParent().getChildFlags() & 4) != 0;
    }

    public boolean isNoResize() {
        return getParent() != null && (getParent().getChildFlags() & 8) != 0;
    }

    public boolean isFixedPosition() {
        return getParent() != null && (getParent().getChildFlags() & 0xc) != 0;
    }

    /**
     * Gets the mirror index of the current object.
     */
    public int getMirrorIndex() {
        return getIntValue(MIRROR_INDEX);
    }

    /**
     * Sets the mirror index of the current object.
     *
     * @param index Mirror index.
     */
    public boolean setMirrorIndex(int index) {
        return setIntValue(MIRROR_INDEX, index);
    }

    /**
     * The base control accepts no flag.
     */
    public boolean acceptsFlag(int flag) {
        return false;
    }

    /**
     * Merges this change into pendingField. Any position field collapses to XOR_Y_FLAG, a tracked
     * field records itself, and a second distinct kind turns the marker into MULTIPLE_FLAG. For
     * example, setting x and then y keeps XOR_Y_FLAG, while setting x after construction turns
     * CREATE_FLAG into MULTIPLE_FLAG.
     */
    @Override
    public void onFieldChanged(Property field, Object oldValue, Object newValue, ObservableTypes.ChangeAction action) {
        super.onFieldChanged(field, oldValue, newValue, action);

        if(field.isPosition()) {
            if(pendingField == null) pendingField = XOR_Y_FLAG;
            else if(pendingField != XOR_Y_FLAG) pendingField = MULTIPLE_FLAG;
        } else if(field.isTracked()) {
            if(pendingField == null) pendingField = field;
            else if(pendingField != field) pendingField = MULTIPLE_FLAG;
        }

        // The parent hears of the change only when this field's flags overlap the parent's child
        // flags. It receives the generic CHILD_INFO_FLAG, not the field itself.
        if(parent != null && field.hasFlag(parent.getChildFlags()))
            parent.onFieldChanged(CHILD_INFO_FLAG, null, null, action);

        // Dropping the snapshot makes the getters report the new value at once, until
        // commitPending freezes it again.
        snapshot = null;
    }

    public boolean hasSelection() {
        return getSelectedType() != SelectionManager.ItemPosition.None;
    }

    /**
     * Gets whether the object supports selection.
     */
    public boolean isSupportSelect() {
        return getBooleanValue(SUPPORT_SELECT);
    }

    public boolean setSupportSelect(boolean support) {
        return setBooleanValue(SUPPORT_SELECT, support);
    }

    public int getDrawFlags() {
        return getFlagsForType(getSelectedType());
    }

    public PropertyGroup getDocumentStyle() {
        return getSelectionManager().getStyle();
    }

    public SelectionManager getSelectionManager() {
        return environment.getSelectionManager();
    }

    public LabelDocument getEditor() {
        return environment.getEditor();
    }

    public SelectionManager.SelectionMode getDocumentMode() {
        return getSelectionManager().getSelectionMode();
    }

    public int getSelectionCount() {
        return getSelectionManager().size();
    }

    /**
     * Returns the environment's print callback. getPrintSettings below returns the display
     * callback.
     */
    public LabelEditorHost getLabelSettings() {
        return environment.getPrintCallback();
    }

    public LabelEventSource getPrintSettings() {
        return environment.getDisplayCallback();
    }

    /**
     * Returns 0 for an unselected control. A selected locked control gets VISIBLE_FLAG (1) only.
     * Otherwise the result is 1|2|4 = 7, which enables the frame and both drag handles.
     */
    public int getFlagsForType(SelectionManager.ItemPosition type) {
        switch (type) {
            case None:
                return 0;
            default:
                return isLockMovement() ? VISIBLE_FLAG : HORIZONTAL_FLAG | BORDER_FLAG | VISIBLE_FLAG;
        }
    }

    /**
     * Null and None are not stored; they reset the property to its default None, so hasSelection
     * turns false.
     */
    public boolean setSelectedType(SelectionManager.ItemPosition type) {
        if(type != null && type != SelectionManager.ItemPosition.None) {
            return setValue(SELECTED_TYPE, type);
        }
        return resetValue(SELECTED_TYPE);
    }

    /**
     * Commits first so the snapshot matches current values. The canvas is saved before
     * applyRotation, and restoreToCount runs in finally, so a drawContent exception still leaves
     * the canvas transform unchanged; the exception is printed, not rethrown.
     */
    public void drawRotated(Canvas canvas, DrawMode mode) {
        commitPending();

        final int count = canvas.save();

        try {
            canvas = applyRotation(canvas);
            drawContent(new DrawContext(canvas, mode));
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            canvas.restoreToCount(count);
        }
    }

    /**
     * The base version only commits. An override draws in the turned and translated space that
     * applyRotation sets up, using context.logicalWidth and logicalHeight in scaled units.
     */
    public void drawContent(DrawContext context) {
        commitPending();
    }

    /**
     * Draws on the canvas as passed, without applyRotation, because drawDecorations maps its own
     * geometry through getRotatedBounds. Nothing is drawn while the control is unselected.
     */
    public void drawOverlay(Canvas canvas, DrawMode mode) {
        commitPending();

        if(!hasDrawFlags()) {
            return;
        }

        drawDecorations(new DrawContext(canvas, mode));
    }

    public boolean hasDrawFlags() {
        return getDrawFlags() != 0;
    }

    public boolean flushPending() {
        return commitPending();
    }


    /**
     * Gets the object logical X coordinate.
     */
    public float getX() {
        return snapshot != null ? snapshot.x : getFloatValue(X);
    }

    public boolean setX(float x) {
        return setFloatValue(X, x);
    }

    /**
     * Stores the double directly, unlike setWidth(double) and setHeight(double), which narrow to
     * float first.
     */
    public boolean setX(double x) {
        return setDoubleValue(X, x);
    }

    /**
     * Gets the object logical Y coordinate.
     */
    public float getY() {
        return snapshot != null ? snapshot.y : getFloatValue(Y);
    }

    public boolean setY(float y) {
        return setFloatValue(Y, y);
    }

    public boolean setY(double y) {
        return setDoubleValue(Y, y);
    }

    /**
     * Gets the object logical width.
     */
    public float getWidth() {
        // Returns the larger of storedWidth and the property. For example, storedWidth 30 and
        // WIDTH 20 give 30. A snapshot is returned as is, but it was itself built through this
        // getter, so it already includes the minimum.
        return snapshot != null ? snapshot.width : Math.max(storedWidth, getFloatValue(WIDTH));
    }

    /**
     * Sets the object logical width.
     *
     * @param width New width.
     */
    public boolean setWidth(float width) {
        return setFloatValue(WIDTH, width);
    }

    /**
     * Sets the object logical width.
     *
     * @param width New width.
     */
    public boolean setWidth(double width) {
        return setWidth((float) width);
    }

    /**
     * Gets the object logical height.
     */
    public float getHeight() {
        return snapshot != null ? snapshot.height : Math.max(storedHeight, getFloatValue(HEIGHT));
    }

    /**
     * Sets the object logical height.
     *
     * @param height New height.
     */
    public boolean setHeight(float height) {
        return setFloatValue(HEIGHT, height);
    }

    /**
     * Sets the object logical height.
     *
     * @param height New height.
     */
    public boolean setHeight(double height) {
        return setHeight((float) height);
    }

    public float getArea() {
        float width = getWidth();
        return getHeight() * width;
    }

    /**
     * Gets the object logical width (taking rotation into account).
     */
    public float getLogicalWidth() {
        // Width of the content before rotation. For example, a 20 by 10 control turned to Right90
        // is stored as 10 by 20 by recenterForRotation, and this still returns 20, because it
        // reads the height.
        return hasUprightOrientation() ? getWidth() : getHeight();
    }

    /**
     * Sets the object logical width (taking rotation into account).
     *
     * @param width New width.
     */
    public boolean setLogicalWidth(float width) {
        // Under a quarter turn the logical width lives in the HEIGHT property, so the setter
        // writes that instead.
        return hasUprightOrientation() ? setWidth(width) : setHeight(width);
    }

    /**
     * Sets the object logical width (taking rotation into account).
     *
     * @param width New width.
     */
    public boolean setLogicalWidth(double width) {
        return setLogicalWidth((float) width);
    }

    /**
     * Gets the object logical height (taking rotation into account).
     */
    public float getLogicalHeight() {
        return hasUprightOrientation() ? getHeight() : getWidth();
    }

    /**
     * Sets the object logical height (taking rotation into account).
     *
     * @param height New height.
     */
    public boolean setLogicalHeight(float height) {
        return hasUprightOrientation() ? setHeight(height) : setWidth(height);
    }

    public boolean setLogicalHeight(double height) {
        return setLogicalHeight((float) height);
    }

    public double getDefaultWidth() {
        return 20.0;
    }

    public double getDefaultHeight() {
        return 10.0;
    }

    /**
     * The scaled getters convert logical values through the environment's mmToDpiF. applyRotation
     * and DrawContext rely on them.
     */
    public float getScaledX() {
        return getEnvironment().mmToDpiF(getX());
    }

    public float getScaledY() {
        return getEnvironment().mmToDpiF(getY());
    }

    public float getScaledLogicalWidth() {
        return getEnvironment().mmToDpiF(getLogicalWidth());
    }

    public float getScaledLogicalHeight() {
        return getEnvironment().mmToDpiF(getLogicalHeight());
    }

    public float getStoredWidth() {
        return storedWidth;
    }

    public float getStoredHeight() {
        return storedHeight;
    }

    /**
     * Gets the object logical bounding box.
     */
    public RectF getBounds() {
        // The control's own rectangle in its parent's coordinates, with no ancestor orientation
        // applied; hit testing and decorations use getRotatedBounds.
        final float x = getX(), y = getY();
        return new RectF(x, y, x + getWidth(), y + getHeight());
    }

    public boolean acceptsSource(String source) {
        return false;
    }

    public boolean acceptsTarget(String target) {
        return false;
    }

    /**
     * Returns the bounding box of the object placed at the origin, with its logical size.
     */
    public RectF getBoundsAtOrigin() {
        return new RectF(0, 0, getLogicalWidth(), getLogicalHeight());
    }

    /**
     * Returns the object bounding box after applying the orientation of every parent.
     */
    public RectF getRotatedBounds() {
        // Walks from the parent to the root. At each level it maps the rectangle through that
        // ancestor's orientation inside the ancestor's width and height, then offsets it by the
        // ancestor's x and y.
        float x = getX(), y = getY(), width = getWidth(), height = getHeight();

        for(LabelControl control = parent; control != null; control = control.parent) {
            switch (control.getOrientation()) {
                // For example, with parent width 50 and child x 5, y 10, width 20, height 8: x
                // becomes 50-8-10 = 32, y becomes 5, and the size becomes 8 by 20.
                case Right90: {
                    float temp = control.getWidth() - height - y;
                    y = x; x = temp;
                    temp = height; height = width; width = temp;
                    break;
                }
                // For example, with parent size 50 by 30 and child x 5, y 10, width 20, height 8:
                // x becomes 50-20-5 = 25 and y becomes 30-8-10 = 12, and the size is kept.
                case Rotate180:
                    x = control.getWidth() - width - x;
                    y = control.getHeight() - height - y;
                    break;
                // For example, with parent height 30 and child x 5, y 10, width 20, height 8: x
                // becomes 10, y becomes 30-20-5 = 5, and the size becomes 8 by 20.
                case Left90: {
                    float temp = control.getHeight() - width - x;
                    x = y; y = temp;
                    temp = height; height = width; width = temp;
                    break;
                }
                default:
                    break;
            }

            x += control.getX();
            y += control.getY();
        }

        return new RectF(x, y, x + width, y + height);
    }

    /**
     * Gets the object center point.
     */
    public PointF getCenter() {
        // Uses the unrotated bounds, in the parent's coordinates.
        return new PointF(getX() + getWidth() / 2, getY() + getHeight() / 2);
    }

    /**
     * Checks, in order, the horizontal handle square centred on the right edge's midpoint, the
     * vertical handle square centred on the bottom edge's midpoint, and then the body. The handle
     * flags are set only while the control is selected. Where both squares overlap the point, the
     * horizontal handle wins.
     */
    public HitResult hitTest(PointF point) {
        commitPending();

        RectF bounds = getRotatedBounds();
        int flags = getDrawFlags();

        if((flags & HORIZONTAL_FLAG) != 0
            && new RectF(bounds.right - environment.toPixelF(HANDLE_SIZE) / 2, bounds.top + bounds.height() / 2 - environment.toPixelF(HANDLE_SIZE) / 2, bounds.right + environment.toPixelF(HANDLE_SIZE) / 2, bounds.top + bounds.height() / 2 + environment.toPixelF(HANDLE_SIZE) / 2).contains(point.x, point.y))
            return new HitResult(HitArea.ResizeHorizontal, this);

        if((flags & BORDER_FLAG) != 0
            && new RectF(bounds.left + bounds.width() / 2 - environment.toPixelF(HANDLE_SIZE) / 2, bounds.bottom - environment.toPixelF(HANDLE_SIZE) / 2, bounds.left + bounds.width() / 2 + environment.toPixelF(HANDLE_SIZE) / 2, bounds.bottom + environment.toPixelF(HANDLE_SIZE) / 2).contains(point.x, point.y))
            return new HitResult(HitArea.ResizeVertical, this);

        // 过小的控件扩大命中区域
        final float hitRadius = environment.toPixelF(MIN_HIT_SIZE);
        // For example, a hit size of 16 and a width of 6 give an inset of 5 on each side, so the
        // test width becomes 16. The height is widened the same way.
        if(bounds.width() < hitRadius) {
            float inset = (hitRadius - bounds.width()) / 2;
            bounds.left -= inset;
            bounds.right += inset;
        }

        if(bounds.height() < hitRadius) {
            float inset = (hitRadius - bounds.height()) / 2;
            bounds.top -= inset;
            bounds.bottom += inset;
        }

        if(bounds.contains(point.x, point.y))
            return new HitResult(HitArea.Inside, this);

        return null;
    }

    /**
     * Shrinks the rotated bounds by inset on every side; a negative inset enlarges them. If inset
     * exceeds half the width or height, left passes right and RectF.contains is always false.
     */
    public HitResult hitTestInset(PointF point, float inset) {
        commitPending();

        RectF bounds = getRotatedBounds();
        bounds.left += inset;
        bounds.top += inset;
        bounds.right -= inset;
        bounds.bottom -= inset;

        if(bounds.contains(point.x, point.y)) return new HitResult(HitArea.Inside, this, false);

        return null;
    }

    /**
     * For a body drag inside a group, the parent may redirect the drag through hitTestChild; if it
     * does, that control is returned and this one is not moved. The movement map keeps one control
     * from moving twice in a single pass.
     */
    public LabelControl applyDrag(HitArea hitArea, float deltaX, float deltaY, Map<LabelControl, Boolean> movement) {
        if(hitArea == HitArea.Inside && getParent() != null) {
            LabelControl child = getParent().hitTestChild(this, hitArea, deltaX, deltaY, movement);
            if(child != null) return child;
        }

        // Already handled in this pass, so it is returned unchanged.
        if(movement != null && movement.containsKey(this)) return this;

        // Resize handles add the delta to the width or height; any other area moves x and y by the
        // deltas. A locked control skips this but is still recorded in the map below.
        if(!isLockMovement()) {
            switch (hitArea) {
                case ResizeHorizontal: setWidth(getWidth() + deltaX); break;
                case ResizeVertical: setHeight(getHeight() + deltaY); break;
                default: setX(getX() + deltaX); setY(getY() + deltaY); break;
            }
        }

        if(movement != null) movement.put(this, Boolean.TRUE);

        return this;
    }



    // ========================= 内部辅助结构 =========================
    public static class ControlGroup {
        /**
         * The first element is always the template passed to the constructor, so getChildCount is
         * at least 1.
         */
        public final List<LabelControl> children = new ArrayList<>();
        public final String name;

        public ControlGroup(String name, LabelControl template) {
            this.name = name;
            children.add(template);
        }

        public void addChild(LabelControl child) {
            children.add(child);
        }

        public int getChildCount() {
            return children.size();
        }
    }

    /**
     * area is where the point hit, and target is the control the drag should go to. The
     * two-argument constructor sets fromSelection to false.
     */
    public static class HitResult {
        public final HitArea area;
        public final LabelControl target;
        public final boolean fromSelection;

        public HitResult(HitArea a, LabelControl t) { this(a, t, false); }
        public HitResult(HitArea a, LabelControl t, boolean fromSel) { area = a; target = t; fromSelection = fromSel; }
    }

    /**
     * An inner class, so the short constructor can read the owning control. It takes the paint
     * from createDrawPaint, the orientation, and the scaled logical size, with mirrored false and
     * depth 0.
     */
    public class DrawContext {
        public final Canvas canvas;
        public final Paint paint;
        public final DrawMode mode;
        public final BitmapUtils.Rotation orientation;
        public final float logicalWidth, logicalHeight;
        public final boolean mirrored;
        public final int depth;
        public DrawContext(Canvas c, DrawMode m) { this(c, LabelControl.this.createDrawPaint(m), m, LabelControl.this.getOrientation(), LabelControl.this.getScaledLogicalWidth(), LabelControl.this.getScaledLogicalHeight(), false, 0); }
        public DrawContext(Canvas c, Paint p, DrawMode m, BitmapUtils.Rotation o, float w, float h, boolean mirrored, int depth) {
            this.canvas = c; this.paint = p; this.mode = m; this.orientation = o; this.logicalWidth = w; this.logicalHeight = h; this.mirrored = mirrored; this.depth = depth;
        }
    }

    public boolean isAntiColor() {
        return getBooleanValue(ANTI_COLOR);
    }

    public boolean setAntiColor(boolean antiColor) {
        return setBooleanValue(ANTI_COLOR, antiColor);
    }

    public int[] getDrawColorHex() {
        return getColorValues(DRAW_COLOR_HEX);
    }

    public boolean setDrawColor(int color) {
        return setColor(DRAW_COLOR_HEX, color);
    }

    public boolean setDrawColors(int[] colors) {
        return setColorValues(DRAW_COLOR_HEX, colors);
    }

    /**
     * For print, anti-colour gives black and otherwise white. On screen, without anti-colour, it
     * gives the environment primaryColor. With anti-colour it gives the custom colours, then a
     * non-zero editor foreground, then defaultColor.
     */
    public int[] getColors(boolean print) {
        if(print) {
            if(isAntiColor()) {
                return new int[]{Color.BLACK};
            }
            return new int[]{Color.WHITE};
        }

        if(!isAntiColor()) {
            return new int[]{getEnvironment().primaryColor};
        }

        int[] colors = getDrawColorHex();
        if(colors != null && colors.length > 0) {
            return colors;
        }

        // The editor is cast to LabelControlBase, so an editor of another type throws
        // ClassCastException here.
        int color = ((LabelControlBase) getEditor()).getForegroundColor();
        if(color != 0) {
            return new int[]{color};
        }

        return new int[]{getEnvironment().defaultColor};
    }

    /**
     * Anti-colour always gives primaryColor. Otherwise it tries the stored colours, then a
     * non-zero editor foreground colour, and finally the environment defaultColor.
     */
    public int[] getColorsForMode(boolean print) {
        if(isAntiColor()) {
            return new int[]{getEnvironment().primaryColor};
        }

        int[] colors = getDrawColorHex();
        if(colors != null && colors.length > 0) {
            return colors;
        }

        int color = ((LabelControlBase) getEditor()).getForegroundColor();
        if(color != 0) {
            return new int[]{color};
        }

        return new int[]{getEnvironment().defaultColor};
    }

    /**
     * Mutates and returns the given paint. Only the first colour of the chosen array is used, and
     * Print and Share select print colours.
     */
    public Paint applyDrawPaint(Paint paint, DrawMode mode) {
        paint.setAntiAlias(true);
        paint.setFilterBitmap(false);
        paint.setSubpixelText(true);
        paint.setDither(true);
        paint.setColor(getColorsForMode(mode == DrawMode.Print || mode == DrawMode.Share)[0]);
        paint.setStyle(Paint.Style.FILL);

        return paint;
    }

    public Paint createDrawPaint(DrawMode mode) {
        return applyDrawPaint(new Paint(), mode);
    }

    /**
     * Fill paint for the selection frame. For role First, the first-item colour is used only in
     * Multiple selection mode; a lone selection gets the single colour.
     */
    public Paint createPaint(int flags) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(false);
        paint.setSubpixelText(true);
        paint.setDither(true);

        // 按选择角色设置辅助框颜色
        switch (getSelectedType()) {
            case None:
                paint.setColor(SINGLE_BORDER_COLOR);
                break;
            case First:
                if(getSelectionManager().getSelectionMode() == SelectionManager.SelectionMode.Multiple)
                    paint.setColor(FIRST_BORDER_COLOR);
                else
                    paint.setColor(SINGLE_BORDER_COLOR);
                break;
            case Others:
                paint.setColor(OTHERS_BORDER_COLOR);
                break;
            default:
                break;
        }
        paint.setStyle(Paint.Style.FILL);

        return paint;
    }

    /**
     * Draws in this order: dashed frame, lock icon, handles. The dash length scales with the
     * label, not with this control; for example, a label whose longer logical side is 400 after
     * mmToDpiF gives 10 on and 10 off.
     */
    public void drawDecorations(DrawContext context) {
        final int flags = getDrawFlags();
        if(flags == 0) return;
        Paint paint = createPaint(flags);

        LabelDocument editor = getEditor();
        // 虚线段长度取标签较长边的 1/40
        float dash = Math.max(getEnvironment().mmToDpiF(editor.getLabelControl().getLogicalWidth()), getEnvironment().mmToDpiF(editor.getLabelControl().getLogicalHeight())) / 40;

        // Before stroking, the role colour from createPaint is replaced by the environment's
        // modifier border colour.
        if((flags & VISIBLE_FLAG) != 0) {
            // 描边辅助框
            paint.setStrokeWidth(environment.toScreenF(2.0F));
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(getEnvironment().getModifierBorderColor());
            paint.setPathEffect(new DashPathEffect(new float[]{dash, dash}, 0));

            // Converts the rotated bounds with mmToDpiRectF, then strokes the four sides as
            // separate lines, each carrying the dash effect.
            RectF bounds = getEnvironment().mmToDpiRectF(getRotatedBounds());
            context.canvas.drawLine(bounds.left, bounds.top, bounds.left, bounds.bottom, paint);
            context.canvas.drawLine(bounds.left, bounds.top, bounds.right, bounds.top, paint);
            context.canvas.drawLine(bounds.right, bounds.top, bounds.right, bounds.bottom, paint);
            context.canvas.drawLine(bounds.left, bounds.bottom, bounds.right, bounds.bottom, paint);
        }

        // 锁定移动的控件在左上角显示锁图标
        if(LabelParams.defaultParams.isShownLockIcon() && context.mode == DrawMode.Editor && isLockMovement()) {
            // Decoded on each draw rather than kept in BITMAP_CACHE. It fills a 2*dash square
            // centred on the frame's top-left corner.
            Bitmap bitmap = BitmapUtils.decodeResource(R.drawable.label_editor_child_lock);
            if(bitmap != null) {
                RectF bounds = getEnvironment().mmToDpiRectF(getRotatedBounds());
                context.canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new Rect((int) (bounds.left - dash), (int) (bounds.top - dash), (int) (bounds.left + dash), (int) (bounds.top + dash)), paint);
            }
        }

        // 编辑状态下绘制拖拽点
        if (context.mode == DrawMode.Editor) {
            // Handles are drawn only in Editor mode, even when the flags are set in other modes.
            if ((flags & HORIZONTAL_FLAG) != 0)
                drawHandle(context, HandleKind.Horizontal);
            if ((flags & BORDER_FLAG) != 0)
                drawHandle(context, HandleKind.Vertical);
        }
    }

    /**
     * Builds the same squares that hitTest checks, each straddling an edge midpoint, then converts
     * them with mmToDpiRectF. The image is drawn with context.paint, not with the decoration
     * paint.
     */
    public void drawHandle(DrawContext context, HandleKind handle) {
        final Bitmap bitmap = getHandleBitmap(handle);
        if(bitmap == null) return;
        LabelParams environment = getEnvironment();

        RectF bounds = getRotatedBounds();
        switch (handle) {
            // centerY is read before top and bottom are replaced, so it still reflects the
            // original rectangle. The Vertical case relies on the same ordering for centerX.
            case Horizontal: bounds.left = bounds.right - environment.toPixelF(HANDLE_SIZE)/2; bounds.right = bounds.left + environment.toPixelF(HANDLE_SIZE); bounds.top = bounds.centerY() - environment.toPixelF(HANDLE_SIZE) / 2; bounds.bottom = bounds.top + environment.toPixelF(HANDLE_SIZE); break;
            case Vertical: bounds.top = bounds.bottom - environment.toPixelF(HANDLE_SIZE)/2; bounds.bottom = bounds.top + environment.toPixelF(HANDLE_SIZE); bounds.left = bounds.centerX() - environment.toPixelF(HANDLE_SIZE) / 2; bounds.right = bounds.left + environment.toPixelF(HANDLE_SIZE); break;
            default: return;
        }

        bounds = environment.mmToDpiRectF(bounds);
        context.canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new Rect((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom), context.paint);
    }

    /**
     * Unpacks an embedded value into folder and replaces the property with the bare file name. It
     * returns true when the property now names a file there, and false for a non-embedded value or
     * on failure, in which case the property is cleared.
     */
    public boolean restoreEmbedded(Property item, String folder) {
        Object value = getValue(item);
        if (!(value instanceof String)) return false;

        String header = StringUtils.substring((String) value, 0, PREVIEW_LENGTH);
        int index = header.indexOf(ENCRYPT_SEPARATOR);
        if (index < 0) return false;

        final String prevName = toPlainFileName(header.substring(0, index).trim());    // File name (not full path)
        value = ((String) value).substring(index + ENCRYPT_SEPARATOR.length());
        // Content is matched by comparing this hash of the embedded Base64 text with the hash of
        // an existing file re-encoded with the same Base64 flags.
        String hash = Md5Helper.md5((String) value);

        boolean bNeedSave = false;
        String newName = prevName;
        try {

            String ext = FileUtils.getExtension(prevName);
            String nameNoExt = FileUtils.removeExtension(prevName);
            int copyNumber = 0;
            // 同名文件内容不同时改名为 name(n).ext
            while (newName != null) {
                String filePath = FileUtils.appendSeparator(folder) + newName;
                if (!FileUtils.exists(filePath)) {
                    bNeedSave = true;
                    break;
                }

                if (StringUtils.equals(hash, Md5Helper.md5Hex(Base64.encodeToString(FileUtils.readBytes(filePath), Base64.DEFAULT)))) {
                    break;
                }

                ++copyNumber;
                newName = nameNoExt + "(" + copyNumber + ")" + ext;
                bNeedSave = true;
            }

            // Writing decodes the Base64 again. If the write fails, the property is cleared rather
            // than left embedded.
            if (bNeedSave) {
                byte[] data = Base64.decode((String) value, Base64.DEFAULT);
                bNeedSave = FileUtils.writeBytes(FileUtils.appendSeparator(folder) + newName, data, true);
                if (bNeedSave) {
                    setValue(item, newName);
                } else {
                    setValue(item, null);
                }

            } else {
                setValue(item, newName);
                bNeedSave = true;
            }
        } catch (Throwable ex) {
            bNeedSave = false;
            ex.printStackTrace();
            setValue(item, null);
        }

        return bNeedSave;
    }

    /**
     * Keeps only the text after the last forward slash or backslash, so the result never contains
     * either. For example, "dir/sub\\a.png" gives "a.png"; a bare "." or ".." gives "".
     */
    private static String toPlainFileName(String name) {
        int slash = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
        String baseName = name.substring(slash + 1);
        return ".".equals(baseName) || "..".equals(baseName) ? "" : baseName;
    }

    /**
     * Writes the decoded bytes to a path from the editor's createFilePath, appending "_dtmp" when
     * addSuffix is set. It then stores the normalised path with a trailing "_dtmp" trimmed. It
     * returns true only after a successful write; on failure it clears the property.
     */
    public boolean saveEmbedded(Property item, boolean addSuffix) {
        Object value = getValue(item);
        if (!(value instanceof String)) return false;

        String header = StringUtils.substring((String) value, 0, PREVIEW_LENGTH);
        int index = header.indexOf(ENCRYPT_SEPARATOR);
        if (index < 0) return false;

        final String fileName = toPlainFileName(header.substring(0, index).trim());    // File name (not full path)
        value = ((String) value).substring(index + ENCRYPT_SEPARATOR.length());
        try {
            byte[] data = Base64.decode((String) value, Base64.DEFAULT);
            String filePath = getEditor().createFilePath(fileName + (addSuffix ? "_dtmp" : ""));
            if (FileUtils.writeBytes(filePath, data, true)) {
                setValue(item, StringUtils.trimSuffix(FileUtils.normalizePath(filePath), "_dtmp", true));
                return true;
            } else {
                setValue(item, null);
            }

        } catch (Throwable ex) {
            ex.printStackTrace();
            setValue(item, null);
        }

        return false;
    }

    /**
     * Moves the canvas origin to the control's scaled position and turns it about the centre of
     * the on-page box, so drawContent can draw in unrotated logical coordinates.
     */
    public Canvas applyRotation(Canvas canvas) {
        final BitmapUtils.Rotation rotation = getOrientation();
        final float x = getScaledX(), y = getScaledY();
        final float width = getScaledLogicalWidth(), height = getScaledLogicalHeight();

        switch (rotation) {
            // For example, with x = y = 0 and a logical size of 40 by 20, the content origin lands
            // at (20, 0), the on-page box's top-right corner, and (40, 20) lands at (0, 40).
            case Right90:
                canvas.rotate(90, height/2+x, width/2+y);
                canvas.translate( (height - width)/2 + x , (width - height)/2 + y );
                break;

            // The turn is about the logical centre, and translating by (x, y) afterwards maps the
            // content origin to the box's bottom-right corner.
            case Rotate180:
                canvas.rotate(180, width/2+x, height/2+y);
                canvas.translate(x, y);
                break;

            case Left90:
                canvas.rotate(270, height/2+x, width/2+y);
                canvas.translate( (height - width)/2 + x , (width - height)/2 + y );
                break;

            default:
                canvas.translate(x, y);
                break;
        }

        return canvas;
    }

    /**
     * 根据当前方向，将点转换为相对于 LabelControl 的点
     *
     * @param point 要转换的点
     * @return 转换后的点
     */
    public PointF toLocalPoint(PointF point) {
        // Uses the raw X and Y properties, not the snapshot. For Right90 it returns (dy, width -
        // dx); for example, with an on-page width of 20, an offset of (20, 0) maps back to the
        // content origin (0, 0), matching applyRotation.
        final float x = point.x - getFloatValue(X);
        final float y = point.y - getFloatValue(Y);

        switch (getOrientation()) {
            case Right90:
                return new PointF(y, getWidth() - x);
            case Rotate180:
                return new PointF(getWidth() - x, getHeight() - y);
            case Left90:
                return new PointF(getHeight() - y, x);
            default:
                return new PointF(x, y);
        }
    }

    /**
     * Invisible controls still count as present; only Gone does not.
     */
    public boolean isPresent() {
        return getVisibility() != Visibility.Gone;
    }

    /**
     * Clears the pending marker and freezes a new ControlState. The getters read any existing
     * snapshot, so if one is still set, the new state copies it.
     */
    public void beginChange(Property item) {
        pendingField = null;

        snapshot = new ControlState();
    }

    // 宽高互换，并保持中心点不变
    public void recenterForRotation() {
        float oldX = getFloatValue(X);
        float oldY = getFloatValue(Y);
        float oldWidth = getFloatValue(WIDTH);
        float oldHeight = getFloatValue(HEIGHT);

        float halfWidth = oldWidth / 2;
        float halfHeight = oldHeight / 2;

        // For example, x 0, y 0, width 20, height 10 become x 5, y -5, width 10, height 20, and
        // the centre stays at (10, 5). It reads the raw properties, not the stored minima.
        setFloatValue(X, oldX + halfWidth - halfHeight);
        setFloatValue(Y, oldY + halfHeight - halfWidth);
        setFloatValue(WIDTH, oldHeight);
        setFloatValue(HEIGHT, oldWidth);
    }

    public boolean setLockMovement(boolean locked) {
        return setBooleanValue(LOCK_MOVEMENT, locked);
    }

    /**
     * 当前方向是否为 Normal 或 Rotate180
     */
    public boolean hasUprightOrientation() {
        return isUpright(getOrientation());
    }

    public int getOrientationValue() {
        return getOrientation().value();
    }

    public boolean setOrientationValue(int value) {
        return setOrientation(BitmapUtils.Rotation.valueOf(value));
    }

    /**
     * Sets the orientation of the control.
     * A change by a quarter turn swaps width and height around the control center.
     */
    public boolean setOrientation(BitmapUtils.Rotation angle) {
        // If setValue reports no change, it returns false without recentring. Otherwise the
        // difference of the new and old values goes through isUprightValue, and a quarter-turn
        // difference swaps width and height about the centre.
        final BitmapUtils.Rotation previousAngle = getOrientation();

        if(!setValue(ORIENTATION, angle)) return false;

        if(!isUprightValue(getOrientation().value() - previousAngle.value())) {
            recenterForRotation();
        }

        return true;
    }

    public BitmapUtils.Rotation getOrientation() {
        return getEnum(BitmapUtils.Rotation.values(), ORIENTATION);
    }

    public boolean isMirroring() {
        return getBooleanValue(MIRRORING);
    }

    public boolean setMirroring(boolean isMirrored) {
        return setBooleanValue(MIRRORING, isMirrored);
    }

    public boolean isMirror() {
        return getBooleanValue(IS_MIRROR);
    }

    public boolean setIsMirror(boolean isMirror) {
        return setBooleanValue(IS_MIRROR, isMirror);
    }

    /**
     * Gets the mirror index of the current object.
     */
    public int getIndexOfMirror() {
        return getIntValue(INDEX_OF_MIRROR);
    }

    /**
     * Sets the mirror index of the current object.
     *
     * @param index Mirror index.
     */
    public boolean setIndexOfMirror(int index) {
        return setIntValue(INDEX_OF_MIRROR, index);
    }

    /**
     * Gets whether the object has to be printed.
     */
    public boolean isPrinting() {
        return getBooleanValue(PRINTING);
    }

    /**
     * Sets whether the object has to be printed.
     *
     * @param printing Allow object print.
     */
    public boolean setPrinting(boolean printing) {
        return setBooleanValue(PRINTING, printing);
    }

    public boolean isLockMovement() {
        return getBooleanValue(LOCK_MOVEMENT);
    }

    /**
     * Gets the Visibility property to manage the control visibility state.
     */
    public Visibility getVisibility() {
        return snapshot != null ? snapshot.visibility : getEnum(Visibility.values(), VISIBILITY);
    }

    /**
     * Hiding a selected control removes it from the selection first. Visible or null resets the
     * property to its default Visible instead of storing it.
     */
    public boolean setVisibility(Visibility visibility) {
        if(visibility != null && visibility != Visibility.Visible) {
            SelectionManager selection = getSelectionManager();
            if(selection != null && hasSelection()) {
                selection.deselect(this);
            }
            return setValue(VISIBILITY, visibility);
        }
        return resetValue(VISIBILITY);
    }

    public HorAlignment getHorAlignment() {
        return getEnum(HorAlignment.values(), HOR_ALIGNMENT);
    }

    public boolean setHorAlignment(HorAlignment alignment) {
        return setValue(HOR_ALIGNMENT, alignment);
    }

    public VerAlignment getVerAlignment() {
        return getEnum(VerAlignment.values(), VER_ALIGNMENT);
    }

    public boolean setVerAlignment(VerAlignment alignment) {
        return setValue(VER_ALIGNMENT, alignment);
    }

    public SelectionManager.ItemPosition getSelectedType() {
        return snapshot != null ? snapshot.selectedType : getEnum(SelectionManager.ItemPosition.values(), SELECTED_TYPE);
    }

    /**
     * The parent's no-move bit blocks position fields and its no-resize bit blocks size fields.
     * Other fields defer to the host's own rule.
     */
    @Override
    public boolean isFieldWritable(Property item) {
        if(item.isPosition() && isNoMove()) return false;
        if (item.isSize() && isNoResize()) return false;

        return super.isFieldWritable(item);
    }

    @Override
    public void writeStartTag(XmlSerializer serializer, String tag, Iterable<Property> fields) throws IOException {
        // Commits first so the element reflects settled values. Only persistent properties present
        // in values are written, so defaults never set are omitted. The end tag is not written
        // here.
        commitPending();
        serializer.startTag(null, tag);
        if (fields != null) {
            // A property with several names is listed once per name; it is written once. The
            // parent's child flags only lock editing: position and size are still written.
            java.util.Set<Property> written = new java.util.HashSet<>();
            for (Property p : fields) {
                if (p.isPersistent() && values.containsKey(p) && super.isFieldWritable(p) && written.add(p)) {
                    writeProperty(serializer, p, null);
                }
            }
        }
    }

    /** Writes one property as an attribute of the element (controls override it for special values). */
    public void writeProperty(XmlSerializer serializer, Property property, String attrPrefix) throws IOException {
        // A null value text produces no attribute, because writeAttribute skips it.
        writeAttribute(serializer, property.name, getValueText(property));
    }

    public String getValueText(Property property) {
        return property.getString(values.get(property));
    }

    public static void writeAttribute(XmlSerializer serializer, String name, String value) throws IOException {
        if (value != null) {
            serializer.attribute(null, name, value);
        }
    }

    /** The element's content after its attributes: the controls write their child elements here. */
    @Override
    public void writeChildren(XmlSerializer serializer, String indent, Iterable<Property> fields) throws IOException {
        // Delegates to writeContent, whose base version writes nothing.
        writeContent(serializer, indent);
    }

    public void writeContent(XmlSerializer serializer, String elementName) throws IOException {
    }

    /** Attributes set the properties; child elements go to parseElement. */
    @Override
    public void readAttributes(Iterable<XmlNode> nodes) throws XmlPullParserException {
        // The host applies the attributes first. Every other node is then passed to parseElement,
        // in document order.
        super.readAttributes(nodes);
        if (nodes == null) {
            return;
        }
        for (XmlNode node : nodes) {
            if (!node.isAttribute()) {
                parseElement(node);
            }
        }
    }

    public void parseElement(XmlNode element) throws XmlPullParserException {
        parseBase(element);
    }

    /** A child element holding a property value as text. */
    public void parseBase(XmlNode element) throws XmlPullParserException {
        // Resolves the element name against this runtime class. Unknown names are ignored, and the
        // element text is stored as given.
        Property p = PropertyRegistry.getProperty(getClass(), element.name);
        if (p != null) {
            setValue(p, element.text);
        }
    }

    /** Whether the property panel shows the property for this control. */
    public boolean isPropertyVisible(Property property) {
        return true;
    }

    /** The creator that reads and writes this control's XML element. */
    public PropertyRegistry.ClassCreator getDescriptor() {
        return PropertyRegistry.getClassCreator(getClass());
    }

    public SelectionManager getDocument() {
        return getSelectionManager();
    }

    /**
     * Sets the marker unconditionally, so the next commitPending takes a snapshot.
     */
    public void setDefaultState(boolean loaded) {
        pendingField = loaded ? LOADED_FLAG : CREATE_FLAG;
    }

    /**
     * Merges INTERNAL_FLAG the same way onFieldChanged merges its markers: repeated calls keep
     * INTERNAL_FLAG, and a call after any other marker gives MULTIPLE_FLAG.
     */
    public void markChanged() {
        if(pendingField == null) pendingField = INTERNAL_FLAG;
        else if(pendingField != INTERNAL_FLAG) pendingField = MULTIPLE_FLAG;

        snapshot = null;
    }

    /**
     * Overwrites any marker instead of merging it, and leaves the snapshot as it is.
     */
    public void markInternal() {
        pendingField = INTERNAL_FLAG;
    }

    /**
     * Returns false when nothing is pending. Without an environment it returns true but leaves
     * pendingField set, so the change stays pending and no snapshot is taken.
     */
    public boolean commitPending() {
        if(pendingField == null) return false;

        if(getEnvironment() != null) {
            beginChange(pendingField);
            pendingField = null;

            if(snapshot == null) snapshot = new ControlState();
        }

        return true;
    }

    /**
     * Same merging as markChanged, using ENVIRONMENT_FLAG. The item argument does not affect the
     * marker.
     */
    public void markDirty(Property item) {
        if(pendingField == null) pendingField = ENVIRONMENT_FLAG;
        else if(pendingField != ENVIRONMENT_FLAG) pendingField = MULTIPLE_FLAG;

        snapshot = null;
    }

    public ImageSourceProvider getImageProvider() {
        return null;
    }

    /**
     * Creates a new instance of the same runtime class on the same environment and copies property
     * values into it. parent is not set here. On any failure it prints the error and returns null.
     */
    public LabelControl cloneControl() {
        try {
            LabelControl clone = (LabelControl) PropertyRegistry.newInstance(environment, getClass());
            clone.copyValuesFrom(this);

            return clone;
        } catch(Throwable ex) {
            ex.printStackTrace();
        }

        return null;
    }

    public void appendProperties(Map<String, ControlGroup> result) {}
    public void appendStrings(Map<String, String> result) {}

    /**
     * Null or empty names are returned unchanged. Any other name gets the document's file name
     * without extension prepended, with no separator inserted.
     */
    public String withPathPrefix(String fileName) {
        return TextUtils.isEmpty(fileName) ? fileName : getFileBaseName() + fileName;
    }

    /**
     * Refused when the parent forbids resizing. Under a quarter turn the arguments are swapped, so
     * the stored minima follow on-page axes as getWidth and getHeight do. When nothing changes it
     * returns false; otherwise markChanged clears the snapshot.
     */
    public boolean setStoredSize(float width, float height) {
        if(isNoResize()) return false;

        if(hasUprightOrientation()) {
            if(LengthValue.isEqualFloat(storedWidth, width) && PrecisionFloat.isEqualFloat(storedHeight, height, 3))
                return false;

            storedWidth = width;
            storedHeight = height;
        } else {
            if(LengthValue.isEqualFloat(storedWidth, height) && PrecisionFloat.isEqualFloat(storedHeight, width, 3))
                return false;

            storedWidth = height;
            storedHeight = width;
        }

        markChanged();
        return true;
    }

    public String getImagePath(ImageData src) {
        if(src == null) return null;
        return withPathPrefix ( src.fileName );
    }

    public String getOutputPath(ImageData src) {
        if(src == null) return null;
        // A non-empty ImageData name wins. Otherwise the prefixed file path is used with a
        // trailing "_dtmp" removed.
        return !TextUtils.isEmpty(src.name) ? src.name : StringUtils.removeSuffix(getImagePath(src), "_dtmp");
    }

    public String getFileBaseName() {
        return  FileUtils.removeExtension(getEditor().getFileName());
    }

    public String getLabelText(String sourceText) {
        return null;
    }

    public boolean loadImageField(Property item) {
        return loadImageIntoField(item, 0, 0, Color.BLACK);
    }

    /**
     * Resolves oldPath into an image stored beside the document and returns ImageData with a path
     * relative to the document base name. If no path results, the decoded bitmap is recycled and
     * null is returned.
     */
    public ImageData loadAndStoreImage(String oldPath, String kind, int width, int height, int tint) {
        if (TextUtils.isEmpty(oldPath)) {
            return null;
        }

        LabelDocument editor = getEditor();
        if (editor == null) {
            return null;
        }

        String relPath;
        Bitmap image;
        String folder = FileUtils.getParentPath(editor.getFileName());

        // A bare file name is looked up in the document folder, and a "_dtmp" copy is preferred
        // when one decodes.
        if (TextUtils.isEmpty(FileUtils.getParentPath(oldPath))) {
            image = BitmapUtils.loadScaledBitmap(folder + oldPath + "_dtmp", width, height, tint);
            if (image == null) {
                image = BitmapUtils.loadScaledBitmap(folder + oldPath, width, height, tint);
            } else {
                oldPath = oldPath + "_dtmp";
            }
            relPath = oldPath;
        } else if (folder.equalsIgnoreCase(FileUtils.getParentPath(oldPath))) {
            String normalizedPath = FileUtils.normalizePath(oldPath);
            image = BitmapUtils.loadScaledBitmap(oldPath + "_dtmp", width, height, tint);
            if (image == null) {
                image = BitmapUtils.loadScaledBitmap(oldPath, width, height, tint);
                relPath = normalizedPath;
            } else {
                relPath = normalizedPath + "_dtmp";
            }
        } else {    // Copy from another file or archive file.
            // A file elsewhere with length 0 or less yields nothing. Otherwise it is decoded
            // first, and a decode failure also yields null.
            long fileSize = FileUtils.getFileLength(oldPath);
            if (fileSize <= 0) {
                relPath = null;
                image = null;
            } else {
                image = BitmapUtils.loadScaledBitmap(oldPath, width, height, tint);
                if (image != null) {
                    // Up to 30 * 1024 = 30720 bytes, the original file is copied under its own
                    // name with a single "_dtmp" suffix.
                    if (fileSize <= 30 * 1024) {
                        String newPath = FileUtils.getFileName(oldPath, false, true);
                        newPath = StringUtils.removeSuffix(newPath, "_dtmp") + "_dtmp";
                        newPath = editor.createFilePath(newPath);
                        if (!TextUtils.isEmpty(newPath) && FileUtils.copyFile(oldPath, newPath, true)) {
                            relPath = FileUtils.normalizePath(newPath);
                        } else {
                            relPath = null;
                        }
                    } else     // Save as PNG.
                    {
                        String newPath = editor.createFilePath(".png_dtmp");
                        if (TextUtils.isEmpty(newPath)) {
                            relPath = null;
                        } else {
                            Bitmap oldImage = image;
                            // Limit image size to about 800x800.
                            int maxPixels = 640000;

                            Bitmap scaledImage = null;
                            int pixels = oldImage.getWidth() * oldImage.getHeight();
                            // For example, 1600 by 1200 is 1,920,000 pixels, so the scale is
                            // sqrt(3) ≈ 1.732 and the result is 923 by 692 = 638,716 pixels. A
                            // failed scale keeps the original bitmap.
                            if (pixels > maxPixels) {
                                double scale = Math.sqrt((double) pixels / maxPixels);
                                image = BitmapUtils.scaleBitmap(oldImage, (int) (oldImage.getWidth() / scale), (int) (oldImage.getHeight() / scale), Bitmap.Config.ARGB_8888);
                                if (image == null)
                                    image = oldImage;
                                else if (image != oldImage)
                                    scaledImage = image;
                            }

                            // The PNG is kept only when it is smaller than the source. Otherwise
                            // the original bytes are copied to the same path, and whichever bitmap
                            // is not returned is recycled.
                            if (BitmapUtils.saveBitmap(image, newPath) && FileUtils.getFileLength(newPath) < fileSize) {
                                if (scaledImage != null)
                                    oldImage.recycle();
                                relPath = FileUtils.normalizePath(newPath);
                            } else {
                                if (scaledImage != null)
                                    scaledImage.recycle();
                                image = oldImage;
                                if (!FileUtils.copyFile(oldPath, newPath, true))
                                    relPath = null;
                                else
                                    relPath = FileUtils.normalizePath(newPath);
                            }
                        }
                    }
                } else {
                    relPath = null;
                }
            }
        }

        if (!TextUtils.isEmpty(relPath)) {
            // Drops the first getFileBaseName().length() characters, so a path under the document
            // base becomes relative to it.
            relPath = StringUtils.substringFrom(relPath, getFileBaseName().length());
            return new ImageData(kind, relPath, image);
        }

        if (image != null) {
            image.recycle();
        }
        return null;
    }

    public ImageData loadImageFromNameAs(String fileName, String kind) {
        return loadAndStoreImage(fileName, kind, 0, 0, Color.BLACK);
    }

    public ImageData loadImageFromName(String filePath) {
        return loadImageFromNameAs(filePath, null);
    }

    public ImageData loadImageFromFile(String file) {
        return loadImage(file, null, false);
    }

    /**
     * The Uri is resolved to a file path first; a resolution that yields no path returns null
     * through loadImage's empty check.
     */
    public ImageData loadImageFromUri(Uri uri) {
        return loadImage(FileUtils.getPathFromUri(null, uri, true), null, false);
    }

    public ImageData loadImageFromUriCached(Uri uri) {
        return loadImage(FileUtils.getPathFromUri(null, uri, true), null, true);
    }

    public ImageData loadCachedImage(String filePath) {
        return loadImage(filePath, null, true);
    }

    /**
     * Copies an image file beside the document under its name plus "_dtmp" and returns it with a
     * path relative to the document base. It returns null when the file is empty, undecodable or
     * cannot be stored.
     */
    public ImageData loadImage(String file, String name, boolean cached) {
        if (TextUtils.isEmpty(file)) {
            return null;
        }

        LabelDocument editor = getEditor();
        if (editor == null) {
            return null;
        }

        long fileSize = FileUtils.getFileLength(file);
        if (fileSize <= 0) {
            return null;
        }

        Bitmap image = BitmapUtils.loadBitmap(file);
        if (image == null) {
            return null;
        }

        String filePath;
        int width = image.getWidth();
        int height = image.getHeight();
        // Up to 60 * 1024 = 61440 bytes, the decoded bitmap is re-saved. Any existing "_dtmp"
        // suffix is removed before one is added, so the suffix appears only once.
        if (fileSize <= 60 * 1024) {
            String fileName = FileUtils.getFileName(file, false, true);
            filePath = editor.createFilePath(StringUtils.removeSuffix(fileName, "_dtmp") + "_dtmp");
            if (TextUtils.isEmpty(filePath)) {
                return null;
            }
            if (!BitmapUtils.saveBitmap(image, filePath)) {
                return null;
            }
        } else {
            String fileName = FileUtils.getFileName(file, false, true);
            filePath = editor.createFilePath(fileName + "_dtmp");

            // Limit image size to about 1200x1200.
            int maxPixels = 1200 * 1200;

            int pixels = width * height;
            // For example, 3000 by 2000 is 6,000,000 pixels; the scale is sqrt(6,000,000 /
            // 1,440,000) ≈ 2.041, giving 1469 by 979 = 1,438,151 pixels.
            if (pixels > maxPixels) {
                double scale = Math.sqrt((double) pixels / maxPixels);
                image = BitmapUtils.scaleBitmap(image, (int) (width / scale), (int) (height / scale), Bitmap.Config.ARGB_8888);
            }

            // JPEG names are further passed through compressBitmap, with 60 * 1024 as its
            // argument.
            if (StringUtils.endsWithIgnoreCase(fileName, ".jpg") || StringUtils.endsWithIgnoreCase(fileName, ".jpeg")) {
                image = BitmapUtils.compressBitmap(image, 1024 * 60);
            }

            if (TextUtils.isEmpty(filePath)) {
                return null;
            }
            if (image == null) {
                return null;
            }

            // When re-encoding fails or does not shrink the file, the original bytes are copied
            // instead; the decoded image is still the one returned.
            if (!BitmapUtils.saveBitmap(image, filePath) || FileUtils.getFileLength(filePath) >= fileSize) {
                if (!FileUtils.copyFile(file, filePath, true)) {
                    return null;
                }
            }
        }

        String relPath = FileUtils.normalizePath(filePath);
        if (!TextUtils.isEmpty(relPath)) {
            relPath = StringUtils.substringFrom(relPath, getFileBaseName().length());
            return new ImageData(name, relPath, image);
        }

        image.recycle();
        return null;
    }

    public boolean loadImageIntoField(Property item, int width, int height, int tint) {
        // First unpacks an embedded value into a "_dtmp" file; for a plain value this call returns
        // false and changes nothing. The property is then read again.
        saveEmbedded(item, true);
        Object fileName = getValue(item);
        if (!(fileName instanceof String)) return false;

        ImageData loaded = loadAndStoreImage(getEditor().getFolder() + fileName, null, width, height, tint);
        // Only the path is kept: the property becomes the document base name plus the relative
        // path, or "" on failure, and the loaded bitmap is recycled.
        setValue(item, loaded == null ? "" : FileUtils.removeExtension(getEditor().getFileName()) + loaded.fileName);
        if (loaded != null) {
            if (loaded.bitmap != null) loaded.bitmap.recycle();
        }

        return true;
    }

    @Override
    public String toString() {
        // x and y come from the snapshot when one exists, while width and height are raw property
        // values, so stored minima do not appear.
        return String.format("%s (%s, %s)-(%s, %s), %s",
                getClass().getSimpleName(),
                LengthValue.formatFloat2(getX()),
                LengthValue.formatFloat2(getY()),
                LengthValue.formatFloat2(getFloatValue(WIDTH)),
                LengthValue.formatFloat2(getFloatValue(HEIGHT)),
                getOrientation());
    }

    /**
     * A frozen view of visibility, geometry and selection role. It is built through the public
     * getters, so width and height already include storedWidth and storedHeight.
     */
    public class ControlState {
        public final Visibility visibility;
        public final float x;
        public final float y;
        public final float width;
        public final float height;
        public final SelectionManager.ItemPosition selectedType;

        public ControlState() {
            visibility = LabelControl.this.getVisibility();
            x = LabelControl.this.getX();
            y = LabelControl.this.getY();
            width = LabelControl.this.getWidth();
            height = LabelControl.this.getHeight();
            selectedType = LabelControl.this.getSelectedType();
        }
    }
}
