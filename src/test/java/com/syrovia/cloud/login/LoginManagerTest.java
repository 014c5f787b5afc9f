/*
 * Checks that LoginManager greets again when the app returns to the foreground on a new day. It
 * clears DzApplication's static set of started activities, stops an activity after
 * LoginManager.init, backdates sLastHelloDate, starts the activity again and expects today's day
 * string. fini in finally stops the manager so it does not affect later tests.
 */
package com.syrovia.cloud.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.syrovia.common.DateTimeUtils;
import com.syrovia.common.DzApplication;
import com.syrovia.myshop.manager.ServerTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class LoginManagerTest {

    @Test
    public void comingBackToTheAppOnAnotherDaySaysHelloAgain() throws Exception {
        ServerTestSupport.start();
        // activities that earlier tests in this JVM left started would keep the app visible
        Field started = DzApplication.class.getDeclaredField("sStarted");
        started.setAccessible(true);
        ((Set<?>) started.get(null)).clear();

        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        LoginManager.init(RuntimeEnvironment.getApplication());
        try {
            controller.stop();
            // Advances the main looper's clock by one second so tasks posted or delayed by the
            // stop have run before the date is changed.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

            // the app comes back after the day changed
            LoginManager.sLastHelloDate = "2000-01-01";
            controller.start();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(DateTimeUtils.getCurrentTimeIn(DateTimeUtils.DatePattern.Day), LoginManager.sLastHelloDate);
        } finally {
            LoginManager.fini();
        }
    }
}
