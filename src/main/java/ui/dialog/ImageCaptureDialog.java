/*
 * Shows a SignatureDialog inside a dialog with a confirm button and hands the drawn bitmap to a
 * BitmapListener on confirm. The signature fragment is created once, lazily, and kept, so
 * onConfirmClick reads the bitmap from the same instance that was displayed.
 */
package ui.dialog;

import android.graphics.Bitmap;

import androidx.fragment.app.Fragment;

import app.dialog2.SignatureDialog;
import com.syrovia.myshop.R;
import com.syrovia.view.BaseDialogFragment;
import com.syrovia.view.ResourceUtils;

public class ImageCaptureDialog extends BaseDialogFragment {
    public SignatureDialog signatureFragment;
    public final BitmapListener listener;

    public ImageCaptureDialog(BitmapListener listener) {
        this.listener = listener;
    }

    @Override
    public int dialogStyle() {
        return 1;
    }

    @Override
    public String getConfirmButtonText() {
        return ResourceUtils.getString(R.string.DzCommon_confirm);
    }

    @Override
    public float getHeightRatio() {
        return 0.55f;
    }

    @Override
    public float getWidthRatio() {
        return 0.9f;
    }

    @Override
    public void onConfirmClick() {
        dismiss();
        // No callback fires if getFragment never created the fragment or if no listener was given.
        if (listener != null && signatureFragment != null) {
            listener.onBitmapSelected(signatureFragment.getSignatureBitmap());
        }
    }

    @Override
    public Fragment getFragment() {
        // Reusing the one instance keeps the drawing reachable from onConfirmClick.
        if (signatureFragment == null) {
            signatureFragment = new SignatureDialog();
        }
        return signatureFragment;
    }

    public interface BitmapListener {
        void onBitmapSelected(Bitmap image);
    }
}
