/*
 * Checks BackPressHelper's double-press rule against Robolectric's adjustable system clock. A
 * press counts as a double only when it follows an earlier press within INTERVAL milliseconds.
 */
package helper;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BackPressHelperTest {

    @Test
    public void onlyASecondPressWithinTheIntervalCounts() {
        assertFalse(BackPressHelper.isDoubleBackPress());
        // This second press counts only if a 500 ms advance stays inside INTERVAL.
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(500));
        assertTrue(BackPressHelper.isDoubleBackPress());
        // the double press is used up: the next press starts over
        assertFalse(BackPressHelper.isDoubleBackPress());
        // INTERVAL + 1 ms puts the next press just past the window after the last press.
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(BackPressHelper.INTERVAL + 1));
        assertFalse("too late", BackPressHelper.isDoubleBackPress());
    }
}
