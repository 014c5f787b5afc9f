/*
 * Runs LoginManager against the test server that ServerTestSupport.start brings up. One test sends
 * the app to the background and brings it back after forcing the stored greeting date into the
 * past, then expects today's date to be recorded again. The other test logs in with a password,
 * waits for the asynchronous request to finish, and checks that both saved status files name the
 * user but never contain the password. Each test pairs LoginManager.init with fini in a finally
 * block, so that its static state does not reach the next test.
 */
package com.syrovia.cloud.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.syrovia.cloud.GlobalManager;
import com.syrovia.common.DateTimeUtils;
import com.syrovia.common.DzApplication;
import com.syrovia.common.FileUtils;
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

import app.label.EditorPaths;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LoginManagerTest {

    @Test
    public void comingBackToTheAppOnAnotherDaySaysHelloAgain() throws Exception {
        ServerTestSupport.start();
        // activities that earlier tests in this JVM left started would keep the app visible
        Field started = DzApplication.class.getDeclaredField("sStarted");
        // The field is private and static, so it is opened by reflection and read with a null
        // instance.
        started.setAccessible(true);
        ((Set<?>) started.get(null)).clear();

        // setup() starts the activity, so the app counts as visible before it is stopped.
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        LoginManager.init(RuntimeEnvironment.getApplication());
        try {
            // Stopping the only activity sends the app to the background. Idling for a second lets
            // delayed main-looper work that this triggers run.
            controller.stop();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

            // the app comes back after the day changed
            LoginManager.sLastHelloDate = "2000-01-01";
            // Starting the activity again brings the app back to the foreground, which is where
            // the date is checked.
            controller.start();
            shadowOf(Looper.getMainLooper()).idle();
            // The stored date must now be today's date in the day pattern, which shows the old
            // date triggered a new greeting.
            assertEquals(DateTimeUtils.getCurrentTimeIn(DateTimeUtils.DatePattern.Day), LoginManager.sLastHelloDate);
        } finally {
            LoginManager.fini();
        }
    }

    @Test
    public void aPasswordLoginKeepsThePasswordOutOfTheStatusFiles() throws Exception {
        StandInServer server = ServerTestSupport.start();
        // Registers the account on the test server so that the login below can succeed.
        server.addCloudUser("Acme", "alice", "s3cret-pass");
        LoginManager.init(RuntimeEnvironment.getApplication());
        try {
            assertTrue(LoginManager.login("Acme", "alice", "s3cret-pass"));
            long end = System.currentTimeMillis() + 15000;
            // The login completes asynchronously, and sLoginRequest stays set while it is pending.
            // The loop pumps the main looper so that posted callbacks run, and stops after 15
            // seconds at most.
            while (LoginManager.sLoginRequest != null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the status is saved after 100 ms
            assertTrue(LoginManager.isLoginCloud());

            // The status file in the private folder and the copy under the user's remote folder
            // are both read, since either could hold the password.
            String privateStatus = FileUtils.readText(GlobalManager.sPrivatePath + LoginManager.fnLoginStatus);
            String userStatus = FileUtils.readText(FileUtils.toDirPath(EditorPaths.remoteDir + LoginManager.getLoginUserID()) + LoginManager.fnLoginStatus);
            for (String status : new String[]{privateStatus, userStatus}) {
                assertTrue(status.contains("alice"));
                assertFalse(status.contains("s3cret-pass"));
            }
        } finally {
            LoginManager.fini();
        }
    }
}
