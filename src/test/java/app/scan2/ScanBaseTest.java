/*
 * Checks ScanBase, which starts and stops a scan head by broadcast and passes result broadcasts to
 * a result handler as messages. It also checks how a ScanActivity screen gets codes, either from
 * that head or from the camera capture page when no scan service resolves. Each test sets ScanBase
 * up through init or StartupTasks.init. tearDown always calls release so static state does not
 * carry into the next test. Codes are trimmed of whitespace and control characters before
 * delivery, and blank results are dropped.
 */
package app.scan2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import com.syrovia.basescanner.android.HuaWeiCaptureActivity;
import com.syrovia.myshop.app.ScanActivity;

import app.label3.MessageSink;
import startup.StartupTasks;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScanBaseTest {

    private final List<String> results = new ArrayList<>();

    @After
    public void tearDown() {
        // ScanBase keeps static state, so release runs after every test, including tests that
        // fail.
        ScanBase.release();
    }

    private void sendScan(String code) {
        Intent intent = new Intent(ScanBase.RESULT_ACTION);
        intent.putExtra(ScanBase.RESULT_EXTRA, code);
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        // Broadcasts are delivered on the main looper, so idle runs the receiver before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void scanHeadResultsReachTheHandlerUntilTheFirstCode() {
        Application app = RuntimeEnvironment.getApplication();
        // No activity is registered for ACTION_START_SCAN in this test, and isSupported reports
        // false.
        ScanBase.init(app);
        // no scan service on this host: the screens fall back to the camera
        assertFalse(ScanBase.isSupported());

        // The handler reads the code from each message's data bundle under KEY_RESULT_TEXT.
        ScanBase.setResultHandler(new Handler(Looper.getMainLooper(), msg -> {
            results.add(msg.getData().getString(ScanBase.KEY_RESULT_TEXT));
            return true;
        }));
        ScanBase.ScanOptions options = new ScanBase.ScanOptions();
        options.codeTypes = ScanBase.SCAN_TYPE_GOODS;
        ScanBase.start(null, options);
        // getBroadcastIntents lists every broadcast sent so far; the last one must be the
        // start-scan request.
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(ScanBase.ACTION_START_SCAN, sent.get(sent.size() - 1).getAction());

        sendScan("  \t");          // blank: dropped, scan goes on
        // The trailing CR LF is trimmed, so the handler receives only the 13 digits.
        sendScan("6901234567892\r\n");
        assertEquals(1, results.size());
        assertEquals("6901234567892", results.get(0));
        sent = shadowOf(app).getBroadcastIntents();
        // a single (not continuous) scan stops the head after the first code
        boolean stopped = false;
        for (Intent i : sent) {
            stopped |= ScanBase.ACTION_STOP_SCAN.equals(i.getAction());
        }
        assertTrue(stopped);

        // After release a result broadcast no longer reaches the handler, so the count stays at 1.
        ScanBase.release();
        sendScan("123");
        assertEquals(1, results.size());
    }

    /** A scanning screen whose own callback collects the codes. */
    public static class CodeScreen extends ScanActivity {
        final List<String> screenCodes = new ArrayList<>();

        /**
         * The returned sink appends to screenCodes, letting the test compare what the screen
         * received with what the goToScan callback received.
         */
        @Override
        public MessageSink getScanCallback() {
            return screenCodes::add;
        }

        @Override
        public int getLayoutId() {
            return 0;
        }

        @Override
        public void initView() {
        }

        @Override
        public void initData() {
        }
    }

    @Test
    public void withoutScanHeadAScreenScansWithTheCameraPage() {
        Application app = RuntimeEnvironment.getApplication();
        ScanBase.init(app);
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA);
        // setup takes the screen through create, start and resume.
        ActivityController<CodeScreen> screen = Robolectric.buildActivity(CodeScreen.class).setup();

        // With no scan head present, goToScan starts the camera capture activity. The code later
        // reaches results through this callback.
        screen.get().goToScan(false, results::add);
        Intent camera = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(HuaWeiCaptureActivity.class.getName(), camera.getComponent().getClassName());

        // the screen is covered (paused) while the camera page reads the code
        screen.pause();
        HuaWeiCaptureActivity page = Robolectric.buildActivity(HuaWeiCaptureActivity.class, camera).setup().get();
        // finishOk returns a result whose text still ends in CR LF, which must be trimmed before
        // delivery.
        page.finishOk(new scanner.Scanner.ScanResult("6901234567892\r\n", null, null));
        // Resuming the screen and idling delivers the code, once to the goToScan callback and once
        // to the screen's own callback.
        screen.resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, results.size());
        assertEquals("6901234567892", results.get(0));
        assertEquals(results, screen.get().screenCodes);
    }

    @Test
    public void scanHeadReadsReachAScreenAgainAfterItComesBack() {
        Application app = RuntimeEnvironment.getApplication();
        ResolveInfo service = new ResolveInfo();
        service.activityInfo = new ActivityInfo();
        service.activityInfo.packageName = "scan.service";
        service.activityInfo.name = "ScanService";
        // Registering an activity for ACTION_START_SCAN makes a scan service resolvable on this
        // host before StartupTasks.init runs.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(ScanBase.ACTION_START_SCAN), service);
        StartupTasks.init();
        try {
            ActivityController<CodeScreen> screen = Robolectric.buildActivity(CodeScreen.class).setup();
            // another screen (the goods form) covers it and comes back
            screen.pause();
            screen.resume();
            sendScan("6901234567892");
            assertEquals(List.of("6901234567892"), screen.get().screenCodes);
        } finally {
            // StartupTasks.release runs in finally so the next test starts without it even when an
            // assertion fails.
            StartupTasks.release();
        }
    }

    @Test
    public void formatCodeStripsControlCharacters() {
        assertEquals("AB12", ScanBase.formatCode(" A\u001dB12\n"));
        assertEquals("", ScanBase.formatCode(null));
    }
}
