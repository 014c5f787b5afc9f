/*
 * Declares the call that lets a LabelControl pick a label name through a DualValueListener.
 */
package selector;

import app.label.LabelBase;
import app.label.LabelEventSource.DualValueListener;
import com.syrovia.editor.label.control.LabelControl;

public interface LabelNameSelector extends LabelBase {
    /**
     * 当收到此消息时，选择标签名称
     */
    boolean selectLabelName(LabelControl c, DualValueListener binder);
}
