/*
 * A custom Android view that loads a label model, fits or zooms it inside its bounds, draws it,
 * and turns touches into selection, drag and tap events according to an edit mode read from XML
 * attributes. loadLabelInternal swaps in a new label control, moves listeners and the undo
 * presenter from the old control to the new one, then requests a fit layout and re-checks
 * date/time tracking. computeLayout sets the zoom rate and the pixel translation that
 * toLabelPoint, toViewPoint and drawLabel all share, so touches and drawing use the same mapping.
 * Change notifications from the label post relayouts and date refreshes, and bits in pendingFlags
 * keep at most one of each waiting. Only Full and Simple modes create the undo presenter and
 * gesture detector; in other modes presenter is null and every presenter-backed query returns
 * false.
 */
package com.syrovia.editor.label.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;

import app.gesture.DzGestureDetector;
import app.label.LabelEditorHost;
import app.label.LabelEventSource;
import app.label.LabelParams;
import app.label.SelectionManager;
import app.model.ObservableArrayList;
import app.model.ObservableTypes;
import app.model.PropertyHost;
import app.model.PropertyListener;
import res.R;
import selector.TextSelector;
import app.label2.DateTimeUpdater;
import app.label2.ElementAligner;
import app.undo.UndoManager;
import app.undo.UndoManagerBase;

import com.syrovia.common.BitmapUtils;
import com.syrovia.editor.label.control.GroupControl;
import com.syrovia.editor.label.control.LabelControl;
import com.syrovia.editor.label.control.LabelControlBase;

import java.util.Date;
import java.util.HashMap;

/**
 * Registers itself as a property and collection listener on each loaded label control and on its
 * environment, and unregisters from the previous one when a new label is loaded.
 */
public class LabelView extends View implements PropertyListener.PropertyAndCollectionListener {

    /**
     * Each mode carries the draw mode that drawLabel passes to drawRotated and drawOverlay. The
     * constructor picks a mode by the ordinal stored in the editMode attribute, so the order of
     * these constants decides which attribute value maps to which mode.
     */
    public static enum EditMode {
        None(LabelControl.DrawMode.Preview),
        Trigger(LabelControl.DrawMode.Trigger),
        Full(LabelControl.DrawMode.Editor),
        Simple(LabelControl.DrawMode.Simple),
        Share(LabelControl.DrawMode.Share),
        ;

        public final LabelControl.DrawMode drawResult;

        EditMode(LabelControl.DrawMode drawResult) {
            this.drawResult = drawResult;
        }
    }

    /**
     * Used by computeLayout for vertical placement; Top pins the label to y 0 and ignores the top
     * margin and the fit state.
     */
    public static enum VerticalAlignment {
        Top,
        Center,
        Bottom,
        ;
    }

    public final EditMode editMode;
    public final boolean rotatePreview;
    /**
     * Undo manager for Full and Simple modes, null otherwise; every method that uses it checks for
     * null first.
     */
    public final UndoManagerBase presenter;

    /**
     * Created only in Full and Simple modes, where any change to the label document's collections
     * triggers a redraw.
     */
    public PropertyListener.CollectionChangeListener collectionListener;

    /**
     * Assigned only in Full and Simple modes, the only modes in which onTouchEvent uses it.
     */
    public DzGestureDetector gestureDetector;

    /**
     * Floors, in dp, for the space computeLayout fits the label into; an axis smaller than this is
     * treated as not fitting.
     */
    public static final float MIN_WIDTH_DP = 20.0f;
    public static final float MIN_HEIGHT_DP = 20.0f;

    /**
     * Bounds for zoomIn, zoomOut, canZoomIn and canZoomOut; setZoom itself does not check them.
     */
    public static final float MAX_ZOOM = 10f;
    public static final float MIN_ZOOM = 0.1f;

    /**
     * Truncates value to a multiple of step/10 with integer division: step 1 gives factor 10 (0.1
     * steps), step 2 factor 5 (0.2), step 5 factor 2 (0.5), step 10 factor 1 (whole numbers).
     * Example: roundToStep(1.305, 2) is 6.525 truncated to 6, divided by 5, giving 1.2. Casting to
     * long truncates toward zero, so nothing is rounded up for positive values. Callers in this
     * view pass only 1, 2, 5 or 10.
     */
    public static double roundToStep(double value, int step) {
        int factor = 10 / step;
        return (long) (value * factor) / (double) factor;
    }

    public LabelView(Context context) {
        this(context, null);
    }

