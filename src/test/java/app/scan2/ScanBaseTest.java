package app.scan2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.huawei.hms.ml.scan.HmsScan;
import com.syrovia.basescanner.android.HuaWeiCaptureActivity;

import java.util.ArrayList;
import java.util.List;

import startup.StartupTasks;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScanBaseTest {

    private final List<String> results = new ArrayList<>();

    @After
    public void tearDown() {
        ScanBase.release();
    }

    private void sendScan(String code) {
        Intent intent = new Intent(ScanBase.RESULT_ACTION);
        intent.putExtra(ScanBase.RESULT_EXTRA, code);
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void scanHeadResultsReachTheHandlerUntilTheFirstCode() {
        Application app = RuntimeEnvironment.getApplication();
        ScanBase.init(app);
        // no scan service on this host: the screens fall back to the camera
        assertFalse(ScanBase.isSupported());

        ScanBase.setResultHandler(new Handler(Looper.getMainLooper(), msg -> {
            results.add(msg.getData().getString(ScanBase.KEY_RESULT_TEXT));
            return true;
        }));
        ScanBase.ScanOptions options = new ScanBase.ScanOptions();
        options.codeTypes = ScanBase.SCAN_TYPE_GOODS;
        ScanBase.start(null, options);
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(ScanBase.ACTION_START_SCAN, sent.get(sent.size() - 1).getAction());

        sendScan("  \t");          // blank: dropped, scan goes on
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

        ScanBase.release();
        sendScan("123");
        assertEquals(1, results.size());
    }

    @Test
    public void formatCodeStripsControlCharacters() {
        assertEquals("AB12", ScanBase.formatCode(" A\u001dB12\n"));
        assertEquals("", ScanBase.formatCode(null));
    }

    @Test
    public void withoutScanHeadTheCameraPageReadsTheCode() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StartupTasks.startScanner(activity, new ScanBase.ScanOptions(), new Handler(Looper.getMainLooper(), msg -> {
            results.add(msg.getData().getString(ScanBase.KEY_RESULT_TEXT));
            return true;
        }));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(HuaWeiCaptureActivity.class.getName(), started.getComponent().getClassName());
        HuaWeiCaptureActivity page = Robolectric.buildActivity(HuaWeiCaptureActivity.class, started).setup().get();
        page.finishWithScan(new HmsScan("6901234567892\n", 0, null), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("6901234567892", results.get(0));
    }
}
