/*
 * Starts HomeActivity with HistoryFragment's class in the "fragmentClass" extra. The test checks
 * that the pager and the navigation list both have four entries, that the pager opens on the
 * requested tab, and that onNavigationItemSelected moves the pager only for indexes it accepts.
 */
package com.syrovia.myshop.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.syrovia.myshop.R;
import com.syrovia.myshop.ui.fragment.HistoryFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void opensOnTheTabNamedByTheIntentAndSwitchesByNavigation() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class);
        intent.putExtra("fragmentClass", HistoryFragment.class);
        // The controller is kept so the activity can be taken down through its lifecycle at the
        // end.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        HomeActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();

        ViewPager pager = activity.findViewById(R.id.vp_home_pager);
        RecyclerView navigation = activity.findViewById(R.id.rv_home_navigation);
        // home, collection, history, setting
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(4, navigation.getAdapter().getItemCount());
        // the history tab (position 2) was asked for by class
        assertEquals(2, pager.getCurrentItem());

        // a navigation choice inside 0..3 moves the pager; anything else is refused
        assertTrue(activity.onNavigationItemSelected(3));
        assertEquals(3, pager.getCurrentItem());
        // Index 4 is one past the last of four tabs; the false result together with the page
        // staying at 3 shows the call refused it without moving.
        assertFalse(activity.onNavigationItemSelected(4));
        assertEquals(3, pager.getCurrentItem());
        // Pausing, stopping and destroying in order lets the activity's teardown run inside the
        // test.
        controller.pause().stop().destroy();
    }
}
