/*
 * Contract for encoders that write media, from in-memory bytes or a file path, to an output stream
 * within frame-size, frame-rate, bit-rate, mute and thread-count limits; getType reports the
 * encoder's kind.
 */
package media.encode;

import android.content.Context;

import java.io.IOException;
import java.io.OutputStream;

public interface MediaEncoder {
    void writeBytes(Context context, byte[] imageBytes, OutputStream out,
                 final int maxFrameWidth, final int maxFrameHeight, final int maxFrameRate, final int maxBitRate, final boolean doMute, int threadLimit) throws IOException;
    void writeFile(Context context, String filePath, OutputStream out,
                 final int maxFrameWidth, final int maxFrameHeight, final int maxFrameRate, final int maxBitRate, final boolean doMute, int threadLimit) throws IOException;
    int getType();
}
