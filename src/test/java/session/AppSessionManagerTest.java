/*
 * Checks that the AppSessionManager singleton learns about activities only through the app's
 * lifecycle callbacks: the test creates two activities with Robolectric and never registers them
 * itself. After both are set up, the later one is current and both are tracked.
 * backTo(HomeScreen.class) finishes the screen above Home but not Home, and clearActivities
 * empties the list.
 */
package session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppSessionManagerTest {

    /**
     * Two separate activity classes let backTo tell the screens apart by class.
     */
    public static class HomeScreen extends Activity {
    }

    public static class DetailScreen extends Activity {
    }

    @Test
    public void appCallbacksFeedTheSessionAndBackToFinishesTheOthers() {
        AppSessionManager session = AppSessionManager.getInstance();
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class).setup().get();
        DetailScreen detail = Robolectric.buildActivity(DetailScreen.class).setup().get();

        // Set-up order decides the current activity: detail was set up last.
        assertSame(detail, session.currentActivity);
        assertNotNull(session.context);
        assertTrue(session.getActivities().contains(home));

        session.backTo(HomeScreen.class);
        assertTrue(detail.isFinishing());
        assertFalse(home.isFinishing());


        session.clearActivities();
        assertEquals(0, session.getActivities().size());
    }
}
