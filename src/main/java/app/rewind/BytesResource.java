/*
 * Wraps a byte array that must not be null as a Resource; its size is the array length and recycle
 * does nothing.
 */
package app.rewind;

import androidx.annotation.NonNull;

import app.imaging.Preconditions;

import app.engine.Resource;

/**
 * Wrapper for byte array that implements {@link Resource}
 */
public class BytesResource implements Resource<byte[]> {
  @NonNull
  public final byte[] bytes;

  public BytesResource(byte[] bytes) {
    this.bytes = Preconditions.checkNotNull(bytes, "Argument must not be null");
  }

  @NonNull
  @Override
  public Class<byte[]> getResourceClass() {
    return byte[] .class;
  }

  @NonNull
  @Override
  public byte[] get() {
    return bytes;
  }

  @Override
  public int getSize() {
    // Counts bytes: a 1024-element array reports 1024.
    return bytes.length;
  }

  @Override
  public void recycle() {
    // nothing to do
  }
}
