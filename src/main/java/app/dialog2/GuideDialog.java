/*
 * Displays one tutorial page at a time, each page pairing a text with an image resource. The pages
 * are fixed at construction. Once the layout is inflated, the icon and description views are
 * looked up and page 0 is shown, and later showPage calls swap the text and image in place.
 * GuidePage carries the page data, and the nested interfaces give callers a page-selection shape
 * and a confirm/cancel shape.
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
import com.syrovia.view.ResourceUtils;
import com.syrovia.view.autoScaleTextView.AutoScaleTextView;
import com.syrovia.view.ios.IOSImageView;

import java.util.List;

public class GuideDialog extends LanguageFragment {

    public final List<GuidePage> pages;
    public AutoScaleTextView descView;
    public IOSImageView iconView;

    public GuideDialog(List<GuidePage> pages) {
        this.pages = pages;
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
        View view = inflater.inflate(R.layout.layout_guide_dialog, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        iconView = view.findViewById(R.id.tip_dialog_icon);

        descView = view.findViewById(R.id.tip_dialog_desc);
        // Runs only after both views are assigned, because showPage skips any view that is still
        // null and would show nothing.
        showPage(0);
    }

    /**
     * A negative or out-of-range index, or a null page list, is ignored and the current page stays
     * on screen. For example, with three pages showPage(3) changes nothing.
     */
    public void showPage(int index) {
        if (index < 0) {
            return;
        }
        if (pages == null || index >= pages.size()) {
            return;
        }
        GuidePage page = pages.get(index);
        if (descView != null) {
            descView.setText(page.text);
        }
        if (iconView != null) {
            iconView.setImageResource(page.imageRes);
        }
    }

    public static class GuidePage {
        public final String text;
        public final int imageRes;
        public final String label;

        /**
         * The text is whatever ResourceUtils.toPixels returns for the given id, and the label
         * falls back to the same default as the two-argument form.
         */
        public GuidePage(int textRes, int imageRes) {
            this(ResourceUtils.toPixels(textRes), imageRes);
        }

        public GuidePage(String text, int imageRes) {
            this(text, imageRes, ResourceUtils.toPixels(R.string.DzCommon_tutorial));
        }

        public GuidePage(String text, int imageRes, String label) {
            this.text = text;
            this.imageRes = imageRes;
            this.label = label;
        }
    }

    public interface IndexListener {
        void onPageSelected(int index);
    }

    public interface ConfirmCallback {
        void onConfirm();

        /**
         * Default no-op, so implementers need only onConfirm.
         */
        default void onCancel() {
        }
    }
}
