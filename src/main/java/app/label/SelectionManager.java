/*
 * Tracks which label controls are selected, holding them in an observable list whose index 0 is
 * the primary item. Each change to the list is paired with a call to the control's setSelectedType
 * (First, Others or null), so list order and the controls' own flags must change together. The
 * selection mode limits what selectFirst and selectItems accept. Listener registration and change
 * notification are forwarded to the list, and the remaining methods resize, fit or measure the
 * selected controls as a group.
 */
package app.label;

import android.graphics.PointF;
import android.graphics.RectF;

import app.model.ObservableArrayList;
import app.model.ObservableTypes;
import app.model.Property;
import app.model.PropertyGroup;
import app.model.PropertyHost;
import app.model.PropertyListener;

import com.syrovia.editor.label.control.GroupControl;
import com.syrovia.editor.label.control.LabelControl;
import com.syrovia.editor.label.control.TextControl;

import java.util.ArrayList;
import java.util.Iterator;

public class SelectionManager extends PropertyHost implements ObservableTypes.CollectionObserver, ObservableTypes.PropertyObserver, Iterable<Object>, LabelBase {
    public static final Property selectionModeProp = new Property(SelectionManager.class, "SelectionMode", SelectionMode.values(), SelectionMode.None, 0);
    /**
     * Selected controls in order, primary first; listeners added through this class are registered
     * on this list.
     */
    public final ObservableArrayList items = new ObservableArrayList(33);
    /**
     * Style values shared by the selected controls (LabelControl.getDocumentStyle).
     */
    public final PropertyGroup style = new PropertyGroup("style");

    public PropertyGroup getStyle() {
        return style;
    }
    public SelectionMode mode = selectionModeProp.getEnum(SelectionMode.class, SelectionMode.None);

    public static enum SelectionMode {
        None,
        Single,
        Multiple
    }

    public static enum ItemPosition {
        None,
        First,
        Others
    }

    public int size() {
        return this.items.size();
    }

    public boolean isSelectionEmpty() {
        return this.items.isEmpty();
    }

    public ObservableArrayList getItems() {
        return this.items;
    }

    public SelectionMode getSelectionMode() {
        return this.mode;
    }

    public SelectionManager() {
    }

    public SelectionManager(SelectionMode selectionMode) {
        setSelectionMode(selectionMode);
    }

