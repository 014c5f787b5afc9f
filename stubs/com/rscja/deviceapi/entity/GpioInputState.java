// Stand-in for the Chainway (com.rscja) device SDK's GpioInputState: the level read from one named
// GPIO input.
package com.rscja.deviceapi.entity;

public class GpioInputState {
    private final String name;
    private final int state;

    public GpioInputState(String name, int state) {
        this.name = name;
        this.state = state;
    }
}
