/*
 * Callback for key presses, receiving the key code and its event.
 */
package rfid.inventory;

import android.view.KeyEvent;

public interface KeyListener {
    void onKeyDown(int keyCode, KeyEvent event);
}