    /**
     * Null is rejected, and a false result from setValue returns false before any clearing.
     * Switching to None or Single clears the selection; Multiple keeps it.
     */
    public boolean setSelectionMode(SelectionMode selectionMode) {
        if (selectionMode == null) {
            return false;
        }
        this.mode = selectionMode;
        if (!setValue(selectionModeProp, selectionMode)) {
            return false;
        }
        switch (selectionMode) {
            case None:
            case Single:
                clearSelection();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Makes item the primary selection. In Multiple mode it first deselects every item whose
     * parent differs from item's, then moves item to the front, adding it if absent. In Single
     * mode it replaces the whole selection. An item already at index 0 is left as is, and false is
     * returned only for null or mode None.
     */
    public boolean selectFirst(LabelControl item) {
        if (item == null) {
            return false;
        }
        switch (this.mode) {
            case None:
                return false;
            case Multiple: {
                // Keep only items that share the new first item's parent
                ArrayList<LabelControl> others = new ArrayList<>();
                for (LabelControl other : (Iterable<LabelControl>) (Iterable) this.items) {
                    if (other.getParent() != item.getParent()) {
                        others.add(other);
                    }
                }
                // Deselecting in a second pass keeps items from changing while it is being
                // iterated.
                for (LabelControl other : others) {
                    deselect(other);
                }
                if (this.items.isEmpty() || item != this.items.get(0)) {
                    if (!this.items.isEmpty()) {
                        LabelControl it = (LabelControl) this.items.get(0);
                        // The old primary becomes Others only when canBeOthers allows it;
                        // otherwise it keeps its First flag.
                        if (canBeOthers(it)) {
                            it.setSelectedType(ItemPosition.Others);
                        }
                    }
                    // Removing first keeps item from appearing twice when it was already selected
                    // further down the list.
                    this.items.remove(item);
                    this.items.addFirst(item);
                    item.setSelectedType(ItemPosition.First);
                }
                return true;
            }
            default:
                if (this.items.isEmpty() || item != this.items.get(0)) {
                    clearSelection();
                    this.items.addFirst(item);
                    item.setSelectedType(ItemPosition.First);
                }
                return true;
        }
    }

    /**
     * Clearing first makes control the only item even in Multiple mode. In mode None the selection
     * is still cleared, and false is returned.
     */
    public boolean selectExclusive(LabelControl control) {
        if (control == null) {
            return false;
        }
        clearSelection();
        return selectFirst(control);
    }

    /**
     * Replaces the selection with the given controls in order; mode None leaves it unchanged. In
     * Single mode only the first control is taken. Later controls get Others when canBeOthers
     * allows, else First, and duplicates are not filtered.
     */
    public void selectItems(Iterable<LabelControl> iterable) {
        if (iterable == null || this.mode == SelectionMode.None) {
            return;
        }
        clearSelection();
        boolean first = true;
        for (LabelControl labelControl : iterable) {
            this.items.add(labelControl);
            if (first) {
                labelControl.setSelectedType(ItemPosition.First);
                if (this.mode != SelectionMode.Single) {
                    first = false;
                } else {
                    return;
                }
            } else if (canBeOthers(labelControl)) {
                labelControl.setSelectedType(ItemPosition.Others);
            } else {
                labelControl.setSelectedType(ItemPosition.First);
            }
        }
    }

    /**
     * Returns false when item is null or not selected. If the removed item was primary, the new
     * index 0 is marked First, and the result is whatever clearing item's flag returns.
     */
    public boolean deselect(LabelControl item) {
        if (item == null || !this.items.remove(item)) {
            return false;
        }
        if (item.getSelectedType() == ItemPosition.First && this.items.size() > 0) {
            ((LabelControl) this.items.get(0)).setSelectedType(ItemPosition.First);
        }
        return item.setSelectedType(null);
    }

    /**
     * Flags are cleared on every control before the list is emptied.
     */
    public void clearSelection() {
        if (!this.items.isEmpty()) {
            for (LabelControl control : (Iterable<LabelControl>) (Iterable) this.items) {
                control.setSelectedType(null);
            }
            this.items.clear();
        }
    }

    /**
     * True for null, for a control with no parent, or for one whose parent allows children.
     */
    public boolean canBeOthers(LabelControl labelControl) {
        GroupControl parent;
        return labelControl == null || (parent = labelControl.getParent()) == null || parent.allowsChildren();
    }

    /**
     * False for an empty selection; a single item that is not an expandable TextControl also makes
     * it false.
     */
    public boolean allExpandable() {
        if (this.items.isEmpty()) {
            return false;
        }
        for (Object item : this.items) {
            if ((item instanceof TextControl) && ((TextControl) item).isExpandable()) {
                continue;
            }
            return false;
        }
        return true;
    }

    public boolean allCollapsible() {
        if (this.items.isEmpty()) {
            return false;
        }
        for (Object item : this.items) {
            if ((item instanceof TextControl) && ((TextControl) item).isCollapsible()) {
                continue;
            }
            return false;
        }
        return true;
    }

    /**
     * Text controls fit their height; every other control grows by one grid step in width and
     * height, rounded down to a multiple of the grid. With grid 2, width 5 gives floor(7/2)*2 = 6
     * and width 6 gives 8.
     */
    public void nudgeForward() {
        float grid;
        for (Object item : getItems().getItems()) {
            if (item instanceof TextControl) {
                ((TextControl) item).fitHeight();
            } else {
                grid = LabelParams.defaultParams.getGridSizeOrDefault();
                LabelControl labelControl = (LabelControl) item;
                // One grid step up, snapped to the grid
                double step = grid;
                float width = (int) Math.floor((labelControl.getLogicalWidth() + grid) / step) * grid;
                float height = (int) Math.floor((labelControl.getLogicalHeight() + grid) / step) * grid;
                labelControl.setLogicalWidth(width);
                labelControl.setLogicalHeight(height);
            }
        }
    }

    /**
     * Text controls shrink their fitted height; every other control loses one grid step in each
     * dimension, rounded up to a multiple of the grid. With grid 2, a width of 1 becomes
     * ceil(-1/2)*2 = 0.
     */
    public void nudgeBackward() {
        float grid;
        for (Object item : getItems().getItems()) {
            if (item instanceof TextControl) {
                ((TextControl) item).fitHeightDown();
            } else {
                grid = LabelParams.defaultParams.getGridSizeOrDefault();
                LabelControl labelControl = (LabelControl) item;
                // One grid step down, snapped to the grid
                double step = grid;
                // With grid 2: width 5 gives ceil(3/2)*2 = 4, and width 6 gives 4.
                float width = (int) Math.ceil((labelControl.getLogicalWidth() - grid) / step) * grid;
                labelControl.setLogicalHeight((int) Math.ceil((labelControl.getLogicalHeight() - grid) / step) * grid);
                labelControl.setLogicalWidth(width);
            }
        }
    }

    @Override
    public void reset() {
        // Delegates to the list; the controls' selected flags are not touched here.
        this.items.reset();
    }

    @Override
    public Iterator<Object> iterator() {
        return this.items.iterator();
    }

    /**
     * Detaches each selected control from its parent, looping over a copy so the loop is
     * unaffected if removal changes the list. The selection itself is not cleared here.
     */
    public void refreshControls() {
        ArrayList list = new ArrayList<>();
        list.addAll(this.items.getItems());
        for (LabelControl labelControl : (ArrayList<LabelControl>) list) {
            GroupControl parent = labelControl.getParent();
            if (parent != null) {
                parent.removeChild(labelControl);
            }
        }
    }

    @Override
    public void addCollectionListener(PropertyListener.CollectionChangeListener collectionChangeListener) {
        // Listeners that are also PropertyChangeListeners go through addListener, others through
        // addCollectionListener. Removal picks the same path, so a listener is removed by the
        // method matching its type.
        if (collectionChangeListener instanceof PropertyListener.PropertyChangeListener) {
            this.items.addListener((PropertyListener.PropertyChangeListener) collectionChangeListener);
        } else {
            this.items.addCollectionListener(collectionChangeListener);
        }
    }

    @Override
    public void removeCollectionListener(PropertyListener.CollectionChangeListener collectionChangeListener) {
        if (collectionChangeListener instanceof PropertyListener.PropertyChangeListener) {
            this.items.removeListener((PropertyListener.PropertyChangeListener) collectionChangeListener);
        } else {
            this.items.removeCollectionListener(collectionChangeListener);
        }
    }

    @Override
    public void notifyCollection(ObservableTypes.CollectionChange collectionChange, boolean runModify) {
        this.items.notifyCollection(collectionChange, runModify);
    }

    @Override
    public boolean isNotifying() {
        return this.items.isNotifying();
    }

    /**
     * Puts nw at old's index and gives nw old's flag, leaving old's own flag as it was. Returns
     * true at once for the same object, and false if either is null, old is not selected, or nw
     * already is.
     */
    public boolean replaceSelected(LabelControl old, LabelControl nw) {
        if (old == null || nw == null) {
            return false;
        }
        if (old == nw) {
            return true;
        }
        int pos = this.items.indexOf(old);
        if (pos < 0) {
            return false;
        }
        if (this.items.indexOf(nw) >= 0) {
            return false;
        }
        this.items.removeAt(pos);
        this.items.insert(pos, nw);
        nw.setSelectedType(old.getSelectedType());
        return true;
    }

    /**
     * All or nothing: no control is fitted unless every selected item is an expandable
     * TextControl.
     */
    public void expandAll() {
        if (allExpandable()) {
            for (Object item : this) {
                if (item instanceof TextControl) {
                    ((TextControl) item).fitHeight();
                }
            }
        }
    }

    public void collapseAll() {
        if (allCollapsible()) {
            for (Object item : this) {
                if (item instanceof TextControl) {
                    ((TextControl) item).fitHeightDown();
                }
            }
        }
    }

    /**
     * Union of each control's rotated bounds. RectF.union ignores empty rectangles and adopts the
     * first non-empty one, so an empty selection gives a zero rectangle and getCenter gives (0,
     * 0).
     */
    public RectF getBounds() {
        RectF rectF = new RectF();
        for (Object item : this) {
            if (item instanceof LabelControl) {
                rectF.union(((LabelControl) item).getRotatedBounds());
            }
        }
        return rectF;
    }

    public PointF getCenter() {
        RectF bounds = getBounds();
        return new PointF(bounds.centerX(), bounds.centerY());
    }

    /**
     * The primary item, or null when nothing is selected.
     */
    public LabelControl getFirst() {
        return isSelectionEmpty() ? null : (LabelControl) this.items.get(0);
    }

    public boolean hasMultiple() {
        return this.items.size() > 1;
    }
}
