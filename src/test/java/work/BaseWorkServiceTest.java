/*
 * Sends two pieces of work through BaseWorkService.enqueueWork. It checks that each reaches
 * onHandleWork with its own intent, in order, and reports back through a ResultReceiver2 whose
 * handler is on the main looper. Each result carries its step number and the package of the
 * context the work runs in, which is compared with the application's package.
 */
package work;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;

import androidx.annotation.NonNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import receiver.ResultReceiver2;

@RunWith(RobolectricTestRunner.class)
public class BaseWorkServiceTest {

    /** Reports its step and the package of the context it is bound to. */
    public static class EchoWork extends BaseWorkService {
        @Override
        public void onHandleWork(@NonNull Intent intent) {
            ResultReceiver receiver = intent.getParcelableExtra("receiver");
            Bundle data = new Bundle();
            data.putString("package", getPackageName());
            // -1 marks an intent that arrived without a step.
            data.putInt("step", intent.getIntExtra("step", -1));
            receiver.send(200, data);
        }
    }

    @Test
    public void enqueuedWorkRunsInOrderAndReportsThroughTheReceiver() throws Exception {
        List<String> results = new ArrayList<>();
        // ResultReceiver posts each result to this main-looper handler, so results arrive only
        // when that looper is idled.
        ResultReceiver2 receiver = new ResultReceiver2(new Handler(Looper.getMainLooper()), 0);
        receiver.setResultListener((code, data) -> results.add(code + ":" + data.getInt("step") + ":" + data.getString("package")));

        for (int step = 1; step <= 2; step++) {
            Intent intent = new Intent().putExtra("receiver", receiver).putExtra("step", step);
            // Both pieces of work share job id 1, and the assertion needs step 1 reported before
            // step 2.
            BaseWorkService.enqueueWork(RuntimeEnvironment.getApplication(), EchoWork.class, 1, intent);
        }
        // The work may run on another thread, so the test polls. It idles the main looper to
        // deliver any queued result, then sleeps 10 ms, for at most 5 seconds, and then asserts
        // whatever has arrived.
        long end = System.currentTimeMillis() + 5000;
        while (results.size() < 2 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        assertEquals(List.of("200:1:" + pkg, "200:2:" + pkg), results);

        // a cleared listener drops later results
        receiver.setResultListener(null);
        // Sent directly, with no work behind it, to show that the cleared listener ignores it.
        receiver.send(200, new Bundle());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, results.size());
    }
}
