/*
 * Declares the editor callbacks for refreshing the screen and running numbered actions.
 */
package selector;

import app.label.LabelBase;

public interface EditorActions extends LabelBase {
    /**
     * 当编辑器收到此消息时，刷新界面。
     */
    void refresh();

    /**
     * 当编辑器收到此消息时，执行指定编号的操作。
     */
    void onAction(int action);
}
