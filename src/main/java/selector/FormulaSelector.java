/*
 * Declares the call that lets a LabelControl pick a formula, reported through a
 * SingleValueListener.
 */
package selector;

import app.label.LabelBase;
import app.label.LabelEventSource.SingleValueListener;
import com.syrovia.editor.label.control.LabelControl;

public interface FormulaSelector extends LabelBase {
    /**
     * 当收到此消息时，选择公式
     */
    boolean selectFormula(LabelControl c, SingleValueListener binder);
}
