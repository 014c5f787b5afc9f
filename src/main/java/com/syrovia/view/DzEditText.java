/*
 * Extends the compat EditText so a listener hears each time the input method calls
 * finishComposingText on the connection. This covers a composed phrase that leaves the text
 * unchanged, which a text watcher would not report.
 */
package com.syrovia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

import androidx.appcompat.widget.AppCompatEditText;

public class DzEditText extends AppCompatEditText {

    public interface OnFinishComposingListener {
        /**
         * 设置动态输入结束之后完成操作，
         * 主要是方便用户键盘输入时，例如输入法为搜狗输入法，结合键盘输入英文与拼音时候组成词组时候，
         * 此时EditText中的文字是不会发生变化的。这时候我们采用addTextChangedListener是监听不到的。需要做额外操作
         */
        void onFinishComposing();
    }

    /**
     * May stay null; the wrapper then just delegates.
     */
    public OnFinishComposingListener composingListener;

    public DzEditText(Context context) {
        this(context, null);
    }

    public DzEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DzEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection inputConnection = super.onCreateInputConnection(outAttrs);
        // A null connection is returned as is, so nothing is wrapped when the base class offers no
        // input.
        if (inputConnection != null) {
            inputConnection = new ComposingInputConnection(inputConnection, false);
        }
        return inputConnection;
    }

    public void setOnFinishComposingListener(OnFinishComposingListener listener) {
        composingListener = listener;
    }

    public class ComposingInputConnection extends InputConnectionWrapper {
        public ComposingInputConnection(InputConnection target, boolean mutable) {
            super(target, mutable);
        }

        @Override
        public boolean finishComposingText() {
            // Called before the wrapped connection finishes the composition, so the listener runs
            // before the underlying call completes.
            if (composingListener != null) {
                composingListener.onFinishComposing();
            }
            return super.finishComposingText();
        }
    }
}
