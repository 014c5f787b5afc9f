package comm;

import java.util.Observable;

/** Abstract reader connection; subclasses perform the underlying transport I/O. */
public abstract class ReaderProtocol extends Observable {

    /**
     * Subclasses choose either constructor; neither stores any state.
     */
    public ReaderProtocol() {
    }

    /** Closes the connection and releases the underlying transport resources. */
    public abstract boolean close();

    /** Establishes the underlying connection to the remote reader endpoint. */
    public abstract boolean connect(String socketIpAddr, int socketDevPort);

    /** Writes raw bytes to the connected transport. */
    public abstract boolean writeBytes(byte[] sendData);

    /** Reads bytes until the requested timeout expires. */
    public abstract byte[] readWithTimeout(int timeout);

    /** Transmits a protocol frame to the connected reader. */
    public abstract boolean sendBytes(byte[] sendData);

    /** Reads bytes only if data is already available. */
    public abstract byte[] readAvailable();

    /** Discards pending inbound bytes and returns them. */
    public abstract byte[] discardInput();

    /**
     * The int argument is ignored, so this behaves like the no-argument constructor.
     */
    public ReaderProtocol(int i) {
    }
}
