/*
 * Declares the call that lets a LabelControl pick an image, reported through a DualValueListener.
 */
package selector;

import app.label.LabelBase;
import app.label.LabelEventSource.DualValueListener;
import com.syrovia.editor.label.control.LabelControl;

public interface ImageSelector extends LabelBase {
    /**
     * 当收到此消息时，选择图片。
     */
    boolean selectImage(LabelControl c, DualValueListener binder);
}
