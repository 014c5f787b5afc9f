/*
 * Presents a titled text input with an optional message and a clear button, and reports every edit
 * to a listener. initView fills the title, hides the message row when it is empty, prepares the
 * EditText with the hint, prefills it with the hint text and opens the soft keyboard. A
 * TextWatcher then keeps the clear button's visibility in step with the text and passes each new
 * value on.
 */
package app.dialog2;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.syrovia.common.StringUtils;
import com.syrovia.common.ViewUtils;
import com.syrovia.myshop.R;
import com.syrovia.view.LanguageFragment;
import com.syrovia.view.SoftInputUtils;
import com.syrovia.view.autoScaleTextView.AutoScaleTextView;

public class InputDialog extends LanguageFragment {

    public final String title;
    public final String message;
    public final String hint;
    public final boolean multiLine;
    public final InputListener listener;
    /**
     * Assigned in initView. The clear button's lambda reads this field at click time, so it can be
     * wired before the field is set.
     */
    public EditText editText;

    public InputDialog(String title, String message, String hint, boolean multiLine, InputListener listener) {
        this.title = title;
        this.message = message;
        this.hint = hint;
        this.multiLine = multiLine;
        this.listener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_input, container, false);
        initView(view);
        return view;
    }

    @Override
    public void refreshContentWidthLanguage() {

    }

    private void initView(View view) {

        AutoScaleTextView tvTitle = view.findViewById(R.id.tv_title);
        tvTitle.setText(title);
        AutoScaleTextView tvMessage = view.findViewById(R.id.tv_message);
        if (StringUtils.isEmpty(message)) {
            tvMessage.setVisibility(View.GONE);
        } else {
            tvMessage.setVisibility(View.VISIBLE);
            tvMessage.setText(message);
        }
        ImageView clearView = view.findViewById(R.id.view_edit_clear);
        clearView.setOnClickListener(v -> {
            editText.setText("");
        });
        editText = view.findViewById(R.id.view_edittext);
        ViewUtils.setupEditText(editText, "", hint, multiLine, true);
        // This runs before the TextWatcher is added, so the prefill does not reach the listener.
        editText.setText(hint);

        SoftInputUtils.showSoftInput(editText);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String outValue;
                // Null and empty text both report an empty string and hide the clear button.
                // Pressing the clear button takes this path too, since setText("") fires
                // onTextChanged.
                if (s == null || StringUtils.isEmpty(s.toString())) {
                    outValue = "";
                    clearView.setVisibility(View.GONE);
                } else {
                    clearView.setVisibility(View.VISIBLE);
                    outValue = s.toString();
                }
                // Called on each change; typing three letters gives three calls with the growing
                // text.
                if (listener != null) {
                    listener.onInput(outValue);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
    public interface InputListener {
        void onInput(String value);
    }
}
