// Stand-in for the Chainway (com.rscja) device SDK's KeyEventCallback: told the key code of a key
// pressed on a reader.
package com.rscja.deviceapi.interfaces;

public interface KeyEventCallback {
    void onKeyDown(int keycode);
}
