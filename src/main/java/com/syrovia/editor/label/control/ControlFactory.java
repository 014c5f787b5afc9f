/*
 * Adapts a tag name and a creator callback to XmlSerializers.Factory, so that each control type
 * can be registered for reading under the XML tag it is stored with.
 */
package com.syrovia.editor.label.control;

import app.label.LabelParams;
import app.model.XmlSerializers;

/**
 * Creates the control of one XML tag for a label's parameters; registered through
 * PropertyRegistry.ClassCreator so XmlSerializers can read and write the control.
 */
public class ControlFactory implements XmlSerializers.Factory {
    public interface Creator {
        Object create(LabelParams params);
    }

    public final String tagName;
    public final Creator creator;

    public ControlFactory(String tagName, Creator creator) {
        this.tagName = tagName;
        this.creator = creator;
    }

    @Override
    public String getTagName() {
        return tagName;
    }

    @Override
    public Object createInstance(XmlSerializers.Context2 context) {
        // The context is cast to LabelParams, so any other context type throws ClassCastException
        // here.
        return creator.create((LabelParams) context);
    }
}