    public LabelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LabelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LabelView);

        // The stored integer must be a valid ordinal from 0 to 4; when the attribute is absent,
        // None is used.
        this.editMode = EditMode.values()[a.getInteger(R.styleable.LabelView_editMode, EditMode.None.ordinal())];
        this.rotatePreview = a.getBoolean(R.styleable.LabelView_rotatePreview, false);

        a.recycle();

        // Forces this view to draw on a software layer.
        this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        if (editMode == EditMode.Full || editMode == EditMode.Simple) {
            this.presenter = new UndoManager();
            // The detector keeps per-gesture state from the down event until notifyFinished, and
            // its scroll handler only moves items in Full mode.
            this.gestureDetector = new DzGestureDetector(context, false) {
                // Hit found on the down event; it stays null when the touch landed on empty space
                // or on the label itself.
                public LabelControl.HitResult hitResult = null;
                // Whether the hit item was already the first selected item before this down event,
                // read before selectFirst changes it.
                public boolean firstSelected = false;
                public boolean moved = false;

                // Finger position in millimetres, first set on down and moved along with every
                // scroll step.
                public PointF lastTouchPoint = null;

                @Override
                public void notifyDown(MotionEvent e) {
                    if (presenter != null) {
                        // Registers the detector with the undo presenter for the whole gesture;
                        // notifyFinished removes it again.
                        presenter.recordChange(this);
                    }
                    super.notifyDown(e);

                    firstSelected = false;
                    moved = false;

                    // Two steps: subtract the view translation to get label pixels, then convert
                    // those to millimetres, the units hitTest and the drag code work in.
                    lastTouchPoint = toLabelPoint(e.getX(), e.getY());
                    lastTouchPoint = labelControl.getEnvironment().screenToMmPointF(lastTouchPoint);

                    hitResult = labelControl.hitTest(lastTouchPoint);
                    // A hit on the label control itself counts as empty space, so the selection is
                    // cleared and the select-none listener fires.
                    if (hitResult == null || hitResult.target == null || hitResult.target == labelControl) {
                        if (selectListener != null) {
                            selectListener.onSelectNone();
                        }

                        getSelectionManager().clearSelection();
                        hitResult = null;
                    } else {
                        // Must run before selectFirst, because selectFirst changes the target's
                        // selected type.
                        firstSelected = hitResult.target.getSelectedType() == SelectionManager.ItemPosition.First;

                        getSelectionManager().selectFirst(hitResult.target);
                        playSoundEffect(SoundEffectConstants.CLICK);
                    }
                }

                @Override
                public void notifySingleTap(MotionEvent e, boolean running) {
                    super.notifySingleTap(e, running);

                    // Only a tap on an item that was already first selected continues, so the tap
                    // that selects an item never deselects it.
                    if (hitResult == null || !firstSelected) {
                        return;
                    }

                    if (getSelectionManager().getSelectionMode() == SelectionManager.SelectionMode.Multiple) {
                        getSelectionManager().deselect(hitResult.target);
                    }
                }

                @Override
                public void notifyDoubleTap(MotionEvent e) {
                    super.notifyDoubleTap(e);

                    // In multiple-selection mode with more than one selected item, a double tap
                    // removes the hit item; otherwise the current selection is passed to
                    // TextSelectorHelper.isSameValueSet.
                    if (getSelectionManager().getSelectionMode() == SelectionManager.SelectionMode.Multiple) {
                        if (getSelectionManager().getItems().getItems().size() > 1) {
                            if (hitResult == null) {
                                return;
                            }

                            getSelectionManager().deselect(hitResult.target);
                        } else {
                            TextSelector.TextSelectorHelper.isSameValueSet(getSelectedItems());
                        }
                    } else {
                        TextSelector.TextSelectorHelper.isSameValueSet(getSelectedItems());
                    }
                }


                @Override
                public void notifyScroll(MotionEvent e, float dx, float dy) {
                    super.notifyScroll(e, dx, dy);

                    // Simple mode selects on touch but never drags items.
                    if (editMode != EditMode.Full) {
                        return;
                    }

                    if (hitResult != null) {
                        // A lock on the whole label stops every drag step and only marks the
                        // gesture as moved.
                        if (labelControl.isLockMovement()) {
                            if (!moved) {
                                moved = true;
                            }

                            return;
                        }

                        // Moves the tracked finger point by the scroll delta in millimetres, with
                        // the same sign change the delta gets below.
                        lastTouchPoint.x -= labelControl.getEnvironment().screenToMmF(dx);
                        lastTouchPoint.y -= labelControl.getEnvironment().screenToMmF(dy);

                        // No item moves for a step that leaves the finger in the handle region.
                        if (isOnHandle(lastTouchPoint)) {
                            return;
                        }

                        dx = -labelControl.getEnvironment().screenToMmF(dx);
                        dy = -labelControl.getEnvironment().screenToMmF(dy);

                        // A hit that came from the selection reverses the sign again.
                        if (hitResult.fromSelection) {
                            dx = -dx;
                            dy = -dy;
                        }

                        boolean anyLockMovement = false;
                        // One cache shared by every applyDrag call of this scroll step.
                        HashMap<LabelControl, Boolean> cache = new HashMap<LabelControl, Boolean>();
                        LabelParams tmpDoc = labelControl.getEnvironment();
                        float mGridSize = tmpDoc.getGridSize();
                        // offsetX and offsetY carry sub-cell movement between scroll events until
                        // notifyScrollEnd resets them.
                        offsetX += dx;
                        offsetY += dy;
                        // Grid mode first snaps every selected item to the nearest cell, then
                        // moves items by at most one cell per axis per event once the accumulated
                        // offset reaches a cell. Example with a 1 mm grid and steps of 0.4 mm:
                        // offsets 0.4 and 0.8 move nothing, 1.2 moves one cell and leaves 0.2.
                        if (tmpDoc.isSupportGrid()) {
                            for (Object o : getSelectedItems()) {
                                if (o instanceof LabelControl) {
                                    LabelControl item = (LabelControl) o;
                                    item.setX(Math.round(item.getX() / mGridSize) * mGridSize);
                                    item.setY(Math.round(item.getY() / mGridSize) * mGridSize);
                                }
                            }

                            float realMoveX = 0, realMoveY = 0;
                            if (Math.abs(offsetX) >= mGridSize) {
                                realMoveX = offsetX >= 0 ? mGridSize : -mGridSize;
                            }
                            if (Math.abs(offsetY) >= mGridSize) {
                                realMoveY = offsetY >= 0 ? mGridSize : -mGridSize;
                            }

                            if (Math.abs(offsetX) >= mGridSize
                                    || Math.abs(offsetY) >= mGridSize) {
                                for (Object o : getSelectedItems()) {
                                    if (o instanceof LabelControl) {
                                        LabelControl item = ((LabelControl) o)
                                                .applyDrag(hitResult.area, realMoveX, realMoveY, cache);

                                        if (item != null && item.isLockMovement()) {
                                            anyLockMovement = true;
                                        }
                                    }
                                }

                                // Takes one cell off the accumulator toward zero, keeping the
                                // remainder's sign; a larger backlog is worked off one cell per
                                // event.
                                if (Math.abs(offsetX) >= mGridSize) {
                                    if (offsetX >= 0) {
                                        offsetX -= mGridSize;
                                    } else {
                                        offsetX += mGridSize;
                                    }
                                }

                                if (Math.abs(offsetY) >= mGridSize) {
                                    if (offsetY >= 0) {
                                        offsetY -= mGridSize;
                                    } else {
                                        offsetY += mGridSize;
                                    }
                                }


                            }
                        } else {
                            // Free mode applies the exact millimetre delta on every event.
                            for (Object o : getSelectedItems()) {
                                if (o instanceof LabelControl) {
                                    LabelControl item = ((LabelControl) o)
                                            .applyDrag(hitResult.area, dx, dy, cache);

                                    if (item != null && item.isLockMovement()) {
                                        anyLockMovement = true;
                                    }
                                }
                            }
                        }

                        if (anyLockMovement && !moved) {
                            moved = true;
                        }
                    }
                }

                @Override
                public void notifyScrollEnd(MotionEvent e, float dx, float dy) {
                    super.notifyScrollEnd(e, dx, dy);

                    offsetX = 0;
                    offsetY = 0;

                    if (editMode != EditMode.Full) {
                        return;
                    }

                    if (labelControl.getEnvironment().isPictureAdsorption()) {
                        ElementAligner splitter = new ElementAligner(labelControl);
                        splitter.alignAll();
                    }
                }

                @Override
                public void notifyZoom(MotionEvent e, float focusX, float focusY) {
                    super.notifyZoom(e, focusX, focusY);
                }

                @Override
                public void notifyZoomEnd(MotionEvent e, float focusX, float focusY) {
                    super.notifyZoomEnd(e, focusX, focusY);
                }

                @Override
                public void notifyFinished(MotionEvent e) {
                    super.notifyFinished(e);

                    hitResult = null;

                    if (presenter != null) {
                        presenter.removeObject(this);
                    }
                }
            };

            this.collectionListener = new PropertyListener.CollectionChangeListener() {
                @Override
                public void onCollectionChanged(ObservableTypes.CollectionChange change) {
                    LabelView.this.invalidate();
                }
            };
        } else {
            this.presenter = null;
        }

        // Starts with an empty label: a null path goes to createFromModel with a null model and a
        // fresh LabelParams. labelControl is set only if that creation succeeds, and most methods
        // here use it without a null check.
        loadLabel(null);
    }

    public boolean canZoomIn() {
        // The 0.001 margin keeps float error from allowing another step. Example: rate 9.9995 plus
        // 0.001 is 10.0005, above MAX_ZOOM, so this returns false.
        return labelControl.getEnvironment().getZoomRate() + 0.001 <= MAX_ZOOM;
    }

    public boolean canZoomOut() {
        return labelControl.getEnvironment().getZoomRate() >= MIN_ZOOM + 0.001;
    }

    /**
     * Returns true only when there is a presenter and it reports unsaved changes.
     */
    public boolean canSelectAll() {
        return presenter != null && presenter.hasUnsavedChanges();
    }

    /**
     * Mirrors presenter.canRedo.
     */
    public boolean canCopy() {
        return presenter != null && presenter.canRedo();
    }

    /**
     * Mirrors presenter.canUndo.
     */
    public boolean canPaste() {
        return presenter != null && presenter.canUndo();
    }

    public boolean canUndo() {
        return presenter != null && presenter.canUndo();
    }

    public boolean canRedo() {
        return presenter != null && presenter.canRedo();
    }

    public void onEditBegin(Object target) {
        if (presenter != null) {
            presenter.recordChange(target);
        }
    }

    /**
     * Suspends undo recording until onEditEnd resumes it; the two calls are meant to come in
     * pairs.
     */
    public void onPrepareEdit() {
        if (presenter != null) {
            presenter.suspendRecording();
        }
    }

    public void onEditEnd() {
        if (presenter != null) {
            presenter.resumeRecording();
        }
    }

    /**
     * False when there is no presenter, otherwise whatever the presenter reports.
     */
    public boolean setPresenterMode(UndoManagerBase.UndoType undoType) {
        return presenter != null && presenter.setUndoType(undoType);
    }

    public boolean setLockedState(boolean lockState) {
        return presenter != null && presenter.setDirty(lockState);
    }

    public final LabelEditorHost getEditorManager() {
        return editorManager;
    }

    /**
     * Also forwarded to the current environment as the print callback; loadLabelInternal sets it
     * on every new document, so it survives reloads.
     */
    public final void setEditorManager(LabelEditorHost editorManager) {
        this.editorManager = editorManager;

        LabelControlBase control = labelControl;
        if (control != null) {
            control.getEnvironment().setPrintCallback(editorManager);
        }
    }

    /**
     * Replaced by loadLabelInternal; the selection manager and environment live inside it and
     * change with it.
     */
    public LabelControlBase labelControl;

    public final LabelControlBase getLabelControl() {
        return labelControl;
    }

    /**
     * The environment holds the zoom rate, unit conversion, grid settings and selection manager
     * used throughout this view.
     */
    public final LabelParams getEnvironment() {
        return labelControl.getEnvironment();
    }

    public final String getLabelName() {
        return labelControl.getLabelName();
    }

    public final String getLabelFileName() {
        return labelControl.getFileName();
    }

    public boolean setLabelName(final String name) {
        return labelControl.setLabelName(name);
    }

    public final String getLabelCode() {
        return labelControl.getLabelId();
    }

    public boolean saveLabel() {
        return labelControl.save();
    }

    /**
     * drawLabel pushes this onto the model on every frame, so grid alignment follows the
     * environment's current grid setting.
     */
    public MoveMode getMoveMode() {
        if (EditMode.Full == editMode && labelControl.getEnvironment().isSupportGrid()) {
            return MoveMode.CellAlignment;
        }

        return MoveMode.Freedom;
    }

    public LabelEditorHost editorManager;

    public LabelEventSource globalManager;

    public final LabelEventSource getGlobalManager() {
        return globalManager;
    }

    /**
     * Also set as the display callback on the current environment and on every environment loaded
     * later.
     */
    public final void setGlobalManager(LabelEventSource globalManager) {
        this.globalManager = globalManager;

        LabelControlBase control = labelControl;
        if (control != null) {
            control.getEnvironment().setDisplayCallback(globalManager);
        }
    }

    /**
     * onLabelChanged receives the outgoing and incoming controls; onItemTouched is called only in
     * Trigger mode, with whatever hitTest returned, which may be null.
     */
    public static interface ViewEventListener {

        void onLabelChanged(LabelView view, LabelControlBase oldModel, LabelControlBase newModel);

        void onItemTouched(LabelView view, LabelControl.HitResult hitResult);
    }

    public ViewEventListener eventListener;

    /**
     * The old listener is told the current label is gone, and the new one that it arrived.
     * loadLabelInternal calls this with the same listener after a swap, so that listener gets a
     * detach and then an attach, both naming the new control.
     */
    public void setEventListener(ViewEventListener listener) {
        if (eventListener != null) {
            eventListener.onLabelChanged(this, labelControl, null);
        }

        eventListener = listener;

        if (listener != null) {
            listener.onLabelChanged(this, null, labelControl);
        }
    }

    public final ObservableArrayList getSelectedItems() {
        return getSelectionManager().getItems();
    }


    /**
     * Taken from the current environment, so each label load brings its own selection.
     */
    public final SelectionManager getSelectionManager() {
        return labelControl.getEnvironment().getSelectionManager();
    }

    /**
     * Called from notifyDown when a touch hits nothing selectable.
     */
    public static interface SelectListener {

        void onSelectNone();
    }

    public SelectListener selectListener;

    public void setSelectListener(SelectListener listener) {
        this.selectListener = listener;
    }

    public static enum MoveMode {
        Freedom,
        CellAlignment,

        ;
    }

    public VerticalAlignment alignment = VerticalAlignment.Center;
    /**
     * Drag remainders in millimetres for grid moves; computeLayout has locals with the same names
     * that hold margins instead.
     */
    public float offsetX = 0, offsetY = 0;
    /**
     * Vertical finger travel from down to up, used by Trigger mode to tell taps from drags.
     */
    public float touchDownY = 0, touchMoveDistance = 0;
    /**
     * Pixel position of the label origin in the view, added by toViewPoint and drawLabel and
     * subtracted by toLabelPoint.
     */
    public int translateX = 0, translateY = 0;

    /**
     * Holds the PENDING_ bits while a delayed refresh is posted, so repeated requests do not post
     * more runnables.
     */
    public int pendingFlags = 0;
    /**
     * When true, the next computeLayout derives the zoom from the view size; setZoom clears it.
     */
    public boolean needsFit = true;
    // Which axes of the label fit inside the view (FIT_HORIZONTAL / FIT_VERTICAL)
    public int fitFlags = 3;

    /**
     * The next layout recomputes the zoom to fit the label in the view.
     */
    public void requestFitLayout() {
        needsFit = true;
        relayout();
    }

    /**
     * invalidateLayout runs on the label whether or not the view is relaid out, so content-driven
     * layout is always redone before the redraw.
     */
    public void refresh(boolean relayout) {
        if (relayout) {
            relayout();
        }
        labelControl.invalidateLayout();
        invalidate();
    }

    public DateTimeUpdater timeListener;

    /**
     * With postpone, posts one delayed call and skips the request if one is already waiting.
     * Without it, keeps an updater only while the view is attached and anyChildMatches(false)
     * holds: the first time it creates one that forwards time changes to checkDateChildren, after
     * that it refreshes it, and otherwise it stops and drops it.
     */
    public void refreshDateTime(boolean postpone) {
        if (postpone) {
            if ((pendingFlags & LabelView.PENDING_REFRESH_DATE) == 0) {
                pendingFlags |= LabelView.PENDING_REFRESH_DATE;

                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pendingFlags &= ~LabelView.PENDING_REFRESH_DATE;

                        refreshDateTime(false);
                    }
                }, LabelView.DELAY_REFRESH_DATE);
            }

            return;
        }

        if (getWindowToken() != null && labelControl.anyChildMatches(false)) {
            if (timeListener == null) {
                timeListener = new DateTimeUpdater() {
                    @Override
                    public void onTimeChanged(Date date, boolean usesDate, boolean usesTime) {
                        labelControl.checkDateChildren(date, usesDate, usesTime);
                    }
                };
            } else {
                timeListener.refresh(true);
            }
        } else {
            // Dropping the reference means the next qualifying call creates a fresh updater.
            if (timeListener != null) timeListener.stop();
            timeListener = null;
        }
    }

    public void setAlignmentMode(VerticalAlignment mode) {
        alignment = mode;
    }

    public VerticalAlignment getAlignmentMode() {
        return alignment;
    }

    /**
     * Takes a point in the same units as getHandleRect (drag code passes millimetres). The point
     * counts as on the handle once it passes the rectangle's inner edge on the handle's side: with
     * a Left handle whose rect.right is 5, any x below 5 qualifies whatever y is.
     */
    public final boolean isOnHandle(PointF currentDown) {
        LabelControlBase labelControl = this.labelControl;
        if (labelControl == null) {
            return false;
        }

        if (!labelControl.isHandleVisible()) {
            return false;
        }

        if (currentDown == null) {
            return false;
        }

        float x = currentDown.x;
        float y = currentDown.y;

        RectF rect = labelControl.getHandleRect();
        if (rect != null) {
            LabelControlBase.HandleSide side = labelControl.getHandleSide();
            if (side == LabelControlBase.HandleSide.Left && x < rect.right) {
                return true;
            } else if (side == LabelControlBase.HandleSide.Up && y < rect.bottom) {
                return true;
            } else if (side == LabelControlBase.HandleSide.Right && x > rect.left) {
                return true;
            } else if (side == LabelControlBase.HandleSide.Down && y > rect.top) {
                return true;
            }
        }

        return false;
    }

    // Bits in pendingFlags for work already posted to the view
    private static final int PENDING_REFRESH_LAYOUT = 0x2;
    /**
     * Delays in milliseconds for the posted layout and date refreshes.
     */
    private static final int DELAY_REFRESH_LAYOUT = 10;

    /**
     * Distinct from the layout bit, so both refreshes can be pending at once.
     */
    private static final int PENDING_REFRESH_DATE = 0x1;
    private static final int DELAY_REFRESH_DATE = 10;

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Each size change recomputes zoom or translation from the new bounds.
        computeLayout(w, h);
    }

    public void relayout() {
        computeLayout(getWidth(), getHeight());
    }



    /**
     * Computes the on-screen extent (sw, sh) and the translation. In fit mode the zoom comes from
     * the available size; otherwise the current zoom gives the size and each axis is checked for
     * whether it fits. A fitting axis is aligned inside the margin-reduced area, and a non-fitting
     * one is placed so the anchor point lands at sp.
     */
    public void computeLayout(int w, int h) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();

        // Margins become part of the translation, so the label is placed relative to the margin
        // box.
        int offsetX = 0;
        int offsetY = 0;
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) layoutParams;
            offsetX = mlp.leftMargin;
            offsetY = mlp.topMargin;

            w -= mlp.leftMargin + mlp.rightMargin;
            h -= mlp.topMargin + mlp.bottomMargin;
        }

        // Converts the dp floors to pixels with the display density.
        int minWidth = (int) (metrics.density * MIN_WIDTH_DP);
        int minHeight = (int) (metrics.density * MIN_HEIGHT_DP);
        // Label size at zoom 1, in the units the zoom rate turns into pixels: sw = labelWidth *
        // zoom and zoom = sw / labelWidth.
        float labelWidth = labelControl.getScaledLogicalWidth();
        float labelHeight = labelControl.getScaledLogicalHeight();

        // Anchor point in label units and its position before the zoom changes
        PointF pointF;
        PointF sp;
        // With a selection, the anchor is its centre and sp is where that centre is drawn now;
        // otherwise sp is the view centre and the anchor is the label point under it.
        if (getSelectionManager().size() > 0) {
            pointF = getSelectionManager().getCenter();
            sp = toViewPoint(labelControl.getEnvironment().mmToScaledPointF(pointF));
        } else {
            sp = new PointF(getWidth() / 2.0f, getHeight() / 2.0f);
            pointF = labelControl.getEnvironment().screenToMmPointF(toLabelPoint(sp));
        }
        boolean rotated = false;
        // A 90° rotation, either way, swaps the roles of label width and height, but only when
        // rotate preview is on.
        if (rotatePreview) {
            rotated = labelControl.getRotation() == BitmapUtils.Rotation.Right90
                    || labelControl.getRotation() == BitmapUtils.Rotation.Left90;
        }

        float sw = 0, sh = 0;
        // Shrinks one side to keep the label's aspect ratio. Example: 1000x500 space, label
        // 400x100: 2 <= 4, so sh = 1000*100/400 = 250 and zoom = 1000/400 = 2.5. An axis floored
        // at its minimum loses its fit bit and is positioned by the anchor instead.
        if (needsFit) {
            sw = w;
            sh = h;
            fitFlags = LabelView.FIT_VERTICAL | LabelView.FIT_HORIZONTAL;
            if (sw < minWidth) {
                fitFlags &= ~LabelView.FIT_HORIZONTAL;
                sw = minWidth;
            }
            if (sh < minHeight) {
                fitFlags &= ~LabelView.FIT_VERTICAL;
                sh = minHeight;
            }

            if (rotated) {
                if (sw / sh <= labelHeight / labelWidth)
                {
                    sh = sw * labelWidth / labelHeight;
                } else
                {
                    sw = sh * labelHeight / labelWidth;
                }
                labelControl.getEnvironment().setZoomRate(sw / labelHeight);
            } else {
                if (sw / sh <= labelWidth / labelHeight)
                {
                    sh = sw * labelHeight / labelWidth;
                } else
                {
                    sw = sh * labelWidth / labelHeight;
                }
                labelControl.getEnvironment().setZoomRate(sw / labelWidth);
            }

        } else {
            // Extents follow the current zoom, and each axis fits only if its extent is within the
            // margin-reduced size.
            if (rotated) {
                sw = labelHeight * getZoom();
                sh = labelWidth * getZoom();
            } else {
                sw = labelWidth * getZoom();
                sh = labelHeight * getZoom();
            }

            fitFlags = LabelView.NONE;
            if (sw <= w) {
                fitFlags |= LabelView.FIT_HORIZONTAL;
            }
            if (sh <= h) {
                fitFlags |= LabelView.FIT_VERTICAL;
            }
        }

        // In the fit example above, translateX is 0 + (1000-1000)/2 = 0, and with Center alignment
        // translateY is 0 + (500-250)/2 = 125.
        if ((fitFlags & LabelView.FIT_HORIZONTAL) != 0) {
            if (rotated) {
                translateX = offsetX + (int) ((w - sh) / 2f);
            } else {
                translateX = offsetX + (int) ((w - sw) / 2f);
            }
        } else {
            // value is the starting translation, which cancels the translation inside toViewPoint,
            // so the result is sp.x minus the anchor's scaled x. Example: sp.x 300 and scaled x
            // 450 give translateX -150.
            float value = translateX;
            translateX = (int) (sp.x - toViewPoint(labelControl.getEnvironment()
                    .mmToScaledPointF(pointF)).x + value);
        }

        if (getAlignmentMode() == VerticalAlignment.Top) {
            translateY = 0;
        } else if (getAlignmentMode() == VerticalAlignment.Bottom) {
            // Bottom alignment places the label's bottom edge on the bottom of the margin-reduced
            // area when it fits.
            if ((fitFlags & LabelView.FIT_VERTICAL) != 0) {
                if (rotated) {
                    translateY = offsetY + (int) (h - sw);
                } else {
                    translateY = offsetY + (int) (h - sh);
                }
            } else {
                float value = translateY;
                translateY = (int) (sp.y - toViewPoint(labelControl.getEnvironment()
                        .mmToScaledPointF(pointF)).y + value);
            }
        } else {
            if ((fitFlags & LabelView.FIT_VERTICAL) != 0) {
                if (rotated) {
                    translateY = offsetY + (int) ((h - sw) / 2f);
                } else {
                    translateY = offsetY + (int) ((h - sh) / 2f);
                }
            } else {
                float value = translateY;
                translateY = (int) (sp.y - toViewPoint(labelControl.getEnvironment()
                        .mmToScaledPointF(pointF)).y + value);
            }
        }

        invalidate();
    }

    public PointF toLabelPoint(double x, double y) {
        return toLabelPoint(new PointF((float) x, (float) y));
    }

    public PointF toLabelPoint(float x, float y) {
        return toLabelPoint(new PointF(x, y));
    }

    /**
     * Removes only the pixel translation; zoom and millimetre conversion are left to the
     * environment's screenToMm methods.
     */
    public PointF toLabelPoint(PointF point) {
        return new PointF(point.x - translateX, point.y - translateY);
    }

    public PointF toViewPoint(double x, double y) {
        return toViewPoint(new PointF((float) x, (float) y));
    }

    public PointF toViewPoint(float x, float y) {
        return toViewPoint(new PointF(x, y));
    }

    /**
     * Inverse of toLabelPoint: the point is still scaled and only the translation is added.
     */
    public PointF toViewPoint(PointF point) {
        return new PointF(point.x + translateX, point.y + translateY);
    }

    /**
     * Bits for fitFlags; fitFlags starts as 3, both bits set.
     */
    private static final int NONE = 0;
    private static final int FIT_HORIZONTAL = 1;
    private static final int FIT_VERTICAL = 2;

    public boolean loadLabelInternal(Object o, LabelParams document) {
        // Without supplied options, a new document is editable exactly when the view is in Full or
        // Simple mode.
        if (document == null) {
            document = new LabelParams(editMode == EditMode.Full || editMode == EditMode.Simple);
        }

        // Callbacks go on the document before the control is built from it.
        document.setDisplayCallback(globalManager);
        document.setPrintCallback(editorManager);

        LabelControlBase newLabel;
        LabelControlBase oldLabel;

        // Null and PropertyHost values build from a model; any other object is cast to String and
        // treated as a file path.
        if (o == null || o instanceof PropertyHost) {
            newLabel = LabelControlBase.createFromModel((PropertyHost) o, document);
        } else {
            newLabel = LabelControlBase.createFromPath((String) o, document);
        }

        // On failure the current label, its listeners and its selection stay as they were.
        if (newLabel == null) {
            return false;
        }

        oldLabel = labelControl;

        labelControl = newLabel;

        // Unhooks everything attached to the old control, including its environment's parent link,
        // so it no longer triggers redraws or undo records.
        if (oldLabel != null) {
            oldLabel.removeListener(this);
            oldLabel.getEnvironment().removeListener(this);
            oldLabel.getEnvironment().detachFromParent();
            oldLabel.getDocument().removeCollectionListener(collectionListener);
            oldLabel.removeListener(presenter);
        }

        labelControl.addListener(this);
        labelControl.getEnvironment().addListener(this);
        if (collectionListener != null)
            labelControl.getDocument().addCollectionListener(collectionListener);
        // Pushed to the parent only while attached; otherwise onAttachedToWindow pushes it.
        if (getWindowToken() != null) {
            labelControl.getEnvironment().pushToParent();
        }

        labelControl.addListener(presenter);
        // The undo type starts at None for each new label.
        if (presenter != null) {
            presenter.setUndoType(UndoManagerBase.UndoType.None);
        }

        // A newly loaded label is always fitted to the view, date tracking is re-checked against
        // its children, and the event listener is told of the swap.
        requestFitLayout();
        refreshDateTime(false);
        setEventListener(eventListener);

        return true;
    }

    public boolean loadLabel(String filePath) {
        return loadLabelInternal(filePath, null);
    }

    public boolean loadLabelWithOptions(String filePath, LabelParams options) {
        return loadLabelInternal(filePath, options);
    }

    public boolean loadLabelObject(PropertyHost model) {
        return loadLabelInternal(model, null);
    }

    public boolean loadLabelObjectWithOptions(PropertyHost model, LabelParams options) {
        return loadLabelInternal(model, options);
    }

    /**
     * Same pairing as the gesture detector: recordChange here must be matched by endGesture with
     * the same target.
     */
    public void startGesture(Object target) {
        if (presenter != null) {
            presenter.recordChange(target);
        }
    }

    public void endGesture(Object target) {
        if (presenter != null) {
            presenter.removeObject(target);
        }
    }

    /**
     * Registers the listener on the undo presenter; nothing happens without one.
     */
    public void dispatchCommand(PropertyListener.PropertyChangeListener value) {
        PropertyHost target = presenter;
        if (target != null) {
            target.addListener(value);
        }
    }

    public void dispatchValueChange(Object oldValue, Object newValue) {
        UndoManagerBase presenter = this.presenter;
        if (presenter != null) {
            presenter.replaceObject(oldValue, newValue);
        }
    }

    /**
     * If the environment rejects the rate, nothing changes. Otherwise fitting is turned off, so
     * later relayouts keep this zoom until requestFitLayout.
     */
    public boolean setZoom(double percent) {
        if (!labelControl.getEnvironment().setZoomRate(percent)) {
            return false;
        }

        needsFit = false;
        relayout();
        return true;
    }

    public boolean setZoom(float percent) {
        return setZoom((double) percent);
    }

    /**
     * Steps up through bands: 0.1 below 1, 0.2 below 2, 0.5 below 5, then 1. The extra 0.005
     * absorbs float error before truncation. Examples: 0.95 becomes 1.055, truncated to 1.0; 1.0
     * becomes 1.205, truncated to 1.2; 4.8 becomes 5.305, truncated to 5.0; 9.5 becomes 10.505,
     * truncated to 10.
     */
    public boolean zoomIn() {
        if (!canZoomIn()) {
            return false;
        }

        double value = getZoom();
        if (value < 1) {
            value = roundToStep(value + 0.105, 1);
        } else if (value < 2) {
            value = roundToStep(value + 0.205, 2);
        } else if (value < 5) {
            value = roundToStep(value + 0.505, 5);
        } else {
            value = roundToStep(value + 1.005, 10);
        }

        if (value > MAX_ZOOM) {
            value = MAX_ZOOM;
        }

        return setZoom(value);
    }

    /**
     * Subtracting 0.005 and truncating moves to the grid point below in the current band, so an
     * on-grid value drops one step and an off-grid value drops to the grid. Examples: 1.4 gives
     * 1.395*5 = 6.975, so 1.2; 1.0 gives 0.995*5 = 4.975, so 0.8; 0.15 gives 1.45, so 0.1.
     */
    public boolean zoomOut() {
        if (!canZoomOut()) {
            return false;
        }

        double value = getZoom();
        if (value >= 5) {
            value = roundToStep(value - 0.005, 10);
        } else if (value >= 2) {
            value = roundToStep(value - 0.005, 5);
        } else if (value >= 1) {
            value = roundToStep(value - 0.005, 2);
        } else {
            value = roundToStep(value - 0.005, 1);
        }

        if (value < MIN_ZOOM) {
            value = MIN_ZOOM;
        }

        return setZoom(value);
    }

    public float getZoom() {
        return labelControl.getEnvironment().getZoomRate();
    }

    /**
     * Renders at the label's scaled logical size, rounded to the nearest pixel, with none of the
     * view's translation or zoom applied. A non-zero units value is set for this draw only and
     * cleared in finally. A failed creation or draw returns null, and a bitmap already created is
     * recycled.
     */
    public Bitmap renderToBitmap(LabelControl.DrawMode mode, int units) {
        if (timeListener != null) {
            refreshDateTime(true);
        }

        LabelParams document = labelControl.getEnvironment();
        LabelControlBase model = labelControl;
        // Syncs the document from its parent and commits pending model changes before the size is
        // read.
        document.copyFromParent();
        model.commitPending();

        Bitmap result;
        int labelWidth = (int) (model.getScaledLogicalWidth() + 0.5);
        int labelHeight = (int) (model.getScaledLogicalHeight() + 0.5);

        try {
            result = Bitmap.createBitmap(labelWidth,
                    labelHeight,
                    Bitmap.Config.ARGB_8888);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        try {
            Canvas cv = new Canvas(result);
            if (units != 0) {
                document.unitCount = units;
                model.invalidateLayout();
            }
            model.drawRotated(cv, mode);
        } catch (Exception e) {
            e.printStackTrace();

            if (result != null) {
                result.recycle();
            }
            return null;
        } finally {
            document.unitCount = 0;
            if (units != 0) {
                model.invalidateLayout();
            }
        }

        return result;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Defers the date check until after attach, then links the environment to its parent and
        // lays out for the current size.
        refreshDateTime(true);
        labelControl.getEnvironment().pushToParent();

        relayout();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // A deferred date refresh is queued; when it runs without a window token it stops and
        // drops timeListener.
        labelControl.getEnvironment().detachFromParent();
        refreshDateTime(true);
        labelControl.markInternal();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (presenter != null) {
            // Drawing is bracketed by beginGroup and endGroup on the presenter.
            presenter.beginGroup();
        }
        drawLabel(canvas, 0);
        if (presenter != null) {
            presenter.endGroup();
        }
    }

    /**
     * Translates first and then scales, so translateX and translateY stay in pixels while the
     * model draws in zoomed units. A non-zero units value applies to this draw only. Exceptions
     * are printed, and the canvas is always restored and unitCount reset.
     */
    public void drawLabel(Canvas canvas, int units) {
        final LabelParams document = labelControl.getEnvironment();
        final LabelControlBase model = labelControl;

        int count = canvas.save();

        try {
            if (units != 0) {
                document.unitCount = units;
                model.invalidateLayout();
            }
            canvas.translate(translateX, translateY);
            canvas.scale(document.getZoomRate(), document.getZoomRate());

            if (editMode != EditMode.Full) {
                // Outside Full mode the model follows the rotatePreview attribute; Full mode
                // leaves it as it is.
                model.setRotatePreview(rotatePreview);
            }
            model.setMoveMode(getMoveMode());
            model.drawRotated(canvas, editMode.drawResult);

            if (editMode == EditMode.Full || editMode == EditMode.Simple) {
                // Only the editing modes draw the overlay on top of the label.
                model.drawOverlay(canvas, editMode.drawResult);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            document.unitCount = 0;
            if (units != 0) {
                model.invalidateLayout();
            }
            canvas.restoreToCount(count);
        }
    }

    @Override
    public void onPropertyChanged(ObservableTypes.PropertyChange evt) {
        // Changes from the label control itself, or content changes from anywhere, post one
        // relayout; further ones are ignored while it is pending.
        if ((pendingFlags & LabelView.PENDING_REFRESH_LAYOUT) == 0 &&
                (evt.source == labelControl || evt.isContentsChange())) {
            pendingFlags |= LabelView.PENDING_REFRESH_LAYOUT;

            postDelayed(new Runnable() {
                @Override
                public void run() {
                    pendingFlags &= ~LabelView.PENDING_REFRESH_LAYOUT;

                    relayout();
                }
            }, LabelView.DELAY_REFRESH_LAYOUT);
        }

        // A property change with flag 128 from a date/time callback source re-checks date tracking
        // after a delay.
        if (evt.hasFlag(128) && evt.source instanceof DateTimeUpdater.DateTimeCallback) {
            refreshDateTime(true);
        }

        // Content changes clear the label layout right away, and type changes redraw.
        if (evt.isContentsChange()) {
            labelControl.invalidateLayout();
        }

        if (evt.isTypeChange()) {
            invalidate();
        }
    }

    @Override
    public void onCollectionChanged(ObservableTypes.CollectionChange evt) {
        // Child-list changes while attached, with date children present and no date refresh
        // already pending, schedule one so new or removed date items are tracked.
        if ((pendingFlags & LabelView.PENDING_REFRESH_DATE) == 0 &&
                evt.owner instanceof GroupControl.ChildList &&
                getWindowToken() != null && labelControl.anyChildMatches(false)) {
            refreshDateTime(true);
        }

        if (evt.isContentsChange()) {
            labelControl.invalidateLayout();
        }

        if (evt.isTypeChange()) {
            invalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Records vertical travel from down to up; a move event leaves touchMoveDistance
        // unchanged.
        float nowMoveY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownY = nowMoveY;
                break;
            case MotionEvent.ACTION_UP:
                touchMoveDistance = Math.abs(nowMoveY - touchDownY);
                break;
            default:
                break;
        }

        switch (editMode) {
            case None:
                break;
            case Full:
            case Simple:
                // Events the detector does not consume fall through to View's own handling.
                if (gestureDetector.handleTouch(event)) {
                    return true;
                }
                break;
            case Trigger:
                if (eventListener != null &&
                        event.getActionMasked() == MotionEvent.ACTION_UP) {
                    playSoundEffect(SoundEffectConstants.CLICK);

                    PointF point = toLabelPoint(event.getX(), event.getY());
                    point = labelControl.getEnvironment().screenToMmPointF(point);

                    // Only a tap that barely moved counts as touching an item
                    if (touchMoveDistance < 5f) {
                        // The hit result is passed as is, and may be null when nothing is under
                        // the point.
                        eventListener.onItemTouched(this, labelControl.hitTest(point));
                    }
                }
                break;
            case Share:
                break;
        }

        return super.onTouchEvent(event);
    }

}
