/*
 * A single-method callback, so a lambda can implement it.
 */
package com.syrovia.view;

/** Told when a control starts (0) and ends (1) a repeated operation such as a held stepper button. */
public interface OpeProgressListener {
    void onProgress(int state);
}
