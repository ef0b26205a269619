package app.buffer;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.flutter.plugin.common.EventChannel;

import org.junit.Test;

public class BufferedCallbackTest {

    @Test
    public void replaysQueuedEventsInOrderAndDropsEventsAfterTheEnd() {
        final List<String> seen = new ArrayList<>();
        BufferedCallback callback = new BufferedCallback();
        callback.success("a");
        callback.error("code", "message", null);
        callback.setDownstream(new EventChannel.EventSink() {
            public void success(Object event) { seen.add("success " + event); }
            public void error(String code, String message, Object details) { seen.add("error " + code); }
            public void endOfStream() { seen.add("end"); }
        });
        callback.endOfStream();
        callback.success("late");
        assertEquals(Arrays.asList("success a", "error code", "end"), seen);
    }
}
