/*
 * Checks that an adapter tells its registered data set observers about every call to setItems,
 * including the call that swaps a filled list for an empty one.
 */
package adapter;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class StreamListAdapterTest {

    @Test
    public void clearingTheItemsTellsTheObservers() {
        StreamListAdapter adapter = new StreamListAdapter(RuntimeEnvironment.getApplication());
        // A one-element array lets the anonymous observer raise a counter that the test can read
        // afterwards, since an inner class can only capture an effectively final local.
        final int[] changes = {0};
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });
        adapter.setItems(Arrays.asList("a", "b"));
        adapter.setItems(Collections.<String>emptyList());
        // One change is counted for the two-item list and one for the empty list, so emptying the
        // adapter must notify as well.
        assertEquals(2, changes[0]);
    }
}
