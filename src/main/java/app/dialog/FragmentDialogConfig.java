/*
 * Builds a dialog configuration whose title is returned as given and whose body is a new
 * PermissionExplanationDialog fragment made from the stored content. It asks for style 2, a null
 * cancel button text and 95% width.
 */
package app.dialog;

import androidx.fragment.app.Fragment;

import app.printer.details.PermissionExplanationDialog;

import com.syrovia.view.BaseDialogFragment;

public class FragmentDialogConfig extends BaseDialogFragment {
    public final String title;
    public final String content;

    /**
     * Leaves title and content null, so getFragment passes null content to the explanation
     * fragment.
     */
    public FragmentDialogConfig() {
        this(null, null);
    }

    public FragmentDialogConfig(String title, String content) {
        this.title = title;
        this.content = content;
    }

    @Override
    public String getTitle() {
        return title;
    }


    @Override
    public Fragment getFragment() {
        return new PermissionExplanationDialog(content);
    }

    @Override
    public int dialogStyle() {
        return 2;
    }

    @Override
    public String getCancelButtonText() {
        return null;
    }

    @Override
    public float getWidthRatio() {
        return 0.95F;
    }
}
