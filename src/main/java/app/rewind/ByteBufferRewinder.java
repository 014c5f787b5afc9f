/*
 * Lets Glide reread a ByteBuffer by moving its position back to zero and returning the same
 * buffer; Factory builds one rewinder per buffer.
 */
package app.rewind;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.data.DataRewinder;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * A {@link java.nio.ByteBuffer} backed
 * {@link DataRewinder}.
 */
public class ByteBufferRewinder implements DataRewinder<ByteBuffer> {
  public final ByteBuffer buffer;

  public ByteBufferRewinder(ByteBuffer buffer) {
    this.buffer = buffer;
  }

  /**
   * Only the position moves and the limit stays, so bytes 0 to limit are readable again. The
   * Buffer cast binds the call to Buffer.position.
   */
  @NonNull
  @Override
  public ByteBuffer rewind() {
    ((Buffer) buffer).position(0);
    return buffer;
  }

  // Do nothing really.
  @Override
  public void cleanup() {}

  public static class Factory implements DataRewinder.Factory<ByteBuffer> {
    @NonNull
    @Override
    public DataRewinder<ByteBuffer> build(ByteBuffer data) {
      return new ByteBufferRewinder(data);
    }

    @NonNull
    @Override
    public Class<ByteBuffer> getDataClass() {
      return ByteBuffer.class;
    }
  }
}
