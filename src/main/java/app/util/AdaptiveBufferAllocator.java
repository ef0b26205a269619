/*
 * Hands out pooled ByteBuffers from ByteBufferList with a capacity clamped between minSize and
 * ByteBufferList.MAX_ITEM_SIZE. The size field serves as an adjustable hint, for example doubled
 * from the last read count.
 */
package app.util;

import com.koushikdutta.async.ByteBufferList;

import java.nio.ByteBuffer;

public class AdaptiveBufferAllocator {
    public int minSize = 4096;
    public final int maxSize = ByteBufferList.MAX_ITEM_SIZE;
    public int size = 0;

    /**
     * A request of 100 gives minSize 4096, and anything over maxSize gives maxSize.
     */
    public ByteBuffer allocateBounded(int size) {
        return ByteBufferList.obtain(Math.min(Math.max(size, this.minSize), this.maxSize));
    }

    public int getMinSize() {
        return this.minSize;
    }

    public AdaptiveBufferAllocator setMinSize(int minSize) {
        this.minSize = minSize;
        return this;
    }

    public ByteBuffer allocate() {
        return allocateBounded(this.size);
    }

    public void setSize(int size) {
        this.size = size;
    }

    /**
     * read is cast to int before doubling, so 3000 bytes read sets size to 6000.
     */
    public void setSizeDoubled(long read) {
        this.size = ((int) read) * 2;
    }
}
