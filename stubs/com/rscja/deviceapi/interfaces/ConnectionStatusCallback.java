// Stand-in for the Chainway (com.rscja) device SDK's ConnectionStatusCallback: told when a reader link
// comes up or goes down, with the device it concerns.
package com.rscja.deviceapi.interfaces;

public interface ConnectionStatusCallback<T> {
    void getStatus(ConnectionStatus status, T device);
}
