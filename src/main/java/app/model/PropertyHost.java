/*
 * Stores typed values keyed by Property and writes them to XML. Every write goes through putValue:
 * it converts the value, compares it with the current value (the default when none is stored),
 * stores only non-default values and reports real changes through onFieldChanged to the listener
 * hub. Undo and redo replay recorded changes through notifyProperty. XML reading and writing use
 * the same property names, so only stored, non-default values travel between the two.
 */
package app.model;

import app.consumable.XmlNode;
import app.model.ObservableTypes.ChangeAction;
import app.model.ObservableTypes.ListenerHub;
import app.model.ObservableTypes.PropertyChange;
import app.model.PropertyListener.PropertyChangeListener;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * Object holding typed values by Property. A value equal to the property's default is not stored,
 * so only changed values are written out. Every change reaches the registered listeners.
 */
public class PropertyHost implements ObservableTypes.PropertyObserver, XmlSerializers.XmlSerializable {
    /**
     * Never holds a null or a default value, because putValue removes the entry instead of storing
     * one.
     */
    public final HashMap<Property, Object> values = new HashMap<>();
    public final ListenerHub listeners = new ListenerHub();
    /**
     * This flag and resolved are only set by their setters here; this class never reads them.
     */
    public boolean fromXml = false;
    public boolean resolved = false;

    public PropertyHost() {
    }

    // ---------------------------------------------------------------- store

    public boolean isPropertySet(Property p) {
        // True only for a value that differs from the default; a property left at its default
        // reports false.
        return p != null && values.containsKey(p);
    }

    public Object getValue(Property p) {
        if (p == null) {
            return null;
        }
        // The default comes from this host's own class, so subclasses can give the same property
        // name a different default.
        return values.containsKey(p) ? values.get(p) : defaultOf(p);
    }

    /** The property as this host's class declares it: a subclass may override its default under its name. */
    private Property ownOf(Property p) {
        Property own = PropertyRegistry.getProperty(getClass(), p.name);
        return own != null ? own : p;
    }

    private Object defaultOf(Property p) {
        return ownOf(p).defaultValue;
    }

    /**
     * Stores the converted value; returns false when nothing changed.
     */
    public boolean setValue(Property p, Object value) {
        return putValue(p, value, ChangeAction.Set);
    }

    /**
     * Stores a value and reports the change with the given action (Undo and Redo replays are
     * reported as such, so recorders don't record them again).
     */
    public boolean putValue(Property p, Object value, ChangeAction action) {
        if (p == null || !isFieldWritable(p)) {
            return false;
        }
        // If the converter returns null for a non-null input, the raw value is stored as it is,
        // not dropped.
        Object v = value == null ? null : p.convert(value);
        if (v == null && value != null) {
            v = value;
        }
        Object old = getValue(p);
        // Compares with the current effective value, so setting the default on an unset property
        // is no change. Arrays compare by reference, so a new int[] with equal contents still
        // counts as a change.
        if (old == null ? v == null : old.equals(v)) {
            return false;
        }
        // With a default of 12, setting 14 stores it and reports 12 → 14; setting 12 afterwards
        // removes the entry and reports 14 → 12.
        if (v == null || ownOf(p).isDefaultValue(v)) {
            values.remove(p);
        } else {
            values.put(p, v);
        }
        // Reports the effective value after the write, which is the default when the entry was
        // just removed.
        onFieldChanged(p, old, getValue(p), action);
        return true;
    }

    /**
     * Drops the stored value so the default applies again.
     */
    public boolean clearValue(Property p) {
        // Returns false and reports nothing when no value is stored.
        if (p == null || !values.containsKey(p)) {
            return false;
        }
        Object old = values.remove(p);
        onFieldChanged(p, old, defaultOf(p), ChangeAction.Clear);
        return true;
    }

    public boolean resetValue(Property p) {
        return clearValue(p);
    }

    public boolean resetProperty(Property p) {
        return clearValue(p);
    }

    /**
     * Called after each change; subclasses extend it and call super to reach the listeners.
     */
    public void onFieldChanged(Property field, Object oldValue, Object newValue, ChangeAction action) {
        // Builds the change object only when someone is listening, so hosts without listeners pay
        // nothing per write.
        if (listeners.hasListeners()) {
            listeners.notifyPropertyChanged(new PropertyChange(this, field, oldValue, newValue, action));
        }
    }

    /**
     * Subclasses can return false to make putValue reject the write; writeStartTag then also skips
     * that property.
     */
    public boolean isFieldWritable(Property p) {
        return true;
    }

    /**
     * Copies only the values the other host stores, one setValue at a time, so each copy fires its
     * own change. Properties the other host leaves at default keep their current value here.
     */
    public void copyValuesFrom(PropertyHost other) {
        if (other == null) {
            return;
        }
        for (Map.Entry<Property, Object> e : other.values.entrySet()) {
            setValue(e.getKey(), e.getValue());
        }
    }

    // ---------------------------------------------------------------- typed access

    public boolean getBoolean(Property p) {
        return p.getBoolean(getValue(p));
    }

    public boolean getBooleanValue(Property p) {
        return getBoolean(p);
    }

    public boolean setBoolean(Property p, boolean v) {
        return setValue(p, Boolean.valueOf(v));
    }

    public boolean setBooleanValue(Property p, boolean v) {
        return setBoolean(p, v);
    }

    public int getInt(Property p) {
        return p.getInt(getValue(p));
    }

    public int getIntValue(Property p) {
        return getInt(p);
    }

    public int getIntProperty(Property p) {
        return getInt(p);
    }

