// Stand-in for the Chainway (com.rscja) device SDK's ConnectionStatus: whether a reader link is up.
package com.rscja.deviceapi.interfaces;

public enum ConnectionStatus {
    CONNECTED,
    DISCONNECTED
}
