/*
 * Receives text output. showMessage toasts a message without a Context and skips empty messages.
 */
package app.label3;

import com.syrovia.common.StringUtils;
import com.syrovia.common.ToastUtils;

public interface MessageSink {
    void output(String msg);

    default void showMessage(String message) {
        if (!StringUtils.isEmpty(message)) {
            ToastUtils.showTextNoContext(message);
        }
    }
}
