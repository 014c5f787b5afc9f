/*
 * Tells a listener each time the input method finishes composing text. onCreateInputConnection
 * wraps the connection built by AppCompatTextView in ComposingInputConnection. That wrapper calls
 * the listener set through setOnFinishComposingListener before passing the call on.
 */
package com.syrovia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 自定义文本控件。<br>
 * 在输入法上屏时，可以监听并回调当前文本框内容，即使没有完成输入法的组合输入<br>
 * 可使用{@link #setOnFinishComposingListener(OnFinishComposingListener)}方法设置上屏事件监听。
 */
public class DzTextView extends AppCompatTextView {
    /**
     * 输入法上屏回调事件。
     */
    public interface OnFinishComposingListener {
        /**
         * 输入法上屏回调。
         */
        public void onFinishComposing();
    }
    
    public OnFinishComposingListener finishComposingListener;
    
    public DzTextView(Context context) {
        this(context, null);
    }
    
    public DzTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public DzTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // Returns null when the superclass gives no connection; otherwise the wrapper is created
        // with mutable set to false.
        return super.onCreateInputConnection(outAttrs) != null ? new ComposingInputConnection(super.onCreateInputConnection(outAttrs), false) : null;
    }
    
    /**
     * 设置上屏事件监听器。
     */
    public void setOnFinishComposingListener(OnFinishComposingListener listener) {
        finishComposingListener = listener;
    }
    
    public class ComposingInputConnection extends InputConnectionWrapper {
        public ComposingInputConnection(InputConnection target, boolean mutable) {
            super(target, mutable);
        }
        
        @Override
        public boolean finishComposingText() {
            // The listener runs before the wrapped connection finishes, so it sees the text while
            // the composing region still exists; with no listener, only the delegation happens.
            if (finishComposingListener != null) finishComposingListener.onFinishComposing();
            return super.finishComposingText();
        }
    }
}
