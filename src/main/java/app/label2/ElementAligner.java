/*
 * Snaps image controls onto rectangle controls. An image whose centre lies inside a large enough
 * rectangle is shrunk to at most half that rectangle's width and height and is centred in it.
 * alignAll walks the label template's items, while each single alignment searches the editor's
 * control list for the rectangle to snap to.
 */
package app.label2;

import androidx.annotation.NonNull;

import com.syrovia.editor.label.control.ImageControl;
import com.syrovia.editor.label.control.LabelControlBase;
import com.syrovia.editor.label.control.RectangleControl;

import java.util.List;

/**
 * 元素自动对齐器
 */
public class ElementAligner {
    public final LabelControlBase editor;

    /**
     * 元素自动对齐器
     *
     * @param editor 标签编辑器
     */
    public ElementAligner(@NonNull LabelControlBase editor) {
        this.editor = editor;
    }

    /**
     * 对齐所有可对齐元素
     */
    public void alignAll() {
        // Only ImageControl items are aligned; other template items are skipped.
        for (Object item : editor.getLabelTemplate().getItems()) {
            if (item instanceof ImageControl) {
                alignWithOthers((ImageControl) item);
            }
        }
    }

    /**
     * 对齐指定元素
     *
     * @param target 待对齐元素
     */
    public final void alignWithOthers(ImageControl target) {
        if (target == null) {
            return;
        }

        // Position and logical size are read once, before any rectangle is checked, and stay fixed
        // for the whole scan.
        float targetX = target.getX();
        float targetY = target.getY();
        float targetWidth = target.getLogicalWidth();
        float targetHeight = target.getLogicalHeight();
        List<Object> items = editor.getControls().getItems();
        if (items == null) {
            return;
        }

        // Only the first RectangleControl in list order that passes both checks is used. The loop
        // stops after one snap.
        for (Object item : items) {
            if (item instanceof RectangleControl) {
                RectangleControl base = (RectangleControl) item;
                float baseX = base.getX();
                float baseY = base.getY();
                float baseWidth = base.getLogicalWidth();
                float baseHeight = base.getLogicalHeight();

                /* 基准控件的宽或高小于目标的一半时；无法对齐 */
                if (baseWidth < targetWidth * 0.5 || baseHeight < targetHeight * 0.5) {
                    continue;
                }

                /* 目标中心点不在基准控件内时；无法对齐 */
                if (targetX + targetWidth * 0.5 < baseX || targetX + targetWidth * 0.5 > baseX + baseWidth
                        || targetY + targetHeight * 0.5 < baseY || targetY + targetHeight * 0.5 > baseY + baseHeight) {
                    continue;
                }

                /* 目标尺寸限制为不超过基准的一半，并在基准内居中 */
                double adsorbWidth = targetWidth < baseWidth * 0.5 ? targetWidth : baseWidth * 0.5;
                double adsorbHeight = targetHeight < baseHeight * 0.5 ? targetHeight : baseHeight * 0.5;
                double adsorbX = baseX + (baseWidth - adsorbWidth) * 0.5;
                double adsorbY = baseY + (baseHeight - adsorbHeight) * 0.5;
                target.setX(adsorbX);
                target.setY(adsorbY);
                target.setLogicalWidth(adsorbWidth);
                target.setLogicalHeight(adsorbHeight);
                break;
            }
        }
    }
}