    public boolean setInt(Property p, int v) {
        return setValue(p, Integer.valueOf(v));
    }

    public boolean setIntValue(Property p, int v) {
        return setInt(p, v);
    }

    public boolean setIntProperty(Property p, int v) {
        return setInt(p, v);
    }

    public boolean setColor(Property p, int color) {
        return setInt(p, color);
    }

    public float getFloat(Property p) {
        return p.getFloat(getValue(p));
    }

    public float getFloatValue(Property p) {
        return getFloat(p);
    }

    public double getDouble(Property p) {
        // Goes through getFloat, so the result has only float precision.
        return p.getFloat(getValue(p));
    }

    public double getNumber(Property p) {
        return getDouble(p);
    }

    public boolean setFloat(Property p, float v) {
        return setValue(p, Float.valueOf(v));
    }

    public boolean setFloatValue(Property p, float v) {
        return setFloat(p, v);
    }

    public boolean setDouble(Property p, double v) {
        return setValue(p, Double.valueOf(v));
    }

    public boolean setDoubleValue(Property p, double v) {
        return setDouble(p, v);
    }

    public String getString(Property p) {
        return p.getString(getValue(p));
    }

    public String getStringProperty(Property p) {
        return getString(p);
    }

    public boolean setString(Property p, String v) {
        return setValue(p, v);
    }

    public boolean setStringProperty(Property p, String v) {
        return setString(p, v);
    }

    public int[] getIntArray(Property p) {
        return p.getIntArray(getValue(p));
    }

    public int[] getColorValues(Property p) {
        return getIntArray(p);
    }

    public boolean setColorValues(Property p, int[] colors) {
        return setValue(p, colors);
    }

    public <T extends Enum<T>> T getEnumValue(T[] values, Property p) {
        return p.findEnum(values, getValue(p));
    }

    public <T extends Enum<T>> T getEnum(T[] values, Property p) {
        return getEnumValue(values, p);
    }

    public boolean setEnumValue(Property p, Enum<?> v) {
        return setValue(p, v);
    }

    public boolean setEnum(Property p, Enum<?> v) {
        return setValue(p, v);
    }

    public boolean setEnumProperty(Property p, Enum<?> v) {
        return setValue(p, v);
    }

    /** Sets an enum property by its constant's index (the property's converter maps it). */
    public boolean setEnumIndex(Property p, int index) {
        return setValue(p, Integer.valueOf(index));
    }

    // ---------------------------------------------------------------- PropertyObserver

    @Override
    public void reset() {
        // Removes every listener; stored values stay as they are.
        listeners.clearListeners();
    }

    @Override
    public void addListener(PropertyChangeListener l) {
        listeners.addListener(l);
    }

    public void addPropertyListener(PropertyChangeListener l) {
        addListener(l);
    }

    public void removePropertyListener(PropertyChangeListener l) {
        removeListener(l);
    }

    @Override
    public void removeListener(PropertyChangeListener l) {
        listeners.removeListener(l);
    }

    /**
     * Re-applies a recorded change: forward sets the new value, reverse restores the old one.
     */
    @Override
    public void notifyProperty(PropertyChange e, boolean reverse) {
        if (e == null || e.property == null) {
            return;
        }
        Object v = reverse ? e.oldValue : e.newValue;
        // A null side of the change is replaced by the default, so putValue removes the stored
        // entry. The Undo and Redo actions let recorders skip these writes.
        putValue(e.property, v == null ? defaultOf(e.property) : v, reverse ? ChangeAction.Undo : ChangeAction.Redo);
    }

    @Override
    public boolean isActive() {
        // A host counts as active exactly while it has at least one listener.
        return listeners.hasListeners();
    }

    // ---------------------------------------------------------------- XmlSerializable

    @Override
    public void setFromXml(boolean fromXml) {
        this.fromXml = fromXml;
    }

    @Override
    public boolean isSerializable() {
        return true;
    }

    @Override
    public Iterable<Property> getProperties() {
        return PropertyRegistry.getProperties(getClass());
    }

    /**
     * Writes the start tag with each persistent property whose value is not the default.
     */
    @Override
    public void writeStartTag(XmlSerializer s, String n, Iterable<Property> ps) throws IOException {
        s.startTag(null, n);
        if (ps != null) {
            for (Property p : ps) {
                // Only stored values of persistent, writable properties are written, so attributes
                // never contain defaults. A value whose text form is null is left out.
                if (p.isPersistent() && values.containsKey(p) && isFieldWritable(p)) {
                    String text = p.getString(values.get(p));
                    if (text != null) {
                        s.attribute(null, p.name, text);
                    }
                }
            }
        }
    }

    @Override
    public void writeChildren(XmlSerializer s, String i, Iterable<Property> ps) throws IOException {
    }

    @Override
    public void writeEndTag(XmlSerializer s, String n, Iterable<Property> ps) throws IOException {
        s.endTag(null, n);
    }

    @Override
    public void readAttributes(Iterable<XmlNode> nodes) throws XmlPullParserException {
        if (nodes == null) {
            return;
        }
        for (XmlNode node : nodes) {
            if (node.isAttribute()) {
                // Looks up attributes by the same name writeStartTag writes, so a written host
                // reads back. Unknown attribute names are ignored.
                Property p = PropertyRegistry.getProperty(getClass(), node.name);
                if (p != null) {
                    // Passes the raw attribute text through setValue, so the property's converter
                    // parses it and each attribute fires a Set change.
                    setValue(p, node.text);
                }
            }
        }
    }

    @Override
    public void setResolved(boolean b) {
        this.resolved = b;
    }
}
