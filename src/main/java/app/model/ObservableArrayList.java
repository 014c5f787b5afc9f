/*
 * Holds an ordered list of arbitrary objects and reports each insertion and removal as a
 * CollectionChange to two listener hubs, tagged with this list and its level. Adding the first
 * property listener makes the list active: it then subscribes itself to every item that is a
 * PropertyObserver or CollectionObserver, so changes inside items are passed upward through
 * onPropertyChanged and onCollectionChanged. Removing the last property listener unsubscribes
 * again. notifyCollection replays or undoes a recorded change, and the XML methods fill the list
 * from parsed child nodes or write it back out.
 */
package app.model;

import androidx.annotation.Nullable;

import com.syrovia.common.CollectionUtils;
import com.syrovia.common.ObjectUtils;

import app.consumable.XmlNode;
import app.model.ObservableTypes.*;
import app.model.PropertyListener.*;
import app.model.XmlSerializers.*;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.RandomAccess;

import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class ObservableArrayList implements CollectionObserver, PropertyObserver, CollectionChangeListener, PropertyChangeListener, Iterable<Object>, RandomAccess {

    @Nullable
    public final String name;
    /**
     * Public backing list; changing it directly, as moveToFirst and moveToLast do, skips
     * notifications and item subscription.
     */
    public final ArrayList<Object> items = new ArrayList<>(15);

    public final int level;
    /**
     * While this hub is non-empty the list is active and subscribed to its items.
     */
    public final ListenerHub propertyListeners = new ListenerHub();
    /**
     * Receives every emitted CollectionChange; while it is non-empty, isNotifying is true.
     */
    public final CollectionListeners collectionListeners = new CollectionListeners();

    public ObservableArrayList() {
        this(0);
    }

    public ObservableArrayList(int level) {
        this.name = null;
        this.level = level;
    }

    public ObservableArrayList(String name) {
        this(name, 0);
    }

    public ObservableArrayList(String name, int level) {
        this.name = name;
        this.level = level;
    }

    public static boolean areContentsEqual(ObservableArrayList first, ObservableArrayList second) {
        // A null or empty list on either side returns true without calling CollectionUtils.
        if (first == null || first.size() <= 0 || second == null || second.size() <= 0) return true;
        return CollectionUtils.isDisjoint(first.getItems(), second.getItems());
    }

    @Override
    public void addCollectionListener(CollectionChangeListener listener) {
        collectionListeners.addListener(listener);
    }

    /**
     * Applies a recorded change when reverse is false and undoes it when reverse is true. A Set
     * inserts its payload and a Clear removes the element; reversing swaps the two. Each step
     * checks the slot first, so applying the same change twice has no extra effect. For example, a
     * forward Set at index 2 inserts only if index 2 is out of range or holds a different object,
     * and insert's range check drops a Set whose index lies beyond the end.
     */
    @Override
    public void notifyCollection(CollectionChange change, boolean reverse) {
        if (change == null) {
            return;
        }
        if (reverse) {
            switch (change.action) {
                case Set:
                    if (change.index >= 0 && change.index < size() && ObjectUtils.equalsNullSafe(get(change.index), change.payload)) {
                        removeAt(change.index);
                    }
                    break;
                case Clear:
                    if (change.index < 0 || change.index >= size() || !ObjectUtils.equalsNullSafe(get(change.index), change.payload)) {
                        insert(change.index, change.payload);
                    }
                    break;
            }
        } else {
            switch (change.action) {
                case Set:
                    if (change.index < 0 || change.index >= size() || !ObjectUtils.equalsNullSafe(get(change.index), change.payload)) {
                        insert(change.index, change.payload);
                    }
                    break;
                case Clear:
                    if (change.index >= 0 && change.index < size() && ObjectUtils.equalsNullSafe(get(change.index), change.payload)) {
                        removeAt(change.index);
                    }
                    break;
            }
        }
    }

    @Override
    public boolean isNotifying() {
        return collectionListeners.hasListeners();
    }

    /**
     * Activity depends only on property listeners. Collection listeners on their own still receive
     * changes through notifyChange, but they do not subscribe the list to its items.
     */
    @Override
    public boolean isActive() {
        return propertyListeners.hasListeners();
    }

    /**
     * A listener that also implements CollectionChangeListener goes into both hubs. Items are
     * subscribed only on the step from no property listeners to one, so a second listener does not
     * subscribe them again.
     */
    @Override
    public void addListener(PropertyChangeListener listener) {
        if (listener != null) {
            boolean wasActive = isActive();
            propertyListeners.addListener(listener);
            if (listener instanceof CollectionChangeListener) {
                this.collectionListeners.addListener((CollectionChangeListener) listener);
            }
            if (!wasActive && isActive()) {
                setElementsActive(true);
            }
        }
    }

    public void clearCollectionListeners() {
        collectionListeners.clearListeners();
    }

    /**
     * Does nothing unless active, so collection listeners added alone through
     * addCollectionListener survive a reset.
     */
    @Override
    public void reset() {
        if (isActive()) {
            collectionListeners.clearListeners();
            propertyListeners.clearListeners();
            setElementsActive(false);
        }
    }

    /**
     * Mirrors addListener: items are unsubscribed only when the last property listener leaves.
     */
    @Override
    public void removeListener(PropertyChangeListener listener) {
        if (listener != null) {
            boolean wasActive = isActive();
            if (listener instanceof CollectionChangeListener) {
                this.collectionListeners.removeListener((CollectionChangeListener) listener);
            }
            propertyListeners.removeListener(listener);
            if (wasActive && !isActive()) {
                setElementsActive(false);
            }
        }
    }

    public void addAll(Iterable<Object> iterable) {
        for (Object object : iterable) {
            add(object);
        }
    }

    public void addFirst(Object object) {
        insert(0, object);
    }

    public void add(Object object) {
        insert(size(), object);
    }

    public boolean contains(Object object) {
        return items.contains(object);
    }

    /**
     * Reorders items in place without emitting any change. With duplicates, List.remove takes the
     * first equal element, so that occurrence is the one moved. Returns false for null or an
     * absent object.
     */
    public boolean moveToFirst(Object object) {
        if (object == null) {
            return false;
        }
        List<Object> objects = getItems();
        if (objects == null) {
            return false;
        }
        if (objects.indexOf(object) < 0) {
            return false;
        }
        if (objects.remove(object)) {
            objects.add(0, object);
            return true;
        }
        return false;
    }

    /**
     * Same as moveToFirst but appends at the end; the result is the return value of List.add.
     */
    public boolean moveToLast(Object object) {
        if (object == null) {
            return false;
        }
        List<Object> objects = getItems();
        if (objects == null) {
            return false;
        }
        if (objects.indexOf(object) < 0) {
            return false;
        }
        if (objects.remove(object)) {
            return objects.add(object);
        }
        return false;
    }

    /**
     * Emits a Clear for every index from last to first while the items are still present. It then
     * unsubscribes them if active and empties the list in one step; for three items the changes
     * carry indices 2, 1 and 0. An empty list returns false and sends nothing.
     */
    public boolean clear() {
        if (size() <= 0) {
            return false;
        }
        for (int index = size() - 1; index >= 0; index--) {
            notifyChange(index, get(index), ChangeAction.Clear);
        }
        if (isActive()) {
            setElementsActive(false);
        }
        items.clear();
        return true;
    }

    public Object get(int index) {
        return items.get(index);
    }

    public List<Object> getItems() {
        return items;
    }

    @Nullable
    public String getName() {
        return name;
    }

    public int indexOf(Object object) {
        return items.indexOf(object);
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    @Override
    public Iterator<Object> iterator() {
        return items.iterator();
    }

    /**
     * Indices from 0 to size() inclusive are accepted and anything else is silently ignored.
     * Listeners are told before the new item is subscribed.
     */
    public void insert(int index, Object object) {
        if (index < 0 || index > size()) {
            return;
        }
        items.add(index, object);
        notifyChange(index, object, ChangeAction.Set);
        if (isActive()) {
            setItemActive(object, true);
        }
    }

    /**
     * Builds a change only when some listener exists, then sends it to the collection hub before
     * the property hub.
     */
    public void notifyChange(int index, Object object, ChangeAction changeAction) {
        if (isActive() || isNotifying()) {
            CollectionChange collectionChange = new CollectionChange(this, level, index, object, changeAction);
            collectionListeners.notifyListeners(collectionChange);
            propertyListeners.notifyCollectionChanged(collectionChange);
        }
    }

    public void setElementsActive(boolean active) {
        for (Object object : items) {
            setItemActive(object, active);
        }
    }

    @Override
    public void removeCollectionListener(CollectionChangeListener listener) {
        collectionListeners.removeListener(listener);
    }

    /**
     * Registers or unregisters this list on one item. An item that is a PropertyObserver is
     * handled only through that interface, even if it is also a CollectionObserver; other objects
     * are left alone.
     */
    public void setItemActive(Object object, boolean active) {
        if (object instanceof PropertyObserver) {
            if (active) {
                ((PropertyObserver) object).addListener(this);
            } else {
                ((PropertyObserver) object).removeListener(this);
            }
        } else if (object instanceof CollectionObserver) {
            if (active) {
                ((CollectionObserver) object).addCollectionListener(this);
            } else {
                ((CollectionObserver) object).removeCollectionListener(this);
            }
        }
    }

    /**
     * Passes the change only to items equal to its source, and each such item applies or undoes it
     * itself.
     */
    @Override
    public void notifyProperty(PropertyChange propertyChange, boolean reverse) {
        for (Object object : items) {
            if (object instanceof PropertyObserver) {
                PropertyObserver propertyObserver = (PropertyObserver) object;
                if (propertyObserver != null && propertyChange != null && propertyObserver.equals(propertyChange.source)) {
                    propertyObserver.notifyProperty(propertyChange, reverse);
                }
            }
        }
    }

    /**
     * Forwards changes raised by subscribed items as the same object, so they keep that item's
     * source and level.
     */
    @Override
    public void onCollectionChanged(CollectionChange collectionChange) {
        collectionListeners.notifyListeners(collectionChange);
    }

    @Override
    public void onPropertyChanged(PropertyChange propertyChange) {
        propertyListeners.notifyPropertyChanged(propertyChange);
    }

    /**
     * Out-of-range indices return false. This makes remove of an absent object (indexOf gives -1)
     * and removeLast on an empty list (index -1) do nothing. The item is unsubscribed before
     * removal, and listeners are told after it.
     */
    public boolean removeAt(int index) {
        if (index < 0) {
            return false;
        }
        if (index >= size()) {
            return false;
        }
        Object object = get(index);
        if (isActive()) {
            setItemActive(object, false);
        }
        items.remove(index);
        notifyChange(index, object, ChangeAction.Clear);
        return true;
    }

    public boolean removeFirst() {
        return removeAt(0);
    }

    public boolean removeLast() {
        return removeAt(size() - 1);
    }

    public boolean remove(Object object) {
        return removeAt(indexOf(object));
    }

    @Nullable
    public Object parseItem(XmlNode node, Context2 context2) throws XmlPullParserException {
        return XmlSerializers.readObject(node, context2);
    }

    public int size() {
        return items.size();
    }

    /**
     * Each child is cast to XmlNode. A child that readObject turns into null is kept as the raw
     * node instead. Always returns true.
     */
    public boolean parseChildren(XmlNode xmlNode, Context2 context2) throws XmlPullParserException {
        if (xmlNode.children != null) {
            for (Object object : xmlNode.children) {
                Object parseItem = parseItem((XmlNode) object, context2);
                if (parseItem != null) {
                    object = parseItem;
                }
                add(object);
            }
        }
        return true;
    }

    /**
     * A null indent is passed to children as null; otherwise each nesting level adds four spaces.
     * Only XmlSerializable items and non-attribute XmlNodes are written, and other items are
     * skipped. A failed writeObject returns false at once, before the end tag is written.
     */
    public boolean serialize(XmlSerializer xmlSerializer, String indent) throws IOException {
        XmlSerializers.writeStartTag(xmlSerializer, this.name, items, indent);
        String childIndent;
        if (indent == null) {
            childIndent = null;
        } else {
            childIndent = indent + "    ";
        }
        for (Object object : items) {
            if (object instanceof XmlSerializable) {
                if (!XmlSerializers.writeObject((XmlSerializable) object, xmlSerializer, childIndent)) {
                    return false;
                }
            } else if (object instanceof XmlNode) {
                XmlNode node = (XmlNode) object;
                if (!node.isAttribute()) {
                    node.writeNode(xmlSerializer, childIndent);
                }
            }
        }
        XmlSerializers.writeEndTag(xmlSerializer, this.name, indent);
        return true;
    }

    /**
     * Grows by appending nulls and shrinks by removing from the end, each step going through add
     * or removeLast so that listeners see every change. For example, size 2 with newSize 5 appends
     * three nulls. Zero or a negative size clears the list.
     */
    public void setSize(int newSize) {
        int count = items.size();
        if (newSize <= 0) {
            clear();
        } else if (count < newSize) {
            while (count < newSize) {
                count++;
                this.add(null);
            }
        } else {
            while (count > newSize) {
                this.removeLast();
                --count;
            }
        }
    }
}
