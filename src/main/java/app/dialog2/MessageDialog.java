/*
 * Shows one fixed message string in a single auto-scaling text view. The layout is inflated and
 * the text set once, in onCreateView.
 */
package app.dialog2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.syrovia.myshop.R;
import com.syrovia.view.LanguageFragment;
import com.syrovia.view.autoScaleTextView.AutoScaleTextView;

public class MessageDialog extends LanguageFragment {

    /**
     * Shown as passed in; refreshContentWidthLanguage leaves it untouched.
     */
    public final String message;

    public MessageDialog(String message) {
        this.message = message;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void refreshContentWidthLanguage() {

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_message_dialog, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        AutoScaleTextView descView = view.findViewById(R.id.tip_dialog_desc);
        descView.setText(message);
    }
}
