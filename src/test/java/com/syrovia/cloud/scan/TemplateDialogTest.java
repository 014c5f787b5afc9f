/*
 * Builds one LabelInfo for a 40 × 30 ribbon label and shows a TemplateDialog through
 * DialogUtils.safeShow, giving it the cache directory and a callback. The activity is then
 * recreated, and the test finds the dialog by its simple class name and checks that its first
 * child fragment is a RibbonTemplateFragment. The lookup relies on safeShow tagging the dialog
 * with that name, and the child must be rebuilt from saved state.
 */
package com.syrovia.cloud.scan;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.syrovia.cloud.label.LabelsManager.LabelInfo;
import com.syrovia.common.DzApplication;
import com.syrovia.editor.label.control.LabelControlBase;
import com.syrovia.view.DialogUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The ribbon template dialog as the scan screen shows it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = DzApplication.class)
public class TemplateDialogTest {

    @Test
    public void survivesTheActivityBeingRecreated() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        // A single template with a file name, a size and a gap type is enough for the dialog to
        // show its ribbon page.
        LabelInfo info = new LabelInfo();
        info.fileName = "ribbon.wdfx";
        info.labelName = "Ribbon";
        info.labelWidth = 40;
        info.labelHeight = 30;
        info.gapType = LabelControlBase.GapType.Gap;
        List<LabelInfo> infos = new ArrayList<>();
        infos.add(info);
        // The directory argument is given with a trailing separator.
        DialogUtils.safeShow(controller.get(), new TemplateDialog(controller.get().getCacheDir() + "/", infos, item -> { }));
        // Runs the pending show transaction before recreating.
        shadowOf(Looper.getMainLooper()).idle();

        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        TemplateDialog restored = (TemplateDialog) controller.get().getSupportFragmentManager()
                .findFragmentByTag(TemplateDialog.class.getSimpleName());
        assertTrue(restored.getChildFragmentManager().getFragments().get(0) instanceof RibbonTemplateFragment);
    }
}
