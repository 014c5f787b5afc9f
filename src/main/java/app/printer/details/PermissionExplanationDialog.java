/*
 * Shows a fixed message text inside a fragment inflated from the permission explanation layout.
 * The message is final and set at construction, and it is copied into the description view when
 * the view is created, so showing a different message means creating a new instance.
 */
package app.printer.details;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.printer.R;

import com.syrovia.view.LanguageFragment;
import com.syrovia.view.autoScaleTextView.AutoScaleTextView;

public class PermissionExplanationDialog extends LanguageFragment {

    public final String message;

    /**
     * Used when the system rebuilds the fragment; it then shows no message.
     */
    public PermissionExplanationDialog() {
        this(null);
    }

    public PermissionExplanationDialog(String message) {
        this.message = message;
    }

    /**
     * Runs on every view creation, so a recreated view shows the same stored message again.
     */
    private void initView(View view) {
        AutoScaleTextView tvMessage = view.findViewById(R.id.tip_dialog_desc);
        tvMessage.setText(message);
    }

    @Override
    public void refreshContentWidthLanguage() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.layout_permission_explanation_dialog, container, false);
        initView(root);
        return root;
    }
}
