/*
 * Declares how a LabelControl picks a font name or font height, each reported through a
 * DualValueListener, and how a font name resolves to an Android Typeface.
 */
package selector;

import android.graphics.Typeface;
import app.label.LabelBase;
import app.label.LabelEventSource.DualValueListener;
import com.syrovia.editor.label.control.LabelControl;

public interface FontProvider extends LabelBase {
    /**
     * 当收到此消息时，选择字体
     */
    boolean selectFont(LabelControl c, String fontName, DualValueListener binder);

    /**
     * 当收到此消息时，选择字体尺寸
     */
    boolean selectFontHeight(LabelControl c, DualValueListener binder);

    /**
     * 根据字体名称得到字体Typeface对象
     */
    Typeface getFontTypeface(LabelControl c, String fontName);
}
