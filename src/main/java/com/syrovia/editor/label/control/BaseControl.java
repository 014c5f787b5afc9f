/*
 * Provides the abstract base for label-editor controls. Geometry, orientation, selection and
 * visibility are stored as Property values on the PropertyHost, and each change reported to
 * onPropertyChanged records a pending marker and discards the cached Snapshot. Drawing, hit
 * testing and XML writing first call applyPendingProperty, which turns the pending marker into a
 * fresh Snapshot. Until the next change, getX, getY, getWidth, getHeight, getVisibility and
 * getSelectedType then return those cached values. getBounds maps local geometry through each
 * parent's orientation into canvas coordinates, and hitTest, drawDecorations and drawModifier
 * place the resize handles from those bounds. Static helpers embed files as base64 text, and
 * loadImage copies or shrinks referenced images into the label file's directory.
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
import android.text.TextUtils;
import android.util.Base64;

import lib.support.text.helper.ListHelper;
import com.syrovia.common.FileUtils;
import com.syrovia.common.StringUtils;
import app.model.PropertyHost;
import app.model.Property;
import com.syrovia.myshop.R;
import lib.core.editor.label.container.ContainerControl;
import lib.core.editor.label.data.ImageResult;
import lib.core.editor.label.data.PageInfo;
import app.label.LabelParams;
import lib.core.res.DimenUtils;

import com.syrovia.common.DzApplication;
import com.syrovia.common.DzBitmap;
import com.syrovia.data.DzTagObject;
import com.syrovia.editor.DzProvider;
import app.label.SelectionManager;
import com.syrovia.editor.label.utils.EditorLength;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlSerializer;

public abstract class BaseControl extends PropertyHost {
    /**
     * Colour resource for the dashed selection outline drawn by drawDecorations. It is static and
     * mutable, so changing it affects every control.
     */
    public static int positiveButtonColorRes = R.color.iOS_positiveButtonColor;

    /**
     * Static switch shared by all controls: when false, drawDecorations skips the resize handle
     * bitmaps. hitTest still reports the handle areas.
     */
    public static boolean showModifiers = true;
    
    /**
     * Static switch shared by all controls: when true, a movement-locked control gets a lock icon
     * at the top-left corner of its outline.
     */
    public static boolean showChildLock = false;

    /**
     * 应用挂起的属性变化，并生成当前状态的快照
     */
    public boolean applyPendingProperty() {
        // With no marker, the cached Snapshot is already current, so there is nothing to do and
        // the caller learns that no refresh happened.
        if (pendingProperty == null) {
            return false;
        }
        // Without an editor the marker stays set, but the method still returns true. captureState
        // clears the marker and builds the snapshot, so the null check below only matters if an
        // override of captureState leaves snapshot unset.
        if (editor != null) {
            captureState(pendingProperty);
            pendingProperty = null;
            if (snapshot == null) {
                snapshot = this.new Snapshot();
            }
        }
        return true;
    }

    /**
     * 发生属性改变时的处理
     *
     * @param prop
     *            改变的那个属性
     * @param old
     *            原属性值
     * @param change
     *            新属性值
     */
    @Override
    public void onPropertyChanged(Property prop, Object old, Object change, DzProvider.ChangedType type) {
        // Fire the changed event...
        if (provider.hasListeners()) {
            // The event is built only when someone listens, so changes with no listeners cost no
            // allocation.
            DzProvider.PropertyChangeEvent evt = new DzProvider.PropertyChangeEvent(this, prop, old, change, type);
            provider.notifyChanged(evt);
        }
        // Record which kind of property is pending...
        if (prop.hasFlag(4)) {
            // Properties with flag 4 collapse into one shared xOrYProperty marker, so editing x
            // then y still counts as one kind of change. A different kind already pending
            // escalates the marker to multipleProperty.
            if (pendingProperty == null) {
                pendingProperty = xOrYProperty;
            } else if (pendingProperty != xOrYProperty) {
                pendingProperty = multipleProperty;
            }
        } else if (prop.hasFlag(3)) {
            // Properties with flag 3 are recorded as themselves. If a different property is
            // already pending, the marker becomes multipleProperty.
            if (pendingProperty == null) {
                pendingProperty = prop;
            } else if (pendingProperty != prop) {
                pendingProperty = multipleProperty;
            }
        }
        // The parent is told through the childInfoProperty marker only for properties that match
        // its child flags, so it can react to child layout changes without getting every edit.
        if (parent != null && prop.hasFlag(parent.getChildFlags())) {
            parent.onPropertyChanged(childInfoProperty, null, null, type);
        }
        // Dropping the snapshot makes the getters read live property values again until the next
        // applyPendingProperty.
        snapshot = null;
    }
    
    /**
     * 判断该属性当前是否可用（父容器固定位置或锁定布局时不可用）
     */
    @Override
    public boolean isPropertyEditable(Property prop) {
        // When the parent's child flags include bit 4, any flag-4 property of a child cannot be
        // edited. writeStartTag also skips such properties when serialising.
        if (prop.hasFlag(4) && parent != null && (4 & parent.getChildFlags()) != 0) {
            return false;
        }
        // A locked parent (child flag 8, see isParentLocked) freezes every layout property of its
        // children.
        if (prop.isLayoutProperty() && isParentLocked()) {
            return false;
        }
        return prop.hasFlag(4098);
    }

    /**
     * 设置控件选择状态标识
     *
     * @param value
     */
    public boolean setSelectedType(SelectionManager.SelectedType value) {
        // Null and None both clear the stored value, so the property falls back to its None
        // default instead of storing it explicitly.
        if (value == null || value == SelectionManager.SelectedType.None) {
            return clearValue(selectedTypeProperty);
        }
        return setValue(selectedTypeProperty, value);
    }
    
    /**
     * 返回控件在画布上的绝对坐标范围（已考虑父控件的旋转）
     */
    public RectF getBounds() {
        // Starts from this control's own geometry and walks up the parent chain. Each ancestor
        // mirrors the rectangle according to its orientation and then offsets it by the ancestor's
        // own x and y.
        float left = getX();
        float top = getY();
        float width = getWidth();
        float height = getHeight();
        for (BaseControl p = this.parent; p != null; p = p.parent) {
            boolean swap = false;
            switch (p.getOrientation().ordinal()) {
            // Ordinal 1 is the 90-degree case (see applyOrientation). Example: a parent of width
            // 100 with a child at (10,20) sized 30x40 gives top = 100-40-20 = 40. After the swap
            // below this becomes left 40, top 10, width 40, height 30, before the parent offset is
            // added.
            case 1:
                top = p.getWidth() - height - top;
                swap = true;
                break;
            // The 180-degree case mirrors both axes against the parent's size and needs no swap.
            case 2:
                left = p.getWidth() - width - left;
                top = p.getHeight() - height - top;
                break;
            // The 270-degree case mirrors x against the parent's height before the swap.
            case 3:
                left = p.getHeight() - width - left;
                swap = true;
                break;
            default:
                break;
            }
            if (swap) {
                // 旋转90度或270度时交换坐标和宽高
                float tmp = top;
                top = left;
                left = tmp;
                tmp = height;
                height = width;
                width = tmp;
            }
            // The offset is added after the swap because the parent's x and y are already in its
            // own parent's frame.
            left += p.getX();
            top += p.getY();
        }
        return new RectF(left, top, width + left, height + top);
    }
    
    /**
     * 控件在界面上布局的宽度
     */
    public float getLayoutWidth() {
        // When the orientation ordinal is 0 or 2, the layout width is the stored height; otherwise
        // it is the stored width. setDimension, setLayoutWidth and getLayoutHeight use the same
        // mapping.
        if (isSideways()) {
            return getHeight();
        }
        return getWidth();
    }
    
    /**
     * 设置控件在ui界面上显示的高度
     */
    public boolean setDimension(float value) {
        // The same orientation test decides which stored dimension receives the value, so callers
        // need not know the rotation.
        if (isSideways()) {
            return setWidth(value);
        }
        return setHeight(value);
    }

    /**
     * 设置控件在ui界面上显示的宽度
     */
    public boolean setLayoutWidth(float value) {
        if (isSideways()) {
            return setHeight(value);
        }
        return setWidth(value);
    }
    
    /**
     * Converts the layout width into editor pixels through the editor's scale, so it needs a
     * non-null editor.
     */
    public float getEditorLayoutWidth() {
        return editor.scaleLength(getLayoutWidth());
    }
    
    /**
     * 判断是否为水平方向（0度或180度放置）
     */
    public boolean isSideways() {
        // True exactly for orientation ordinals 0 and 2, the 0- and 180-degree cases in
        // applyOrientation.
        return isHorizontalOrientation(getOrientation());
    }
    
    /**
     * 判断控件是否锁定移动
     */
    public boolean isMovementLocked() {
        return getBoolean(lockMovementProperty);
    }

    public SelectionManager getSelectionManager() {
        return editor.selectionManager;
    }
    
    /**
     * Bit 8 of the parent's child flags locks children. setMinSize and isPropertyEditable both
     * honour it.
     */
    public boolean isParentLocked() {
        return parent != null && (parent.getChildFlags() & 8) != 0;
    }
    
    /**
     * 控件layout的高度
     */
    public float getLayoutHeight() {
        if (isSideways()) {
            return getWidth();
        }
        return getHeight();
    }
    
    public float getEditorLayoutHeight() {
        return editor.scaleLength(getLayoutHeight());
    }
    
    /**
     * 获取 水平对齐方式
     * 
     * @return 水平对齐方式
     */
    public HorizontalAlignment getHorAlignment() {
        return getEnum(HorizontalAlignment.values(), horAlignmentProperty);
    }
    
    /**
     * 获取 竖直对齐方式
     * 
     * @return 竖直对齐方式
     */
    public VerticalAlignment getVerAlignment() {
        return getEnum(VerticalAlignment.values(), verAlignmentProperty);
    }

    /**
     * Moves the canvas origin to the control's scaled x and y and rotates it so that drawContent
     * can always draw upright from (0,0). Note that width and height here are taken from the
     * layout height and layout width respectively.
     */
    public Canvas applyOrientation(Canvas canvas) {
        DzBitmap.Direction orientation = getOrientation();
        float x = editor.scaleLength(getX());
        float y = editor.scaleLength(getY());
        float width = getEditorLayoutHeight();
        float height = getEditorLayoutWidth();

        switch (orientation.ordinal()) {

        case 1:
            // For 90 and 270 degrees, the rotation is about the centre of the rotated box. The
            // extra translation by half the size difference places the unrotated content box so
            // that it lands over the stored rectangle.
            canvas.rotate(90, x + height / 2, y + width / 2);
            canvas.translate(x + (height - width) / 2, y + (width - height) / 2);
            break;

        case 2:
            // 180 degrees rotates about the box centre, then translates to the control's origin.
            canvas.rotate(180, x + width / 2, y + height / 2);
            canvas.translate(x, y);
            break;

        case 3:
            canvas.rotate(270, x + height / 2, y + width / 2);
            canvas.translate(x + (height - width) / 2, y + (width - height) / 2);
            break;
        default:
            canvas.translate(x, y);
            break;
        }

        return canvas;
    }

    /**
     * Bundles what one drawing pass needs: the already oriented canvas, a paint built from the
     * control's colour for the given result, and the layout size in editor pixels.
     */
    public class DrawContext {
        public final float layoutWidth;

        public final float layoutHeight;

        public final Canvas canvas;

        public final Paint paint;

        public final DrawResult result;

        public DrawContext(Canvas canvas, DrawResult result) {
            Paint paint = createPaint(result);
            // The returned orientation is not used. Only the layout sizes below feed the context.
            getOrientation();
            float height = getEditorLayoutHeight();
            float width = getEditorLayoutWidth();
            this.canvas = canvas;
            this.paint = paint;
            this.result = result;
            this.layoutHeight = height;
            this.layoutWidth = width;
        }
    }

    /**
     * Editor draws the on-screen editing view, Preview a preview, and Print forces black ink in
     * applyPaint.
     */
    public enum DrawResult {
        Editor, Preview, Print;
    }

    /**
     * 获取控件的方向
     */
    public DzBitmap.Direction getOrientation() {
        return getEnum(DzBitmap.Direction.values(), orientationProperty);
    }
    
    /**
     * Base controls report no page information.
     */
    public PageInfo getPageInfo() {
        return null;
    }
    
    /**
     * 设置控件方向，旋转90度或270度时交换宽高并保持中心点不变
     *
     * @param value
     */
    public boolean setOrientation(DzBitmap.Direction value) {
        // The old orientation is read before setting, because the swap below depends on the angle
        // between old and new.
        DzBitmap.Direction old = getOrientation();
        boolean result = setValue(orientationProperty, value);
        if (result) {
            // The difference in degrees is turned back into a Direction. If that difference is a
            // quarter turn, the box is rotated about its centre. Example: x 0, y 0, width 40,
            // height 20 becomes x 10, y -10, width 20, height 40, with the centre still at
            // (20,10).
            if (!isHorizontalOrientation(DzBitmap.Direction.fromDegrees(getOrientation().degrees - old.degrees))) {
                // Raw property values are read here rather than the snapshot-aware getters,
                // because onPropertyChanged has just cleared the snapshot.
                float x = getFloat(xProperty);
                float y = getFloat(yProperty);
                float width = getFloat(widthProperty);
                float height = getFloat(heightProperty);
                setValue(xProperty, x + width / 2 - height / 2);
                setValue(yProperty, y + height / 2 - width / 2);
                setValue(widthProperty, height);
                setValue(heightProperty, width);
            }
        }
        return result;
    }
    
    public boolean setLockMovement(boolean value) {
        return setValue(lockMovementProperty, value);
    }
    
    public boolean isAntiColor() {
        return getBoolean(antiColorProperty);
    }
    
    /**
     * 获取16进制的颜色值
     */
    public String getDrawColorHex() {
        return getString(drawColorHexProperty);
    }

    /**
     * Tests the ordinal rather than the degrees, so it depends on the declaration order of
     * DzBitmap.Direction.
     */
    public static boolean isHorizontalOrientation(DzBitmap.Direction orientation) {
        int ordinal = orientation.ordinal();
        return ordinal == 0 || ordinal == 2;
    }

    /**
     * Returns a bit mask built from BorderSingle, BorderRight and BorderBottom for the current
     * selection state.
     */
    public int getBorderFlags() {
        return getHandleCount(getSelectedType());
    }
    
    /**
     * Pending changes are applied first so bounds come from a fresh snapshot. Handles are tested
     * before the body, so a click on a handle that overlaps the control resizes instead of moving
     * it. A point outside everything returns null rather than an Outside result.
     */
    public HitTest hitTest(PointF pt) {
        applyPendingProperty();
        RectF bounds = getBounds();
        int borderFlags = getBorderFlags();
        if ((borderFlags & BaseControl.BorderRight) != 0) {
            // Each handle is a square of side ModifierSize times density, centred on the midpoint
            // of the right (or, below, bottom) edge. drawModifier uses the same geometry.
            RectF rect = new RectF(bounds.right - ModifierSize * editor.density / 2, bounds.top + bounds.height() / 2 - ModifierSize * editor.density / 2, bounds.right + ModifierSize * editor.density
                    / 2, bounds.top + bounds.height() / 2 + ModifierSize * editor.density / 2);
            if (rect.contains(pt.x, pt.y)) {
                return new HitTest(HitTestPosition.ResizeHorizontal, this, false);
            }
        }
        if ((borderFlags & BaseControl.BorderBottom) != 0) {
            RectF rect = new RectF(bounds.left + bounds.width() / 2 - ModifierSize * editor.density / 2, bounds.bottom - ModifierSize * editor.density / 2, bounds.left + bounds.width() / 2
                    + ModifierSize * editor.density / 2, bounds.bottom + ModifierSize * editor.density / 2);
            if (rect.contains(pt.x, pt.y)) {
                return new HitTest(HitTestPosition.ResizeVertical, this, false);
            }
        }
        // 过小的控件扩大点击范围
        float minWidth = 16 * editor.density;
        if (bounds.width() < minWidth) {
            float diff = (minWidth - bounds.width()) / 2;
            bounds.left -= diff;
            bounds.right += diff;
        }
        if (bounds.height() < minWidth) {
            float diff = (minWidth - bounds.height()) / 2;
            bounds.top -= diff;
            bounds.bottom += diff;
        }
        if (bounds.contains(pt.x, pt.y)) {
            return new HitTest(HitTestPosition.Inside, this, false);
        }
        return null;
    }

    public Paint applyPaint(Paint paint, DrawResult result) {
        // The colour is a hex string parsed as base 16. Long.parseLong throws
        // NumberFormatException on non-hex text, and this method does not catch it.
        String drawColorHex = getDrawColorHex();
        int drawColor = Color.BLACK;
        if (!TextUtils.isEmpty(drawColorHex)) {
            long lColor = Long.parseLong(drawColorHex, 16);
            // The colour is also kept on the editor context; an empty hex string draws in black.
            editor.drawColor = (int) ((0xff000000) | lColor);
            drawColor = editor.drawColor;
        }
        paint.setAntiAlias(true);// sets to anti-ALIAS
        paint.setFilterBitmap(false);// sets the Filter bitmap
        paint.setSubpixelText(true);// sets the SUBPIXEL TEXT
        paint.setDither(true);
        // Print output always uses black, whatever colour is stored.
        paint.setColor(result == DrawResult.Print ? Color.BLACK : drawColor);
        paint.setStyle(Paint.Style.FILL);
        return paint;
    }

    /**
     * 根据控件的属性创建画笔
     */
    public Paint createPaint(DrawResult result) {
        Paint paint = new Paint();
        applyPaint(paint, result);
        return paint;
    }

    /**
     * 根据控件在选区范围内的选择状态设置画笔的属性
     *
     * @param borderFlags
     */
    public Paint createSelectionPaint(int borderFlags) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);// sets to anti-ALIAS
        paint.setFilterBitmap(false);// sets the Filter bitmap
        paint.setSubpixelText(true);// sets the SUBPIXEL TEXT
        paint.setDither(true);

        // Colours by the selection state's ordinal: ordinal 0 uses the single colour, 1 uses the
        // first-of-many colour only in multiple-selection mode, and 2 uses the others colour.
        switch (getSelectedType().ordinal()) {
        case 0:
            paint.setColor(borderSingleColor);
            break;
        case 1:
            if (getSelectionManager().mode == SelectionManager.SelectionMode.Multiple) {
                paint.setColor(borderFirstColor);
            } else {
                paint.setColor(borderSingleColor);
            }
            break;
        case 2:
            paint.setColor(borderOthersColor);
            break;
        default:
            break;
        }
        paint.setStyle(Paint.Style.FILL);
        return paint;
    }

    public void drawDecorations(DrawContext ctx) {
        // A zero mask from getHandleCount means no outline, lock icon or handles.
        int borderFlags = getBorderFlags();
        if (borderFlags == BaseControl.BorderNone) {
            return;
        }
        Paint paint = createSelectionPaint(borderFlags);
        if ((borderFlags & BaseControl.BorderSingle) != 0) {
            // Dividing by zoom keeps the line at a constant on-screen thickness whatever the zoom
            // level. The selection colour picked above is replaced here by positiveButtonColorRes.
            paint.setStrokeWidth(2.0F * editor.lineScale / editor.zoom);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(DzApplication.getContext().getResources().getColor(positiveButtonColorRes));
            paint.setPathEffect(new DashPathEffect(new float[] { 5, 5 }, 0));
            // Bounds are in label coordinates and must be mapped through the editor before drawing
            // on the screen canvas.
            RectF rect = editor.mapRect(getBounds());
            ctx.canvas.drawLine(rect.left, rect.top, rect.left, rect.bottom, paint);
            ctx.canvas.drawLine(rect.left, rect.top, rect.right, rect.top, paint);
            ctx.canvas.drawLine(rect.right, rect.top, rect.right, rect.bottom, paint);
            ctx.canvas.drawLine(rect.left, rect.bottom, rect.right, rect.bottom, paint);
        }
        if (showChildLock && isMovementLocked()) {
            Bitmap bitmap = DzBitmap.loadResource(R.drawable.label_editor_child_lock);
            RectF rectF = editor.mapRect(getBounds());
            // The icon is squeezed into a 12-pixel square centred on the outline's top-left
            // corner, whatever the bitmap's own size.
            ctx.canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new Rect((int) (rectF.left - 6), (int) (rectF.top - 6), (int) (rectF.left + 6),
                    (int) (rectF.top + 6)), paint);
        }
        if (showModifiers) {
            if ((borderFlags & BaseControl.BorderRight) != 0) {
                drawModifier(ctx, ModifierType.Horizontal);
            }
            if ((borderFlags & BaseControl.BorderBottom) != 0) {
                drawModifier(ctx, ModifierType.Vertical);
            }
        }

    }

    /**
     * Side of a resize handle before density scaling. hitTest and drawModifier must agree on it.
     */
    private static final float ModifierSize = 28;

    public static enum ModifierType {
        Horizontal, Vertical;
    }

    /**
     * Lazily filled cache with one bitmap per ModifierType ordinal, shared by all controls.
     */
    public static final Bitmap[] modifierBitmaps = new Bitmap[ModifierType.values().length];

    public static Bitmap getModifierBitmap(ModifierType type) {
        int pos = type.ordinal();
        // Synchronising on the array makes the load-once check atomic. If loading returns null,
        // the slot stays empty and the next call tries again.
        synchronized (modifierBitmaps) {
            if (modifierBitmaps[pos] == null) {
                switch (type) {
                case Horizontal:
                    modifierBitmaps[pos] = DzBitmap.loadResource(R.drawable.modifier_horizontal);
                    break;
                case Vertical:
                    modifierBitmaps[pos] = DzBitmap.loadResource(R.drawable.modifier_vertical);
                    break;
                }
            }
            return modifierBitmaps[pos];
        }
    }

    /**
     * Draws the handle bitmap over the same square hitTest uses. Nothing is drawn if the bitmap
     * could not be loaded.
     */
    public void drawModifier(DrawContext ctx, ModifierType type) {
        Bitmap bitmap = getModifierBitmap(type);
        if (bitmap == null) {
            return;
        }
        LabelParams editor = this.editor;
        RectF rect = getBounds();
        switch (type) {
        case Horizontal:
            // For the horizontal handle, left and right are set first. centerY is unaffected by
            // that, so the square stays vertically centred on the right edge.
            rect.left = rect.right - editor.density * ModifierSize / 2;
            rect.right = rect.left + editor.density * ModifierSize;
            rect.top = rect.centerY() - editor.density * ModifierSize / 2;
            rect.bottom = rect.top + editor.density * ModifierSize;
            break;
        case Vertical:
            // For the vertical handle, top and bottom are set first, leaving centerX intact for
            // the horizontal placement.
            rect.top = rect.bottom - editor.density * ModifierSize / 2;
            rect.bottom = rect.top + editor.density * ModifierSize;
            rect.left = rect.centerX() - editor.density * ModifierSize / 2;
            rect.right = rect.left + editor.density * ModifierSize;
            break;
        default:
            return;
        }
        // Mapping into screen space happens after the square is built, so both the position and
        // the size scale with the editor view.
        rect = editor.mapRect(rect);
        ctx.canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new Rect((int) rect.left, (int) rect.top, (int) rect.right, (int) rect.bottom), ctx.paint);
    }

    /**
     * Base controls have no children to add to the map.
     */
    public void collectChildren(Map<String, BaseControl.ControlGroup> children) {
    }

    public static class ControlGroup {
        public final List<BaseControl> controls = new ArrayList<BaseControl>();

        /**
         * The name argument is not stored; the group starts with just the given control.
         */
        public ControlGroup(String name, BaseControl control) {
            this.controls.add(control);
        }
    }

    /**
     * Moves or resizes by a delta and returns the control that handled the drag. For a plain move,
     * a parent gets the first chance through dragChild and its result wins if non-null.
     */
    public BaseControl dragBy(HitTestPosition position, float dx, float dy, Map<BaseControl, Boolean> changedControls) {

        if (position == HitTestPosition.Inside && parent != null) {
            BaseControl control = parent.dragChild(this, position, dx, dy, changedControls);
            if (control != null) {
                return control;
            }
        }

        // A control already in the map was handled earlier in this drag pass, so it is not moved
        // twice.
        if (changedControls != null && changedControls.containsKey(this)) {
            return this;
        }

        // Locked controls ignore the delta but are still recorded below as handled.
        if (!isMovementLocked()) {
            switch (position) {
            case ResizeHorizontal:
                // No clamping happens here, but getWidth and getHeight never return less than
                // minWidth and minHeight. Example: width 20 with dx -30 stores -10, yet reads back
                // as minWidth.
                setWidth(getWidth() + dx);
                break;
            case ResizeVertical:
                setHeight(getHeight() + dy);
                break;
            case Inside:
            default:
                setX(getX() + dx);
                setY(getY() + dy);
                break;
            }
        }

        if (changedControls != null) {
            changedControls.put(this, true);
        }
        return this;
    }

    /**
     * Base controls support no extra flags.
     */
    public boolean supportsFlag(int flag) {
        return false;
    }

    public static final int borderLabelColor = DimenUtils.getColor(R.color.editor_border_label);

    public static final int borderSingleColor = DimenUtils.getColor(R.color.editor_border_single);

    public static final int borderFirstColor = DimenUtils.getColor(R.color.editor_border_first);

    public static final int borderOthersColor = DimenUtils.getColor(R.color.editor_border_others);

    /**
     * Visibility uses flag 1 only, so isPropertyEditable rejects it unless that test finds bit
     * 4098 in it.
     */
    public static final Property visibilityProperty = new Property(BaseControl.class, "Visibility", Visibility.values(), Visibility.Visible, 1);
    /**
     * x and y share the same flag set, which includes bit 4 and so makes onPropertyChanged fold
     * them into the xOrYProperty marker.
     */
    public static final Property xProperty = new Property(BaseControl.class, "x", 0.0, 4102);
    public static final Property yProperty = new Property(BaseControl.class, "y", 0.0, 4102);
    /**
     * Default size is 20 by 10 in label units before any minimum size is applied.
     */
    public static final Property widthProperty = new Property(BaseControl.class, "width", 20.0, 4106);
    public static final Property heightProperty = new Property(BaseControl.class, "height", 10.0, 4106);
    /**
     * The empty default means applyPaint falls back to black.
     */
    public static final Property drawColorHexProperty = new Property(BaseControl.class, "drawColorHex", "", 4099);
    /**
     * The name lists two spellings separated by a semicolon, and the stored value is a
     * DzBitmap.Direction defaulting to Normal.
     */
    public static final Property orientationProperty = new Property(BaseControl.class, "orientation;direction", DzBitmap.Direction.values(), DzBitmap.Direction.Normal, 4354);
    public static final Property horAlignmentProperty = new Property(BaseControl.class, "horAlignment", HorizontalAlignment.values(), HorizontalAlignment.Left, 4098);
    public static final Property verAlignmentProperty = new Property(BaseControl.class, "verAlignment", VerticalAlignment.values(), VerticalAlignment.Top, 4098);
    public static final Property lockMovementProperty = new Property(BaseControl.class, "lockMovement", false, 4366);
    public static final Property printingProperty = new Property(BaseControl.class, "printing", true, 4098);
    public static final Property antiColorProperty = new Property(BaseControl.class, "antiColor", false, 4098);
    /**
     * Flag 0 excludes selection state from the flag tests in onPropertyChanged and from
     * isPropertyEditable.
     */
    public static final Property selectedTypeProperty = new Property(BaseControl.class, "selectedType", SelectionManager.SelectedType.values(), SelectionManager.SelectedType.None, 0);

    /**
     * An empty host type that owns the marker properties below, so they are not mistaken for real
     * control properties.
     */
    public static class PropertyKeys extends PropertyHost {
    }

    /**
     * Marker values placed in pendingProperty to say what kind of change is waiting.
     * childInfoProperty is instead sent to the parent's onPropertyChanged.
     */
    public static final Property xOrYProperty = new Property(PropertyKeys.class, "__XorY", "", 0);
    public static final Property multipleProperty = new Property(PropertyKeys.class, "__Multiple", "", 0);
    public static final Property internalProperty = new Property(PropertyKeys.class, "__Internal", "", 0);
    public static final Property childInfoProperty = new Property(PropertyKeys.class, "__ChildInfo", "", 0);

    public static final Property createProperty = new Property(PropertyKeys.class, "__Create", "", 0);
    public static final Property loadedProperty = new Property(PropertyKeys.class, "__Loaded", "", 0);
    public static final Property environmentProperty = new Property(PropertyKeys.class, "__Environment", "", 0);

    /**
     * Shared editor parameters giving scale, density, zoom, colour, selection manager and host
     * label. Many methods dereference it without a null check.
     */
    public final LabelParams editor;

    /**
     * Lower bounds applied by getWidth and getHeight. They are set only through setMinSize, which
     * swaps them depending on orientation.
     */
    public float minWidth = 0;

    public float minHeight = 0;

    /**
     * Container that holds this control, or null at the top level. getBounds, dragBy and the flag
     * checks consult it.
     */
    public ContainerControl parent;

    /**
     * Starts as createProperty so a new control has pending work, and its first
     * applyPendingProperty builds a snapshot. setLoaded switches the start marker to
     * loadedProperty.
     */
    public Property pendingProperty = createProperty;

    /**
     * Frozen copy of the values the getters read during drawing and hit testing. It is created
     * only from captureState and cleared by every change path.
     */
    public class Snapshot {
        public final Visibility visibility;

        public final float x;

        public final float y;

        public final float width;

        public final float height;

        public final SelectionManager.SelectedType selectedType;

        /**
         * The constructor reads through the getters. If an older snapshot is still set at that
         * moment, its values are copied instead of the live properties.
         */
        public Snapshot() {
            Visibility visibility = getVisibility();
            float x = getX();
            float y = getY();
            float width = getWidth();
            float height = getHeight();
            SelectionManager.SelectedType selectedType = getSelectedType();
            this.visibility = visibility;
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            this.selectedType = selectedType;
        }
    }

    public Snapshot snapshot = null;

    public BaseControl(LabelParams editor) {
        this.editor = editor;
    }

    /**
     * A control is bordered exactly when getHandleCount gives a non-zero mask for its selection
     * state.
     */
    public boolean isBordered() {
        return getBorderFlags() != BorderNone;
    }

    public static class HitTest {
        public final HitTestPosition position;

        public final BaseControl control;

        public final boolean captured;

        public HitTest(HitTestPosition position, BaseControl control, boolean captured) {
            this.position = position;
            this.control = control;
            this.captured = captured;
        }
    }

    public static enum HitTestPosition {
        Outside, Inside, ResizeHorizontal, ResizeVertical;
    }

    public static enum Visibility {
        Visible, Invisible, Gone;
    }

    public static enum VerticalAlignment {
        Top, Center, Bottom, Stretch;
    }

    public static enum HorizontalAlignment {
        Left, Center, Right, Stretch;
    }

    public static enum ClickedButtom {
        Move, Param,None
    }

    /**
     * 判断是否可绘制
     */
    @Override
    public boolean isDrawable() {
        return getVisibility() != BaseControl.Visibility.Gone;
    }

    @Override
    public void setLoaded(boolean loaded) {
        // Resets the pending marker so the next applyPendingProperty rebuilds the snapshot. The
        // two markers distinguish a loaded control from a newly created one.
        pendingProperty = loaded ? loadedProperty : createProperty;
    }

    /**
     * 获取控件的可见性
     * 
     * @return 返回Visibility属性值
     */
    public Visibility getVisibility() {
        Snapshot snapshot = this.snapshot;
        if (snapshot != null) {
            return snapshot.visibility;
        }
        return getEnum(Visibility.values(), visibilityProperty);
    }

    /**
     * 设置控件的可见性，不可见时取消选择状态
     *
     * @param visibility
     */
    public boolean setVisibility(Visibility visibility) {
        // Null and Visible both clear the stored value, leaving the Visible default.
        if (visibility == null || visibility == Visibility.Visible) {
            return clearValue(visibilityProperty);
        }
        // Hiding a selected control removes it from the selection first, so no hidden control
        // stays selected.
        SelectionManager selectionManager = getSelectionManager();
        if (selectionManager != null && isSelected()) {
            selectionManager.deselect(this);
        }
        return setValue(visibilityProperty, visibility);
    }

    /**
     * 获取控件左顶点的横坐标
     */
    public float getX() {
        Snapshot snapshot = this.snapshot;
        if (snapshot != null) {
            return snapshot.x;
        }
        return getFloat(xProperty);
    }

    /**
     * 设置控件左顶角点在画布上的横坐标
     *
     * @param value
     */
    public boolean setX(float value) {
        return setValue(xProperty, value);
    }

    /**
     * 获取控件左顶点的纵坐标
     */
    public float getY() {
        Snapshot snapshot = this.snapshot;
        if (snapshot != null) {
            return snapshot.y;
        }
        return getFloat(yProperty);
    }

    /**
     * 设置控件左顶角点在画布上的纵坐标
     *
     * @param value
     */
    public boolean setY(float value) {
        return setValue(yProperty, value);
    }

    /**
     * 获得控件的宽度，不小于最小宽度
     */
    public float getWidth() {
        Snapshot snapshot = this.snapshot;
        if (snapshot != null) {
            return snapshot.width;
        }
        // The stored width is clamped from below by minWidth. toString prints the raw stored value
        // instead.
        return Math.max(minWidth, getFloat(widthProperty));
    }

    /**
     * 设置控件的宽度
     */
    public boolean setWidth(float value) {
        return setValue(widthProperty, value);
    }

    /**
     * 获得控件的高度，不小于最小高度
     */
    public float getHeight() {
        Snapshot snapshot = this.snapshot;
        if (snapshot != null) {
            return snapshot.height;
        }
        return Math.max(minHeight, getFloat(heightProperty));
    }

    /**
     * 设置控件的高度
     */
    public boolean setHeight(float value) {
        return setValue(heightProperty, value);
    }

    /**
     * 设置控件的最小的宽度和高度
     * 
     * @param minWidth
     * @param minHeight
     */
    public boolean setMinSize(float minWidth, float minHeight) {
        // A locked parent blocks minimum-size changes, and the method returns false.
        if (isParentLocked()) {
            return false;
        }
        // Orientation ordinals 0 and 2 keep the arguments as given; other orientations store them
        // swapped. EditorLength.isEqualTo decides whether anything changed, and an unchanged size
        // returns false without marking anything pending.
        if (isSideways()) {
            if (!EditorLength.isEqualTo(this.minWidth, minWidth) || !EditorLength.isEqualTo(this.minHeight, minHeight)) {
                this.minWidth = minWidth;
                this.minHeight = minHeight;
            } else {
                return false;
            }
        } else {
            if (!EditorLength.isEqualTo(this.minWidth, minHeight) || !EditorLength.isEqualTo(this.minHeight, minWidth)) {
                this.minWidth = minHeight;
                this.minHeight = minWidth;
            } else {
                return false;
            }
        }
        // Minimum sizes are plain fields, not properties, so the internalProperty marker and
        // clearing the snapshot here stand in for onPropertyChanged.
        if (pendingProperty == null) {
            pendingProperty = internalProperty;
        } else if (pendingProperty != internalProperty) {
            pendingProperty = multipleProperty;
        }
        snapshot = null;
        return true;
    }

    /**
     * 获取选择状态
     *
     * @return 选择的状态
     */
    public SelectionManager.SelectedType getSelectedType() {
        Snapshot snapshot = this.snapshot;
        if (snapshot != null) {
            return snapshot.selectedType;
        }
        return getEnum(SelectionManager.SelectedType.values(), selectedTypeProperty);
    }

    /**
     * 判断控件是否被选择了
     */
    public boolean isSelected() {
        return getSelectedType() != SelectionManager.SelectedType.None;
    }

    /**
     * 在copy情况下，将属性全部赋值给新对象
     *
     * @return 和自己一模一样的对象
     */
    public BaseControl copy() {
        // A new instance comes from the control's creator and receives all properties through
        // copyFrom. Any failure is printed and yields null.
        try {
            BaseControl newc = (BaseControl) getCreator().create(editor);
            newc.copyFrom(this);

            return newc;
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        return null;
    }

    @Override
    public String toString() {
        return String.format("%s (%s, %s)-(%s, %s), %s", getClass().getSimpleName(), EditorLength.format(getX()),
                EditorLength.format(getY()), EditorLength.format(getFloat(widthProperty)),
                EditorLength.format(getFloat(heightProperty)), getOrientation());
    }

    /**
     * 将文件数据转成base64
     *
     * @param content
     *            文件路径
     * @param platId
     *            文件名前缀
     */
    public static String encodeEmbedded(String content, String platId) {
        // content is read as a file path. A failed read returns null.
        byte[] bytes = FileUtils.readBytes(content);
        if (bytes == null) {
            return null;
        }
        try {
            // Flag 0 is Base64.DEFAULT, whose output contains line breaks; Base64.decode in
            // loadEmbeddedImage accepts them.
            String enc64 = Base64.encodeToString(bytes, 0);
            if (enc64 == null) {
                return null;
            }
            // The result is the prefix, then the five-asterisk separator, then the data. Example:
            // platId logo.png gives logo.png, the separator and the encoded bytes. A null prefix
            // becomes an empty one.
            return StringUtils.emptyIfNull(platId) + "*****" + enc64;
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        return null;

    }

    /**
     * 将内嵌的图片数据保存到文件目录，并加载图片
     *
     * @param prop
     */
    public boolean loadEmbeddedImage(Property prop) {
        Object v = getValue(prop);
        if (v instanceof String) {
            String value = (String) v;
            // The separator is searched for only within the first 300 characters, so a longer
            // prefix is not treated as embedded data.
            String path = StringUtils.safeSubstring(value, 0, 300);
            int posDelim = path.indexOf("*****");
            if (posDelim >= 0) {
                // Only the file-name part of the prefix is kept and used as the base for a unique
                // temporary name ending in _dtmp.
                String auxPath = FileUtils.getFileName(path.substring(0, posDelim).trim());
                String encoded = value.substring(posDelim + 5);
                try {
                    // 将图片流转换为文件存放在文件目录中
                    byte[] bytes = Base64.decode(encoded, 0);
                    String auxName = ((LabelControl) editor.host).makeUniqueName(auxPath + "_dtmp");
                    if (FileUtils.writeFile(auxName, bytes, true)) {
                        // After a successful write, the property holds the full path with the
                        // _dtmp suffix removed. A write or decode failure clears it to null.
                        setValue(prop, StringUtils.removeSuffix(FileUtils.getFullPath(auxName), "_dtmp"));
                    } else {
                        setValue(prop, null);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    setValue(prop, null);
                }
            }
        }
        // The value is read again because the embedded branch may have replaced or cleared it. A
        // non-string value returns false.
        v = getValue(prop);
        if (!(v instanceof String)) {
            return false;
        }
        // The property is rewritten to the label's parent path plus the path reported by
        // loadImage, or to an empty string if loading failed. The method still returns true in
        // that case.
        ImageResult image = loadImage((((LabelControl) editor.host).getFileDirectory() + (String) v), false);
        setValue(prop, (image == null) ? "" : (FileUtils.getParentPath(((LabelControl) editor.host).filePath) + image.path));
        return true;
    }

    /**
     * Applies pending changes; concrete controls draw their own content on the oriented canvas in
     * ctx.
     */
    public void drawContent(DrawContext ctx) {
        applyPendingProperty();
    }
    
    /**
     * Draws only the selection decorations, in screen space, and skips controls with no border
     * mask.
     */
    public void drawEditor(Canvas canvas) {
        applyPendingProperty();
        if (!isBordered()) {
            return;
        }
        DrawContext ctx = new DrawContext(canvas, DrawResult.Editor);
        drawDecorations(ctx);
    }

    /**
     * Bit values combined by getHandleCount: Single draws the outline, Right and Bottom add the
     * resize handles. 7 means all three.
     */
    public static final int BorderNone = 0;

    public static final int BorderSingle = 1;

    public static final int BorderRight = 2;

    public static final int BorderBottom = 4;

    public void draw(Canvas canvas, DrawResult result) {
        applyPendingProperty();

        // Saving and restoring to the returned count undoes applyOrientation's rotation and
        // translation even when drawContent throws. Exceptions are printed and swallowed so that
        // one control cannot stop the others from drawing.
        final int save = canvas.save();
        try {
            DrawContext ctx = new DrawContext(applyOrientation(canvas), result);
            drawContent(ctx);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            canvas.restoreToCount(save);
        }
    }

    /**
     * Marks an outside change under the environmentProperty marker, combining with any other
     * pending marker as multipleProperty. The argument is not inspected.
     */
    public void markDirty(Property prop) {
        if (pendingProperty == null) {
            pendingProperty = environmentProperty;
        } else if (pendingProperty != environmentProperty) {
            pendingProperty = multipleProperty;
        }
        snapshot = null;
    }

    public void captureState(Property pending) {
        // The marker is cleared before the snapshot is taken, and the argument is not used.
        pendingProperty = null;
        snapshot = new Snapshot();
    }

    public boolean flushPending() {
        return applyPendingProperty();
    }

    public int getHandleCount(SelectionManager.SelectedType selectedType) {
        // Ordinal 0 means no border. Any other state gets only the outline (1) when movement is
        // locked, or the outline plus both resize handles (7).
        if (selectedType.ordinal() != 0) {
            return isMovementLocked() ? 1 : 7;
        }
        return 0;
    }

    @Override
    public void writeStartTag(XmlSerializer xml, String tag, Iterable<Property> properties) throws IOException {
        // Pending changes are applied first so snapshot-backed values are current. Only
        // serialisable, currently editable properties are written, with null values written as
        // empty strings.
        applyPendingProperty();
        xml.startTag(null, tag);
        for (Property p : properties) {
            if (!p.isSerializable() || !isPropertyEditable(p)) {
                continue;
            }
            xml.attribute(null, p.name, StringUtils.emptyIfNull(getString(p)));
        }
        // Extra attribute tag objects whose names are not known attributes are written too. The
        // tag is left open for the caller to add children and end it.
        for (DzTagObject o : getTagObjects()) {
            if (!o.isAttribute() || isKnownAttribute(o.tagName))
                continue;
            xml.attribute(null, o.tagName, StringUtils.emptyIfNull(o.text));
        }
    }

    public ImageResult loadImage(String path, boolean direct) {
        // Needs both a path and a host label, and returns null otherwise.
        if (TextUtils.isEmpty(path) || editor.host == null) {
            return null;
        }
        LabelControl label = (LabelControl) editor.host;
        String img_path = FileUtils.getParentDir(label.filePath);
        Bitmap bitmap = null;
        // A bare file name is resolved against the label file's directory. A sibling ending in
        // _dtmp is preferred and, if found, the path gets that suffix. If neither file decodes,
        // the path is still returned with a null bitmap.
        if (TextUtils.isEmpty(FileUtils.getParentDir(path))) {
            bitmap = DzBitmap.loadFile(img_path + path + "_dtmp");
            if (bitmap == null) {
                bitmap = DzBitmap.loadFile(img_path + path);
            } else {
                path = ListHelper.concat(path, "_dtmp");
            }
            path = img_path + path;
        } else if (img_path.equalsIgnoreCase(FileUtils.getParentDir(path))) {
            String fullPath = FileUtils.getFullPath(path);
            bitmap = DzBitmap.loadFile(path + "_dtmp");
            if (bitmap == null) {
                bitmap = DzBitmap.loadFile(path);
            } else {
                fullPath = ListHelper.concat(fullPath, "_dtmp");
            }
            path = fullPath;
        } else {
            // Any other location is copied into the label's storage. An empty, missing or
            // undecodable file yields no path.
            long size = FileUtils.getFileSize(path);
            if (size <= 0) {
                path = null;
            } else if ((bitmap = DzBitmap.loadFile(path)) == null) {
                path = null;
            } else {
                String auxPath = null;
                // Files of at most 30720 bytes are copied unchanged under a unique name ending in
                // _dtmp. Any existing _dtmp suffix is removed first so it is not doubled.
                if (size <= 30720L) {
                    String auxName = StringUtils.removeSuffix(FileUtils.getFileName(path), "_dtmp") + "_dtmp";
                    if (TextUtils.isEmpty(auxPath = label.makeUniqueName(auxName)) || !FileUtils.copyFile(path, auxPath)) {
                        auxPath = null;
                    } else {
                        auxPath = FileUtils.getFullPath(auxPath);
                    }
                } else {
                    // Larger files get a unique .jpg_dtmp name and may be re-encoded below.
                    auxPath = label.makeUniqueName(".jpg_dtmp");
                    if (TextUtils.isEmpty(auxPath)) {
                        auxPath = null;
                    } else {
                        // In direct mode, transparency is flattened onto white and the result is
                        // compressed towards 30720 bytes before the area check.
                        if (direct) {
                            // 填充白色背景后压缩
                            Bitmap bufferedImage = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                            Canvas graphics = new Canvas(bufferedImage);
                            graphics.drawColor(Color.WHITE); // 填充背景颜色
                            graphics.drawBitmap(bitmap, 0, 0, null);
                            bitmap = DzBitmap.compressToSize(bufferedImage, 30720);
                        }
                        // 面积控制在160000像素之内
                        double width = bitmap.getWidth();
                        double height = bitmap.getHeight();
                        double area = width * height;
                        if (area > 160000.0) {
                            double ratio = Math.sqrt(area / 160000.0);
                            bitmap = DzBitmap.resize(bitmap, (int) (width / ratio), (int) (height / ratio), Bitmap.Config.ARGB_8888);
                        }
                        if (bitmap == null) {
                            auxPath = null;
                        } else {

                            boolean  b= DzBitmap.saveToFile(bitmap, auxPath);

                            // A failed save counts as size 0, which forces the fallback copy
                            // below.
                            long auxSize =b ? FileUtils.getFileSize(auxPath) : 0;
                            // 压缩后更小则使用压缩文件，否则复制原文件
                            if ((b && auxSize > 0 && auxSize < size) || FileUtils.copyFile(path, auxPath)) {
                                auxPath = FileUtils.getFullPath(auxPath);
                            } else {
                                auxPath = null;
                            }
                        }
                    }
                }
                path = auxPath;
            }
        }
        if (!TextUtils.isEmpty(path)) {
            // The result path is cut by the length of the label's parent path, giving the part
            // that loadEmbeddedImage later prefixes with that same parent path.
            path = StringUtils.substringFrom(path, FileUtils.getParentPath(((LabelControl) editor.host).filePath).length());
            return new ImageResult(null, path, bitmap);
        }
        // With no usable path the decoded bitmap is recycled here, so callers receive either a
        // result that owns the bitmap or null.
        DzBitmap.recycle(bitmap);
        return null;
    }
}
