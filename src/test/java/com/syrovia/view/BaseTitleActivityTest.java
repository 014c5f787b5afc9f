/*
 * Uses DzWebViewActivity as a concrete title-bar screen to check back handling and its popup
 * stack, idling the main looper after each action so posted work and animations complete.
 */
package com.syrovia.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.syrovia.common.DzApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The title bar's back area closes the screen; an open popup takes the back press first. */
@RunWith(RobolectricTestRunner.class)
@Config(application = DzApplication.class)
public class BaseTitleActivityTest {

    DzWebViewActivity open() {
        // pageType is static and read when the activity is built, so it is set first; it also
        // stays set for later tests.
        DzWebViewActivity.pageType = DzWebViewActivity.TYPE_PRIVACY_POLICY;
        DzWebViewActivity activity = Robolectric.buildActivity(DzWebViewActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void titleBackFinishes() {
        DzWebViewActivity activity = open();
        activity.findTitleView(R.id.title_main_left).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backClosesTheTopPopupBeforeTheScreen() {
        DzWebViewActivity activity = open();
        // pushPopupView returns true when the view joins the stack.
        assertTrue(activity.pushPopupView(new PopupViewStack.PopupView(new FrameLayout(activity), false, false)));
        assertEquals(1, activity.getPopupStack().size());

        // The first back press only pops the popup; the second reaches the activity and finishes
        // it.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, activity.getPopupStack().size());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void animatedPopsCloseTheViewsAboveTheTarget() {
        DzWebViewActivity activity = open();
        List<PopupViewStack.PopupView> views = new ArrayList<>();
        // Each popup is a root holding a back view and a content view, the form these animated
        // pops use.
        for (int i = 0; i < 3; i++) {
            FrameLayout root = new FrameLayout(activity);
            View back = new View(activity);
            View content = new View(activity);
            root.addView(back);
            root.addView(content);
            views.add(new PopupViewStack.PopupView(root, back, content));
            assertTrue(activity.pushPopupView(views.get(i)));
        }
        // A second of simulated time lets the push animations end before popping.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // popUntilView keeps the target and closes every view above it; no completion action is
        // passed.
        assertTrue(activity.getPopupStack().popUntilView(views.get(0), (Runnable) null));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Afterwards the stack holds only the first view, and the two above it are detached.
        assertEquals(List.of(views.get(0)), activity.getPopupStack());
        assertFalse(views.get(1).isAttached());
        assertFalse(views.get(2).isAttached());
    }
}
