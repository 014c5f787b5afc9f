/*
 * Draws a label's text item: each drawContent call first runs commitPending, then lays out
 * getDisplayText() with the draw context's paint through createLayoutFull (all seven flags true)
 * and draws that layout at 0,0 of the box. New items start with empty content, and descriptor
 * registers the class under "Text" with a factory that takes the editor's LabelParams.
 */
package com.syrovia.editor.label.control;

import app.label.LabelParams;
import app.model.PropertyRegistry.ClassCreator;

/** A text item of a label: its content laid out with the control's font, spacing and alignment in its box. */
public class PlainTextControl extends TextControl {
    public static final ClassCreator descriptor = new ClassCreator(
            PlainTextControl.class, new ControlFactory("Text", PlainTextControl::new));

    public PlainTextControl(LabelParams editor) {
        super(editor);
    }

    @Override
    public String getDefaultContent() {
        return "";
    }

    @Override
    public void drawContent(DrawContext dc) {
        commitPending();
        TextLayout layout = createLayoutFull(dc.paint, getDisplayText(), true, true, true, true, true, true, true);
        layout.drawAt(dc.canvas, dc.paint, 0, 0);
    }

    @Override
    public ClassCreator getDescriptor() {
        return descriptor;
    }
}
