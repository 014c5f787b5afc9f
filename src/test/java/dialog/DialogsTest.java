/*
 * Tests three dialog builders on a running activity. Each test sets the builder's public listener
 * field, shows the dialog and clicks the builder's views. It then checks both the listener calls
 * and whether the dialog is still showing. The events all go into one list, so the expected order
 * is the order of the clicks.
 */
package dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import base.BaseDialog;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    private AppCompatActivity activity;
    /**
     * JUnit makes a new instance for each test, so this list starts empty in every test.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        // setup() takes the activity through its start-up to resumed before any dialog uses it as
        // context.
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @Test
    public void messageDialogConfirmAndCancelReachListener() {
        MessageDialog.MessageDialogBuilder builder = new MessageDialog.MessageDialogBuilder(activity)
                .setTitle("t").setMessage("m").setCancel("no");
        builder.confirmListener = new MessageDialog.OnListener() {
            @Override
            public void onConfirm(BaseDialog dialog) {
                events.add("confirm");
            }

            @Override
            public void onCancel(BaseDialog dialog) {
                events.add("cancel");
            }
        };
        BaseDialog dialog = builder.show();
        assertTrue(dialog.isShowing());
        builder.confirmView.performClick();
        assertFalse("confirm dismisses", dialog.isShowing());

        // The second show() brings the dialog up again so that its cancel view can be clicked, and
        // that click reaches onCancel.
        builder.show();
        builder.cancelView.performClick();
        assertFalse(dialog.isShowing());
        // Both clicks reached the same listener, in the order they were made.
        assertEquals(Arrays.asList("confirm", "cancel"), events);
    }

    @Test
    public void inputDialogPassesTextEmptyIncludedAndStaysWithoutAutoDismiss() {
        InputDialog.InputDialogBuilder builder = new InputDialog.InputDialogBuilder(activity)
                .setContent("12").setAutoDismiss(false);
        builder.listener = (dialog, content) -> events.add("[" + content + "]");
        BaseDialog dialog = builder.show();

        // The first click passes the preset "12". After the field is cleared, the second click
        // passes empty text, which shows that empty input is not filtered out before the listener.
        builder.confirmView.performClick();
        builder.inputView.setText("");
        builder.confirmView.performClick();
        assertEquals(Arrays.asList("[12]", "[]"), events);
        assertTrue("auto-dismiss off keeps it up", dialog.isShowing());

        // Cancel closes the dialog even with auto-dismiss off, and it does not call the content
        // listener, so there are still two events.
        builder.cancelView.performClick();
        assertFalse("cancel closes it, auto-dismiss off too", dialog.isShowing());
        assertEquals(2, events.size());
        // Runs whatever the clicks and the dismiss left queued on the main looper before the test
        // ends.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listDialogReportsPositionAndItem() {
        ListDialog.ListDialogBuilder<String> builder = new ListDialog.ListDialogBuilder<String>(activity)
                .setTitle("pick").setItems("a", "b");
        List<Object> picked = new ArrayList<>();
        builder.listener = (dialog, position, data) -> {
            picked.add(position);
            picked.add(data);
        };
        BaseDialog dialog = builder.show();
        assertEquals(2, builder.listView.getAdapter().getCount());
        // Position 1 is the second item, "b". No row view is passed, and the id matches the
        // position.
        builder.listView.performItemClick(null, 1, 1);
        assertEquals(Arrays.asList(1, "b"), picked);
        // Picking an item closes the dialog.
        assertFalse(dialog.isShowing());
    }
}
