/*
 * Shows either a print progress panel or an error panel inside one inflated layout. initView binds
 * the widgets in onCreateView, so showError and showProgress may only be called once the view
 * exists. Each of those calls makes one panel visible and hides the other before filling it in.
 */
package app.printer.details;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.printer.R;

import com.syrovia.view.LanguageFragment;
import com.syrovia.view.ResourceUtils;
import com.syrovia.view.autoScaleTextView.AutoScaleTextView;
import com.syrovia.view.ios.IOSTextView;

public class PrintProgressFragment extends LanguageFragment {
    public LinearLayout progressLayout;
    public IOSTextView progressText;
    public ProgressBar progressBar;
    public LinearLayout errorLayout;
    public AutoScaleTextView errorMessage;

    private void initView(View view) {
        progressLayout = view.findViewById(R.id.progressLayout);
        progressText = view.findViewById(R.id.printProgress);
        progressBar = view.findViewById(R.id.progressBar);

        errorLayout = view.findViewById(R.id.errorMessageLayout);
        errorMessage = view.findViewById(R.id.astv_message);
    }

    @Override
    public void refreshContentWidthLanguage() {
    }

    public void showError(String message) {
        progressLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        errorMessage.setText(message);
    }

    /**
     * total becomes the bar's maximum and current its position. With current 3 and total 10, the
     * bar fills three tenths and the label is formatted from the progress string with 3 and 10 in
     * that order.
     */
    public void showProgress(int current, int total) {
        progressLayout.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
        progressText.setText(String.format(ResourceUtils.getString(R.string.wdvc_message_print_progress), current, total));
        // setMax comes first because the bar clamps progress to its current maximum.
        progressBar.setMax(total);
        progressBar.setProgress(current);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.layout_print_progress_dialog, container, false);
        initView(root);
        return root;
    }
}
