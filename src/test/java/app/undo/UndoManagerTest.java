/*
 * Checks that UndoManager, added as a listener on a PropertyHost, records the changes made between
 * recordChange and removeObject as one undoable step. It also checks that undo and redo restore
 * values and notify the other listeners with Undo and Redo actions. Box's X and WIDTH carry
 * nonzero flags while NOTE's are 0, and only X and WIDTH are restored by undo.
 */
package app.undo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.model.ObservableTypes;
import app.model.Property;
import app.model.PropertyHost;
import app.model.PropertyListener;

@RunWith(RobolectricTestRunner.class)
public class UndoManagerTest {
    public static class Box extends PropertyHost {
        public static final Property X = new Property(Box.class, "x", 0.0, 4102);
        public static final Property WIDTH = new Property(Box.class, "width", 20.0, 4106);
        public static final Property NOTE = new Property(Box.class, "note", "", 0);
    }

    @Test
    public void moveAndResizeUndoRedoReachListeners() {
        Box box = new Box();
        UndoManager undo = new UndoManager();
        final List<ObservableTypes.PropertyChange> heard = new ArrayList<>();
        box.addListener(new PropertyListener.PropertyChangeListener() {
            @Override
            public void onPropertyChanged(ObservableTypes.PropertyChange change) {
                heard.add(change);
            }
        });
        box.addListener(undo);

        // one editing gesture: move twice and resize; the two moves collapse into one change
        undo.recordChange(box);
        assertTrue(box.setDouble(Box.X, 2.0));
        assertTrue(box.setDouble(Box.X, 5.0));
        assertTrue(box.setDouble(Box.WIDTH, 30.0));
        // Setting the value WIDTH already holds returns false and sends no change, so heard ends
        // with 3 entries, not 4.
        assertFalse(box.setDouble(Box.WIDTH, 30.0));
        undo.removeObject(box);
        // Listeners still hear both moves; only the undo step merges them.
        assertEquals(3, heard.size());
        assertEquals(Box.X, heard.get(0).property);
        assertEquals(ObservableTypes.ChangeAction.Set, heard.get(0).action);
        assertTrue(undo.canUndo());
        assertFalse(undo.canRedo());

        // Undo restores the values from before the step: X returns to 0.0 and WIDTH to 20.0, their
        // defaults.
        assertTrue(undo.undo());
        assertEquals(0.0, box.getDouble(Box.X), 1e-6);
        assertEquals(20.0, box.getDouble(Box.WIDTH), 1e-6);
        assertEquals(ObservableTypes.ChangeAction.Undo, heard.get(heard.size() - 1).action);
        assertTrue(undo.canRedo());
        assertFalse(undo.canUndo());

        // Redo applies the final values, 5.0 and 30.0, never the intermediate X of 2.0.
        assertTrue(undo.redo());
        assertEquals(5.0, box.getDouble(Box.X), 1e-6);
        assertEquals(30.0, box.getDouble(Box.WIDTH), 1e-6);
        assertEquals(ObservableTypes.ChangeAction.Redo, heard.get(heard.size() - 1).action);

        // a property without value flags is heard but not recorded for undo
        undo.recordChange(box);
        box.setString(Box.NOTE, "x");
        undo.removeObject(box);
        assertEquals("x", box.getString(Box.NOTE));
        // No step was recorded for the note, so this undo reverts the earlier move and resize
        // instead. NOTE stays x and X returns to 0.0.
        assertTrue(undo.undo());
        assertEquals("x", box.getString(Box.NOTE));
        assertEquals(0.0, box.getDouble(Box.X), 1e-6);
    }
}
