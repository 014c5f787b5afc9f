/*
 * Puts a ViewPager with a generated id into an AppCompatActivity, attaches an anonymous
 * DzFragmentPagerAdapter subclass holding one plain Fragment, and checks that the fragment has
 * been added once the main looper has run.
 */
package com.syrovia.view;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.syrovia.common.DzApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

/** A tab adapter built on DzFragmentPagerAdapter, in a pager. */
@RunWith(RobolectricTestRunner.class)
@Config(application = DzApplication.class)
public class DzFragmentPagerAdapterTest {

    @Test
    public void pagerShowsTheFirstFragment() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ViewPager pager = new ViewPager(activity);
        // A ViewPager made in code has no id, so one is generated before the adapter places pages
        // in it.
        pager.setId(View.generateViewId());
        activity.setContentView(pager);
        // An anonymous subclass with no overrides; the page list is set through the fragments
        // field below.
        DzFragmentPagerAdapter adapter = new DzFragmentPagerAdapter(activity.getSupportFragmentManager()) {
        };
        Fragment first = new Fragment();
        adapter.fragments = Collections.singletonList(first);
        pager.setAdapter(adapter);
        // Runs the pending main-thread work, including the fragment transaction that adds the
        // first page.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(first.isAdded());
    }
}
