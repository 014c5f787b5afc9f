/*
 * A property holder that belongs to no control. It has the same storage, defaults and change
 * listeners as PropertyHost, plus an optional name.
 */
package app.model;

/**
 * A free-standing set of property values (for example the style shared by the selected controls).
 * Values are got and set by Property like on any PropertyHost, and listeners hear every change.
 */
public class PropertyGroup extends PropertyHost {
    /**
     * Can be null when the no-argument constructor is used.
     */
    public final String name;

    public PropertyGroup(String name) {
        this.name = name;
    }

    public PropertyGroup() {
        this(null);
    }
}
