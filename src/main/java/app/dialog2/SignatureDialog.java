/*
 * Hosts a signature pad inside a fragment, with undo, redo and six stroke-width buttons.
 * onCreateView inflates the layout and hands it to initView, which wires each button, stores the
 * SignatureView and applies the second width as the default. selectPaintWidth sets the pen width
 * in pixels, tints the chosen button with the second action colour and tints the others with the
 * first. getSignatureBitmap, undo and redo all work through the stored SignatureView, so they
 * depend on onCreateView having run.
 */
package app.dialog2;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.syrovia.common.ViewUtils;
import com.syrovia.myshop.R;
import com.syrovia.view.LanguageFragment;
import com.syrovia.view.signature.SignatureView;

public class SignatureDialog extends LanguageFragment {

    /**
     * Null until initView runs; while it is null, getSignatureBitmap returns null and
     * selectPaintWidth does nothing.
     */
    public SignatureView signatureView;

    /**
     * Width buttons one to six map to indexes 0 to 5 in selectPaintWidth.
     */
    public ImageView widthButton1;
    public ImageView widthButton2;
    public ImageView widthButton3;
    public ImageView widthButton4;
    public ImageView widthButton5;
    public ImageView widthButton6;

    public Bitmap getSignatureBitmap() {
        if (signatureView == null)
            return null;
        return signatureView.getBitmap();
    }


    private void initView(View view) {
        view.findViewById(R.id.signature_undo).setOnClickListener(v -> undo());
        view.findViewById(R.id.signature_redo).setOnClickListener(v -> redo());

        widthButton1 = view.findViewById(R.id.signature_paint_width_1);
        widthButton1.setOnClickListener(v -> selectPaintWidth(0));
        widthButton2 = view.findViewById(R.id.signature_paint_width_2);
        widthButton2.setOnClickListener(v -> selectPaintWidth(1));
        widthButton3 = view.findViewById(R.id.signature_paint_width_3);
        widthButton3.setOnClickListener(v -> selectPaintWidth(2));
        widthButton4 = view.findViewById(R.id.signature_paint_width_4);
        widthButton4.setOnClickListener(v -> selectPaintWidth(3));
        widthButton5 = view.findViewById(R.id.signature_paint_width_5);
        widthButton5.setOnClickListener(v -> selectPaintWidth(4));
        widthButton6 = view.findViewById(R.id.signature_paint_width_6);
        widthButton6.setOnClickListener(v -> selectPaintWidth(5));

        // Assigned before the default width is applied, because selectPaintWidth returns early
        // while signatureView is null.
        signatureView = view.findViewById(R.id.view_signature);
        // Index 1 is the default: 4 + 3 × 1 = 7 dp, so the second button starts highlighted.
        selectPaintWidth(1);
    }

