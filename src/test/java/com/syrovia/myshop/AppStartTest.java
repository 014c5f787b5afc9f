/*
 * Drives a full cold start under Robolectric, with StandInServer running for the whole class. The
 * launcher intent builds SplashActivity, and the test accepts the first-start agreement dialog. It
 * then pumps the main looper until the splash starts its next activity, and builds HomeActivity
 * from that intent. On the home screen it clicks each of four navigation entries and checks that
 * the pager follows. shot() renders each screen it reaches into a 720x1280 PNG for inspection
 * after the run.
 */
package com.syrovia.myshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.syrovia.myshop.ui.activity.HomeActivity;
import com.syrovia.myshop.ui.activity.SplashActivity;

import base.AppFragmentPagerAdapter;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import standin.server.StandInServer;

/**
 * Starts the program as its launcher does (the README's start command) against the stand-in server: the
 * splash screen, the agreement on first start, the asset loading service, then the home screen and its tabs.
 * Each screen it reaches is saved as a PNG under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once before any test, so requests made while the splash loads have a server to
        // answer them; stopServer releases it after the class.
        StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop();
    }

    @Test
    public void launcherReachesHomeAfterAgreement() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        shot(splash.getWindow().getDecorView(), "1-splash");

        // getLatestDialog returns null if no dialog was shown, and the next assert turns that into
        // a failure naming the first-start agreement.
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertNotNull("the agreement is shown on first start", agreement);
        shot(agreement.getWindow().getDecorView(), "2-agreement");
        // The click must happen before the polling loop, which only waits for an activity to be
        // started.
        agreement.findViewById(R.id.tv_agree).performClick();

        // The asset loading runs in the background; its result reaches the splash through the main looper.
        Intent next = null;
        // Polls up to 100 times. Each pass sleeps 50 ms of real time for the background work and
        // advances the main looper by 600 ms of virtual time, so the wait tops out near 5 s real
        // and 60 s virtual.
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertNotNull("loading done opens the home screen", next);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // HomeActivity is built from the captured intent, so whatever the splash put on that
        // intent reaches the home screen.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        // Runs the work that setup posted to the main looper before the visibility check.
        shadowOf(Looper.getMainLooper()).idle();
        // The shop home shows either its goods list or its empty state, each in the whole space.
        assertNotEquals(home.findViewById(R.id.shop_goods_rcv).getVisibility(),
                home.findViewById(R.id.shop_goods_status_view).getVisibility());
        // Each tab is opened by clicking its entry in the navigation row.
        ViewPager pager = home.findViewById(R.id.vp_home_pager);
        RecyclerView navigation = home.findViewById(R.id.rv_home_navigation);
        // Four is the expected tab count; if the navigation row laid out fewer children,
        // getChildAt(i) returns null and the click throws.
        for (int i = 0; i < 4; i++) {
            navigation.getChildAt(i).performClick();
            // One second of virtual time lets the page switch and any posted work finish before
            // getCurrentItem is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(i, pager.getCurrentItem());
            // The fragment's simple class name makes each screenshot file name show which tab it
            // holds.
            Object tab = ((AppFragmentPagerAdapter<?>) pager.getAdapter()).getItem(i);
            shot(home.getWindow().getDecorView(), "3-home-" + tab.getClass().getSimpleName());
        }
    }

    /**
     * Measures and lays out with EXACTLY specs, so the drawing does not depend on whatever size
     * the window gave the view. It then draws into an ARGB_8888 bitmap and writes a PNG; quality
     * 100 has no effect on PNG, which is lossless. Files of the same name are overwritten on each
     * run.
     */
    static void shot(View view, String name) throws Exception {
        int w = 720, h = 1280;
        view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
