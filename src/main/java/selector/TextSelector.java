/*
 * Lets the user edit the text of one or more ContentControls at once. applyTextToAll backs up each
 * control's content and asks the first control's TextSelector to edit a starting text. Its
 * TextCallback writes each result to every control, and acceptFirst restores the backups once
 * onText has run. isSameValueSet first compares the ContentControl count from SortedList.getList
 * with SortedList.getSize of the whole set, returning false if they differ.
 */
package selector;

import app.label.LabelBase;
import app.label.LabelEventSource.DualValueListener;
import com.syrovia.common.IntValue;
import com.syrovia.common.SortedList;
import com.syrovia.common.StringUtils;
import com.syrovia.editor.label.control.ContentControl;
import com.syrovia.editor.label.control.ContentControl.ContentType;
import com.syrovia.editor.label.control.LabelControl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface TextSelector extends LabelBase {
    /**
     * 当收到此消息时，选择文本内容。
     */
    boolean selectText(LabelControl c, String oldText, TextCallback binder);

    /**
     * Adds onText to DualValueListener; applyTextToAll treats only onText results as changes that
     * acceptFirst may undo.
     */
    public interface TextCallback extends DualValueListener {
        void onText(Object token, String text);
    }

    public abstract static class TextSelectorHelper {
        public static boolean isSameValueSet(Iterable<?> icc) {
            if (icc == null) return false;

            List<ContentControl> contens = SortedList.getList(icc, ContentControl.class);
            if (SortedList.getSize(icc) != contens.size()) return false;

            return applyTextToAll(contens);
        }

        public static boolean applyTextToAll(final List<ContentControl> contens) {
            if (contens == null || contens.isEmpty()) return false;

            // IntValue serves as a mutable holder because the anonymous callback can only capture
            // effectively final locals; value becomes 1 after the first onText.
            final IntValue modified = new IntValue(0, 0);
            final Map<ContentControl, String> oldTexts = new HashMap<ContentControl, String>();

            // 检查这些内容控件的Excel数据，并备份文本内容
            for (ContentControl c : contens) {
                // One control failing checkExcelData aborts before any text selector is shown.
                if (!c.checkExcelData()) return false;
                oldTexts.put(c, c.getContent());
            }

            // Only mainC's text seeds the editor; the other controls' own texts survive only in
            // oldTexts.
            ContentControl mainC = contens.get(0);
            if (mainC == null) return false;
            TextSelector textSelector = mainC.getTextSelector();
            if (textSelector == null) return false;

            String oldText;
            if (mainC.getContentType() == ContentType.Excel) {
                String dataColumnName = mainC.getDataColumnName();
                boolean isDisplayMode = mainC.getEditor().isDisplayMode(false);
                if (isDisplayMode) {
                    // 内容控件在显示模式下，获取的是显示文本。
                    oldText = mainC.getDisplayText();
                } else if (StringUtils.startsWithIgnoreCase(dataColumnName, "[value=") || StringUtils.startsWithIgnoreCase(dataColumnName, "【value=") || StringUtils.startsWithIgnoreCase(dataColumnName, "［value=")) {
                    // [value=xxxx]提供的是显示文本。
                    oldText = mainC.getDisplayText();
                } else {
                    // 其他情况使用文本内容。
                    oldText = mainC.getContent();
                }
            } else {
                oldText = mainC.getContent();
            }
            return textSelector.selectText(mainC, oldText, new TextCallback() {
                @Override
                public void onText(Object token, String text) {
                    modified.value = 1;
                    for (ContentControl c : contens) c.setContent(text);
                }

                @Override
                public void acceptPair(Object token, Object value) {
                    // Writes the value as a String to every control without setting modified, so a
                    // later acceptFirst won't restore the backups over it.
                    for (ContentControl c : contens) c.setContent((String) value);
                }

                @Override
                public void acceptFirst(Object valueReceiverTag) {
                    // Backups are restored only if onText ran; otherwise acceptFirst changes
                    // nothing.
                    if (modified.value != 0) {
                        for (ContentControl c : contens) c.setContent(oldTexts.get(c));
                    }
                }
            });
        }
    }
}
