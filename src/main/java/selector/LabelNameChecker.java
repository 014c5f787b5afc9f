/*
 * Declares checks for whether a label name is already used and for a default unused name.
 */
package selector;

import app.label.LabelBase;
import com.syrovia.editor.label.control.LabelControl;

public interface LabelNameChecker extends LabelBase {
    /**
     * 判断一个标签名称是否重复
     */
    boolean isLabelNameUsed(LabelControl c, String name);

    /**
     * 获取一个默认的”未使用的“标签命名
     */
    String getFirstUnusedName(LabelControl c);
}
