/*
 * The constructor starts a thread that reads the stream into a buffer of MAX_PACKAGE_SIZE bytes
 * and hands each non-empty chunk to receiveCount. The loop ends when read returns -1 or throws;
 * any Throwable is logged. onDisconnected then runs once on that reader thread.
 */
package app.stream;

import java.io.InputStream;

import app.consumable.PackageReader;

/**
 * Reads an input stream on its own thread, started by the constructor, and feeds the bytes to the
 * package parser. onDisconnected runs once the stream ends or fails.
 */
public abstract class StreamReader extends PackageReader {
    public final InputStream inputStream;

    public StreamReader(InputStream inputStream) {
        this.inputStream = inputStream;
        Thread thread = new Thread() {
            @Override
            public void run() {
                // The same buffer is reused for every read, so receiveCount must consume the first
                // count bytes before returning.
                byte[] buffer = new byte[MAX_PACKAGE_SIZE];
                try {
                    int count;
                    while ((count = StreamReader.this.inputStream.read(buffer)) >= 0) {
                        if (count > 0) receiveCount(buffer, count);
                    }
                } catch (Throwable e) {
                    LOG.warn("StreamReader: " + e);
                }
                onDisconnected();
            }
        };
        thread.start();
    }

    public abstract void onDisconnected();
}
