/*
 * Callbacks for incoming data: tagged packets with a count and a long value, and raw buffer reads
 * whose buffer may be null.
 */
package app.async;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.nio.ByteBuffer;

public interface DataListener {
	void onPacket(@NonNull String tagId, @Nullable ByteBuffer data, int totalData, long msB);

	void onBuffer(int bytesRead, @Nullable ByteBuffer buffer);
}
