/*
 * Lets a caller supply a chain of command buffers to print.
 */
package com.syrovia.printer;

import app.consumable.CommandBuffer;

public interface OptionsProvider {
    CommandBuffer.BufferChain getOptions();
}
