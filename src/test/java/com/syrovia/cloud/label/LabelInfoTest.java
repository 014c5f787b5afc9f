/*
 * Checks that LabelInfo.getShownLabelName shows the internationalName entry for the default
 * locale's language rather than labelName.
 */
package com.syrovia.cloud.label;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LabelInfoTest {

    @Test
    public void shownNameFollowsTheLanguageInUse() {
        // No language chosen (AUTO): the system's language picks the entry.
        Locale.setDefault(Locale.ENGLISH);
        LabelInfo info = new LabelInfo();
        info.labelName = "Box-0";
        // Entries are lang=name pairs separated by '|'; with English in use the en entry must be
        // shown.
        info.internationalName = "zh=盒子|=|en=Box";
        assertEquals("Box", info.getShownLabelName());
    }
}
