package com.syrovia.editor.label.control;

import android.graphics.Canvas;
import android.graphics.PointF;

import com.syrovia.common.ObjectUtils;

import app.consumable.XmlNode;
import app.image.ImageSourceProvider;
import app.label.LabelParams;
import app.label.SelectionManager;
import app.label2.DateTimeUpdater;
import app.model.ObservableArrayList;
import app.model.ObservableTypes;
import app.model.Property;
import app.model.PropertyListener;
import app.model.XmlSerializers;

import java.io.IOException;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public abstract class GroupControl extends LabelControl implements Iterable<Object> {
    public static final String ITEMS_TAG = "Items";

    public final ChildList items;
    /** Flags this group imposes on its children (LabelControl: 4 no move, 8 no resize, 0x100/0x200 locks). */
    public int childFlags = 0;

    public int getChildFlags() {
        return childFlags;
    }

    public class ChildList extends ObservableArrayList {
        public ChildList(String name, int maxCount) {
            super(name, maxCount);
        }

        @Override
        public Object parseItem(XmlNode element, XmlSerializers.Context2 ctx) throws XmlPullParserException {
            Object item = GroupControl.this.parseChild(element, ctx);
            // Parsed controls get this group as parent, the same as children added through
            // insertChild or addChild.
            if (item instanceof LabelControl) {
                ((LabelControl) item).parent = GroupControl.this;
            }
            return item;
        }

        /**
         * Reacts only to changes whose owner is this list. The commit and non-commit paths mirror
         * each other: on commit, Set removes and Clear inserts, and otherwise Set inserts and
         * Clear removes. Each branch first checks whether the child at change.index already
         * matches change.payload, so applying the same change twice leaves the list as it is.
         */
        @Override
        public void notifyCollection(ObservableTypes.CollectionChange change, boolean isCommit) {
            if (change != null && this.equals(change.owner)) {
                if (isCommit) {
                    switch (change.action) {
                        case Set:
                            if (change.index >= 0 && change.index < size()
                                    && ObjectUtils.equalsNullSafe(GroupControl.this.getChild(change.index), change.payload)) {
                                GroupControl.this.removeChildAt(change.index);
                            }
                            break;
                        case Clear:
                            if (change.index < 0 || change.index >= size()
                                    || !ObjectUtils.equalsNullSafe(GroupControl.this.getChild(change.index), change.payload)) {
                                // When a group is inserted here, its own children are deselected
                                // in that group's document, so none of them stays selected after
                                // it comes back.
                                GroupControl.this.insertChild(change.index, change.payload);
                                if (change.payload instanceof GroupControl) {
                                    SelectionManager selection = ((GroupControl) change.payload).getDocument();
                                    if (selection != null) {
                                        GroupControl control = (GroupControl) change.payload;
                                        for (int i = 0; i < control.getChildCount(); i++) {
                                            Object child = control.getChild(i);
                                            if (child instanceof LabelControl) {
                                                selection.deselect((LabelControl) child);
                                            }
                                        }
                                    }
                                }
                            }
                            break;
                        default:
                            break;
                    }
                } else {
                    switch (change.action) {
                        case Set:
                            if (change.index < 0 || change.index >= size()
                                    || !ObjectUtils.equalsNullSafe(GroupControl.this.getChild(change.index), change.payload)) {
                                GroupControl.this.insertChild(change.index, change.payload);
                                if (change.payload instanceof GroupControl) {
                                    SelectionManager selection = ((GroupControl) change.payload).getDocument();
                                    if (selection != null) {
                                        GroupControl control = (GroupControl) change.payload;
                                        for (int i = 0; i < control.getChildCount(); i++) {
                                            Object child = control.getChild(i);
                                            if (child instanceof LabelControl) {
                                                selection.deselect((LabelControl) child);
                                            }
                                        }
                                    }
                                }
                            }
                            break;
                        case Clear:
                            if (change.index >= 0 && change.index < size()
                                    && ObjectUtils.equalsNullSafe(GroupControl.this.getChild(change.index), change.payload)) {
                                GroupControl.this.removeChildAt(change.index);
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    public GroupControl(final LabelParams environment) {
        // Both short constructors use a maxCount of 2.
        this(environment, ITEMS_TAG, 2);
    }

    public GroupControl(final LabelParams environment, String itemsTag) {
        this(environment, itemsTag, 2);
    }

    public GroupControl(final LabelParams environment, String itemsTag, int maxCount) {
        super(environment);
        items = new ChildList(itemsTag, maxCount);
    }

    /**
     * Gets the number of children.
     */
    public int getChildCount() {
        return items.size();
    }

    /**
     * Get the child at the specified position.
     *
     * @param index Specified position.
     * @return Value at specified location.
     */
    public Object getChild(int index) {
        return items.get(index);
    }

    /**
     * Get the first child control.
     */
    public LabelControl getFirstChild() {
        for (Object item : items) {
            if (item instanceof LabelControl) {
                return (LabelControl) item;
            }
        }
        return null;
    }

    /**
     * Get the last child control.
     */
    public LabelControl getLastChild() {
        for (int i = items.size() - 1; i >= 0; --i) {
            Object item = items.get(i);
            if (item instanceof LabelControl) {
                return (LabelControl) item;
            }
        }
        return null;
    }

    /**
     * Returns the position of the first occurrence of the specified value in this list.
     *
     * @param item The specified value.
     * @return The position of the first occurrence of the specified value in this list, -1 if not found.
     */
    public int indexOfChild(Object item) {
        return items.indexOf(item);
    }

    public boolean allowsChildren() {
        return true;
    }

    /**
     * Whether the group has child objects
     */
    public boolean hasChildren() {
        // Items that are not LabelControl do not count, so a list holding only such items reports
        // no children.
        return getFirstChild() != null;
    }

    /**
     * Returns the hit slop of the group.
     */
    public int getHitSlop() {
        return 16;
    }

    /**
     * Insert child control to specified position
     *
     * @param index Specified position.
     * @param item  Child control to be added.
     */
    public final boolean insertChild(int index, Object item) {
        if (item == null) {
            return false;
        }

        // The parent is assigned before the item enters the list. Null items are rejected without
        // any change.
        if (item instanceof LabelControl) {
            ((LabelControl) item).parent = this;
        }
        items.insert(index, item);
        return true;
    }

    /**
     * Add a new child control at the end of list.
     *
     * @param item Child control to be added.
     */
    public boolean addChild(Object item) {
        if (item == null) {
            return false;
        }

        if (item instanceof LabelControl) {
            ((LabelControl) item).parent = this;
        }
        items.add(item);
        return true;
    }

    /**
     * Removes child controls from the group control.
     *
     * @param index Index of deleted child controls.
     */
    public boolean removeChildAt(int index) {
        // An out-of-range index returns false rather than throwing.
        if (index >= 0 && index < items.size()) {
            // The item is read before removal because the index no longer refers to it afterwards.
            // It is deselected before its parent link is cleared.
            Object item = items.get(index);
            if (items.removeAt(index)) {
                if (item instanceof LabelControl) {
                    LabelControl control = (LabelControl) item;
                    getDocument().deselect(control);
                    control.parent = null;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Removes child controls from the group control.
     *
     * @param item Deleted child controls.
     */
    public boolean removeChild(Object item) {
        if (item == null) {
            return false;
        }
        if (items.remove(item)) {
            if (item instanceof LabelControl) {
                LabelControl control = (LabelControl) item;
                getDocument().deselect(control);
                control.parent = null;
            }
            return true;
        }
        return false;
    }

    /**
     * Removes all child controls from the group control.
     */
    public void clearChildren() {
        // Parents are cleared first, since the items cannot be reached once the list is emptied.
        // Unlike removeChild and removeChildAt, nothing is deselected here.
        for (Object item : items) {
            if (item instanceof LabelControl) {
                ((LabelControl) item).parent = null;
            }
        }
        items.clear();
    }

    /**
     * Get the child list in the group control.
     */
    public ChildList getChildList() {
        return items;
    }

    public ChildList getChildren() {
        return items;
    }

    /**
     * Parse the child controls
     */
    public Object parseChild(XmlNode element, XmlSerializers.Context2 ctx) throws XmlPullParserException {
        return XmlSerializers.readObject(element, ctx);
    }

    /**
     * Read the child controls
     */
    public boolean loadChildren(XmlNode element, ChildList childList) throws XmlPullParserException {
        // Children are only loaded into an empty list. A false return makes parseElement pass the
        // element to parseBase instead, so a second items element does not add to the first.
        if (!childList.isEmpty()) {
            return false;
        }

        childList.parseChildren(element, getEnvironment());
        return true;
    }

    /**
     * Serialize the child controls to XML.
     */
    public void serializeChildren(XmlSerializer s, String elementName, ChildList childList) throws IOException {
        childList.serialize(s, elementName);
    }

    /**
     * Write the element to XML.
     * <p>
     * This method will serialize all the child elements and then write the control itself.
     */
    @Override
    public void writeContent(XmlSerializer s, String elementName) throws IOException {
        // Children are written before this control's own content.
        serializeChildren(s, elementName, items);
        super.writeContent(s, elementName);
    }

    /**
     * Resets the child list and then this control.
     */
    @Override
    public void reset() {
        // The child list is reset before this control.
        items.reset();
        super.reset();
    }

    /**
     * Registers the listener on this control, and collection listeners on the child list too.
     */
    @Override
    public void addListener(PropertyListener.PropertyChangeListener listener) {
        super.addListener(listener);
        // Collection listeners are also registered on the child list. removeListener undoes this
        // in reverse order.
        if (listener instanceof PropertyListener.CollectionChangeListener) {
            items.addListener(listener);
        }
    }

    /**
     * Unregisters the listener from the child list (for collection listeners) and from this control.
     */
    @Override
    public void removeListener(PropertyListener.PropertyChangeListener listener) {
        if (listener instanceof PropertyListener.CollectionChangeListener) {
            items.removeListener(listener);
        }
        super.removeListener(listener);
    }

    /**
     * Parsing XML subnode of this element.
     *
     * @param element XML subnode.
     */
    @Override
    public void parseElement(XmlNode element) throws XmlPullParserException {
        // The tag name is matched without regard to case.
        if (element.name.equalsIgnoreCase(items.getName()) &&
                loadChildren(element, items)) {
            return;
        }
        parseBase(element);
    }

    /**
     * Applies the default state to all children and then to this control.
     */
    @Override
    public void setDefaultState(boolean skipDrawnObjects) {
        for (Object item : items) {
            if (item instanceof LabelControl) {
                ((LabelControl) item).setDefaultState(skipDrawnObjects);
            }
        }
        super.setDefaultState(skipDrawnObjects);
    }

    /**
     * Whether any of the child controls are matched.
     */
    public boolean anyChildMatches(boolean first) {
        // Returns at the first match. A nested group is searched recursively, and a group that is
        // also a callback is checked both ways.
        for (Object item : items) {
            if (item instanceof GroupControl && ((GroupControl) item).anyChildMatches(first)) {
                return true;
            }
            if (item instanceof DateTimeUpdater.DateTimeCallback
                    && ((DateTimeUpdater.DateTimeCallback) item).shouldRefresh(first)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns whether any child control accepts the flag.
     */
    @Override
    public boolean acceptsFlag(int barcodeType) {
        // Every child is asked even after a match, and this control's own flags are not consulted.
        // A group with no controls returns false.
        boolean matched = false;
        for (Object item : items) {
            if (item instanceof LabelControl) {
                LabelControl control = (LabelControl) item;
                if (control.acceptsFlag(barcodeType)) {
                    matched = true;
                }
            }
        }
        return matched;
    }

    /**
     * Returns whether any child control has a DrawFlags is set.
     */
    @Override
    public boolean hasDrawFlags() {
        // Only visible children count toward the group's draw flags.
        if (super.hasDrawFlags()) {
            return true;
        }
        for (Object item : items) {
            if (item instanceof LabelControl) {
                LabelControl control = (LabelControl) item;
                if (control.getVisibility() == Visibility.Visible && control.hasDrawFlags()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Hit-tests the visible children from top to bottom, then this control.
     */
    @Override
    public HitResult hitTest(PointF point) {
        commitPending();
        // Walks from last to first, the reverse of drawChildren, so the child drawn on top is hit
        // first. Pending changes are committed before testing. A result of Outside does not end
        // the search, and when no child is hit, this control is tested.
        for (int i = items.size() - 1; i >= 0; --i) {
            Object item = items.get(i);
            if (item instanceof LabelControl) {
                LabelControl control = (LabelControl) item;
                if (control.getVisibility() == Visibility.Visible) {
                    HitResult result = hitTestControl(control, point);
                    if (result != null && result.area != HitArea.Outside) {
                        return result;
                    }
                }
            }
        }
        return super.hitTest(point);
    }

    /**
     * Hit-tests a single child control.
     */
    public HitResult hitTestControl(LabelControl control, PointF point) {
        return control.hitTest(point);
    }

    /**
     * Applies a drag to this control, or returns null if the given child control rejects it.
     *
     * @param area  The hit area being dragged.
     * @param dx    Horizontal offset.
     * @param dy    Vertical offset.
     * @param rs    Map passed on to applyDrag.
     */
    public LabelControl hitTestChild(LabelControl control, HitArea area, float dx, float dy,
                                     Map<LabelControl, Boolean> rs) {
        // Returns null when the child's movement is not locked. Otherwise the drag is applied to
        // this group, not to the child.
        if (!control.isLockMovement()) {
            return null;
        }
        return applyDrag(area, dx, dy, rs);
    }

    /**
     * Commits pending changes of all children and of this control.
     */
    @Override
    public boolean commitPending() {
        boolean changed = false;
        // All children commit even after one reports a change, and this control commits last.
        for (Object item : items) {
            if (item instanceof LabelControl) {
                LabelControl control = (LabelControl) item;
                if (control.commitPending()) {
                    changed = true;
                }
            }
        }
        if (super.commitPending()) {
            changed = true;
        }
        return changed;
    }

    /**
     * Returns the child image provider with the highest level.
     *
     * @param visibleOnly Whether only visible children are considered.
     */
    public ImageSourceProvider getChildBounds(boolean visibleOnly) {
        ImageSourceProvider maxBounds = null;
        for (Object item : items) {
            if (item instanceof LabelControl) {
                LabelControl control = (LabelControl) item;
                if (!visibleOnly || (control.getVisibility() == Visibility.Visible)) {
                    ImageSourceProvider rcBounds = control.getImageProvider();
                    // Strict greater-than keeps the earliest child when levels are equal. The
                    // result is null when no child has a provider.
                    if (rcBounds != null && (maxBounds == null || rcBounds.level > maxBounds.level)) {
                        maxBounds = rcBounds;
                    }
                }
            }
        }
        return maxBounds;
    }

    @Override
    public ImageSourceProvider getImageProvider() {
        return getChildBounds(true);
    }

    /**
     * Draws the overlays of the visible, unselected children and of the template
     * controls whose parent is this group.
     *
     * @param drawContext The parameters of the current drawing method.
     */
    public void layoutChildren(DrawContext drawContext) {
        commitPending();

        for (Object item : items) {
            if (item instanceof LabelControl) {
                LabelControl control = (LabelControl) item;
                // Selected children get no overlay here.
                if (control.getVisibility() == Visibility.Visible && !control.hasSelection()) {
                    control.drawOverlay(drawContext.canvas, drawContext.mode);
                }
            }
        }

        ObservableArrayList template = ((LabelControlBase) getEditor()).getLabelTemplate();
        // Template controls are walked from last to first, and only those whose parent is this
        // group get an overlay.
        for (int i = template.size() - 1; i >= 0; --i) {
            Object item = template.get(i);
            if (item instanceof LabelControl) {
                LabelControl control = (LabelControl) item;
                if (control.parent == this) {
                    control.drawOverlay(drawContext.canvas, drawContext.mode);
                }
            }
        }
    }

    /**
     * Draws the visible children; in print mode only those that are printed.
     *
     * @param drawContext Drawing environment.
     */
    public void drawChildren(DrawContext drawContext) {
        for (Object item : items) {
            if (item instanceof LabelControl) {
                LabelControl control = (LabelControl) item;
                // Mirror state and depth are set on every child, including hidden ones, before
                // visibility is checked. In print mode only children that are printing are drawn.
                control.setIsMirror(drawContext.mirrored);
                control.setIndexOfMirror(drawContext.depth);
                if (control.getVisibility() == Visibility.Visible &&
                        (drawContext.mode != DrawMode.Print || control.isPrinting())) {
                    drawChild(control, drawContext.canvas, drawContext.mode);
                }
            }
        }
    }

    /**
     * Draws a single child control.
     *
     * @param canvas Drawable canvas.
     * @param mode Mode of drawing method.
     */
    public void drawChild(LabelControl control, Canvas canvas,
                          DrawMode mode) {
        control.drawRotated(canvas, mode);
    }

    /**
     * To render the control.
     *
     * @param drawContext Drawing environment.
     */
    @Override
    public void drawContent(DrawContext drawContext) {
        commitPending();
        drawChildren(drawContext);
    }

    @Override
    public void drawDecorations(DrawContext drawContext) {
        // The base decorations come first so the child overlays are drawn over them.
        super.drawDecorations(drawContext);
        layoutChildren(drawContext);
    }

    /**
     * Returns a string that represents the current control.
     */
    @Override
    public String toString() {
        // The count includes items that are not LabelControl.
        return super.toString() + ", Children " + items.size();
    }

    /**
     * Clones this group together with its child controls.
     */
    @Override
    public LabelControl cloneControl() {
        LabelControl other = super.cloneControl();
        // If the super clone is not a GroupControl, the whole clone fails with null.
        if (!(other instanceof GroupControl)) {
            return null;
        }

        // Walks backwards and inserts each clone at position 0, which keeps the original order.
        // For children A, B, C the clone holds C, then B C, then A B C. Items that are not
        // LabelControl are left out, and so are clones that come back null.
        for (int i = items.size() - 1; i >= 0; --i) {
            Object obj = items.get(i);
            if (obj instanceof LabelControl) {
                LabelControl clone = ((LabelControl) obj).cloneControl();
                if (clone != null) {
                    ((GroupControl) other).insertChild(0, clone);
                }
            }
        }
        return other;
    }

    /**
     * Collects the properties of all child controls into the map.
     */
    @Override
    public void appendProperties(Map<String, ControlGroup> map) {
        for (Object item : items) {
            if (item instanceof LabelControl) {
                ((LabelControl) item).appendProperties(map);
            }
        }
    }

    /**
     * Collects the strings of all child controls into the map.
     */
    @Override
    public void appendStrings(Map<String, String> map) {
        for (Object item : items) {
            if (item instanceof LabelControl) {
                ((LabelControl) item).appendStrings(map);
            }
        }
    }

    @Override
    public Iterator<Object> iterator() {
        return items.iterator();
    }

    /**
     * Recursively counts the children for which setLockMovement returns true;
     * a fixed-position group counts none.
     */
    public int countChildrenWith(boolean lockedOrNot) {
        int count = 0;
        // A fixed-position group returns 0 and leaves its children untouched. setLockMovement is
        // called on every LabelControl child, so this both changes and counts. A nested group adds
        // its children's count and is then counted itself as a LabelControl.
        if (!isFixedPosition()) {
            for (Object item : items) {
                if (item instanceof GroupControl) {
                    count += ((GroupControl) item).countChildrenWith(lockedOrNot);
                }
                if (item instanceof LabelControl) {
                    if (((LabelControl) item).setLockMovement(lockedOrNot)) {
                        ++count;
                    }
                }
            }
        }
        return count;
    }

    /**
     * Passes the date and time to this control and, recursively, to all children.
     *
     * @param dateTime The specified date and time.
     * @param force    Passed on to every callback.
     * @param refresh  Passed on to every callback.
     * @return Whether any control was updated.
     */
    public boolean checkDateChildren(Date dateTime, boolean force, boolean refresh) {
        // This control is asked first. A child group is handled only through its own
        // checkDateChildren, which asks the group itself, so a group that is also a callback is
        // called once, not twice. No loop stops early, so every callback sees the date even after
        // one reports an update.
        boolean updated = this instanceof DateTimeUpdater.DateTimeCallback &&
            ((DateTimeUpdater.DateTimeCallback) this).onDateTimeChanged(dateTime, force, refresh);
        for (Object item : items) {
            if (item instanceof GroupControl) {
                if (((GroupControl) item).checkDateChildren(dateTime, force, refresh)) {
                    updated = true;
                }
            }
            else if (item instanceof DateTimeUpdater.DateTimeCallback) {
                if (((DateTimeUpdater.DateTimeCallback) item).onDateTimeChanged(dateTime, force, refresh)) {
                    updated = true;
                }
            }
        }
        return updated;
    }

    /**
     * Tracks child info changes and passes deprecated properties on to markDirty.
     */
    @Override
    public void onFieldChanged(Property field, Object oldValue,
                               Object newValue, ObservableTypes.ChangeAction action) {
        if (field == CHILD_INFO_FLAG) {
            // The first child-info change is stored in pendingField. If a different pending field
            // is already set, it becomes MULTIPLE_FLAG. Deprecated properties are pushed down to
            // every child through markDirty. super is always called.
            if (pendingField == null) {
                pendingField = field;
            }
            else if (pendingField != field) {
                pendingField = MULTIPLE_FLAG;
            }
        }
        else {
            if (field.isDeprecated()) {
                markDirty(field);
            }
        }
        super.onFieldChanged(field, oldValue, newValue, action);
    }

    /**
     * Marks the property dirty on this control and on all child controls.
     *
     * @param field The property to mark.
     */
    @Override
    public void markDirty(Property field) {
        // This control is marked first, then each child, and nested groups pass the mark further
        // down.
        super.markDirty(field);
        for (Object item : items) {
            if (item instanceof LabelControl) {
                ((LabelControl) item).markDirty(field);
            }
        }
    }

    /**
     * Marks this control and all child controls as internal.
     */
    @Override
    public void markInternal() {
        // Overwrites whatever pendingField holds, then recurses into the children.
        pendingField = INTERNAL_FLAG;
        for (Object item : items) {
            if (item instanceof LabelControl) {
                ((LabelControl) item).markInternal();
            }
        }
    }
}