    /**
     * Expects an index from 0 to 5; any other value still sets a width but leaves every button
     * tint unchanged.
     */
    public final void selectPaintWidth(int index){
        if (signatureView == null) return;

        // Stroke width grows by 3dp per step, starting at 4dp
        float density = ViewUtils.getDensity(getActivity());
        // Example: index 5 at density 2.0 gives (4 + 15) × 2 = 38 pixels. The int cast truncates
        // fractions, so 7 dp at density 1.5 becomes 10.
        signatureView.setPaintWidth((int)((4+3*index)*density));

        // Highlight the selected width button
        switch (index){
            case 0:
                ImageTinter.tintImage(R.color.DZ_SYSTEM_ACTION_COLOR2, widthButton1);
                ImageTinter.tintImage(R.color.DZ_SYSTEM_ACTION_COLOR, widthButton2);
                ImageTinter.tintImage(R.color.DZ_SYSTEM_ACTION_COLOR, widthButton3);
                ImageTinter.tintImage(R.color.DZ_SYSTEM_ACTION_COLOR, widthButton4);
                ImageTinter.tintImage(R.color.DZ_SYSTEM_ACTION_COLOR, widthButton5);
                ImageTinter.tintImage(R.color.DZ_SYSTEM_ACTION_COLOR, widthButton6);
                break;
            case 1:
                ImageTinter.tintImage(R.color.DZ_SYSTEM_ACTION_COLOR, widthButton1);
                ImageTinter.tintImage(R.color.DZ_SYSTEM_ACTION_COLOR2, widthButton2);
                ImageTinter.tintImage(R.color.DZ_SYSTEM_ACTION_COLOR, widthButton3);
                ImageTinter.tintImage(R.color.DZ_SYSTEM_ACTION_COLOR, widthButton4);
                ImageTinter.tintImage(R.color.DZ_SYSTEM_ACTION_COLOR, widthButton5);
                ImageTinter.tintImage(R.color.DZ_SYSTEM_ACTION_COLOR, widthButton6);
                break;
            case 2:
                ImageTinter.tintImage(R.color.DZ_SYSTEM_ACTION_COLOR, widthButton1);
                ImageTinter.tintImage(R.color.DZ_SYSTEM_ACTION_COLOR, widthButton2);
                ImageTinter.tintImage(R.color.DZ_SYSTEM_ACTION_COLOR2, widthButton3);
                ImageTinter.tintImage(R.color.DZ_SYSTEM_ACTION_COLOR, widthButton4);
                ImageTinter.tintImage(R.color.DZ_SYSTEM_ACTION_COLOR, widthButton5);
                ImageTinter.tintImage(R.color.DZ_SYSTEM_ACTION_COLOR, widthButton6);
                break;
            case 3:
                ImageTinter.tintImage(R.color.DZ_SYSTEM_ACTION_COLOR, widthButton1);
                ImageTinter.tintImage(R.color.DZ_SYSTEM_ACTION_COLOR, widthButton2);
                ImageTinter.tintImage(R.color.DZ_SYSTEM_ACTION_COLOR, widthButton3);
                ImageTinter.tintImage(R.color.DZ_SYSTEM_ACTION_COLOR2, widthButton4);
                ImageTinter.tintImage(R.color.DZ_SYSTEM_ACTION_COLOR, widthButton5);
                ImageTinter.tintImage(R.color.DZ_SYSTEM_ACTION_COLOR, widthButton6);
                break;
            case 4:
                ImageTinter.tintImage(R.color.DZ_SYSTEM_ACTION_COLOR, widthButton1);
                ImageTinter.tintImage(R.color.DZ_SYSTEM_ACTION_COLOR, widthButton2);
                ImageTinter.tintImage(R.color.DZ_SYSTEM_ACTION_COLOR, widthButton3);
                ImageTinter.tintImage(R.color.DZ_SYSTEM_ACTION_COLOR, widthButton4);
                ImageTinter.tintImage(R.color.DZ_SYSTEM_ACTION_COLOR2, widthButton5);
                ImageTinter.tintImage(R.color.DZ_SYSTEM_ACTION_COLOR, widthButton6);
                break;
            case 5:
                ImageTinter.tintImage(R.color.DZ_SYSTEM_ACTION_COLOR, widthButton1);
                ImageTinter.tintImage(R.color.DZ_SYSTEM_ACTION_COLOR, widthButton2);
                ImageTinter.tintImage(R.color.DZ_SYSTEM_ACTION_COLOR, widthButton3);
                ImageTinter.tintImage(R.color.DZ_SYSTEM_ACTION_COLOR, widthButton4);
                ImageTinter.tintImage(R.color.DZ_SYSTEM_ACTION_COLOR, widthButton5);
                ImageTinter.tintImage(R.color.DZ_SYSTEM_ACTION_COLOR2, widthButton6);
                break;
        }

    }

    public final void undo() {
        // Calls the view with no null check, so it must not run before onCreateView has set
        // signatureView.
        signatureView.undo();
    }

    /**
     * Same precondition as undo: signatureView must already be set.
     */
    public final void redo() {
        signatureView.redo();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching, since the fragment manager adds the returned view to the
        // container.
        View view = inflater.inflate(R.layout.layout_signature_dialog, container, false);

        // Wiring happens here rather than in onCreate because the views only exist once the layout
        // is inflated.
        initView(view);
        return view;
    }

    @Override
    public void refreshContentWidthLanguage() {

    }
}
