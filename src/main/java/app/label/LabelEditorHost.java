/*
 * Gathers the data, text, image, label-name and formula selectors plus editor actions into one
 * type with no members of its own.
 */
package app.label;

import selector.DataBinder;
import selector.DataSelector;
import selector.EditorActions;
import selector.FormulaSelector;
import selector.ImageSelector;
import selector.LabelNameSelector;
import selector.TextSelector;

public interface LabelEditorHost extends DataBinder, TextSelector, DataSelector, ImageSelector, LabelNameSelector, FormulaSelector, EditorActions {

}
