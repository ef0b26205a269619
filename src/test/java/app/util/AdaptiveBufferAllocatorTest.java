package app.util;

import static org.junit.Assert.assertEquals;

import com.koushikdutta.async.ByteBufferList;

import org.junit.Test;

public class AdaptiveBufferAllocatorTest {

    @Test
    public void allocationsAreRaisedToMinSizeAndCappedAtMaxSize() {
        AdaptiveBufferAllocator allocator = new AdaptiveBufferAllocator().setMinSize(20000);
        assertEquals(20000, allocator.allocate().capacity());
        allocator.setSizeDoubled(ByteBufferList.MAX_ITEM_SIZE);
        assertEquals(ByteBufferList.MAX_ITEM_SIZE, allocator.allocate().capacity());
    }
}
