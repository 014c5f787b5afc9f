/*
 * Immutable pair of a shown label and its value, both fixed at construction; toString returns the
 * label, so anything that renders items through toString shows the label and never the value.
 */
package com.syrovia.myshop.http.model.common;

/**
 * One choice of a wheel picker: the text shown and the value it stands for.
 */
public class WheelItemBean {
    private final String label;
    private final String value;

    public WheelItemBean(String label, String value) {
        this.label = label;
        this.value = value;
    }

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }

    /** The picker shows an item by its text. */
    @Override
    public String toString() {
        return label;
    }
}
