package storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;



import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class TempStorageTest {

    /** CacheHelper keeps the soal service ids as a HashMap keyed by Integer; they must come back typed after a new launch. */
    @Test
    public void valuesOutliveALaunchWithTheirTypes() {
        TempStorage.init(RuntimeEnvironment.getApplication());
        HashMap<Integer, String> services = new HashMap<>();
        services.put(18, "homework");
        TempStorage.put("cache_soal_service", services);
        TempStorage.put("gone", 5L);
        TempStorage.remove("gone");

        TempStorage.init(RuntimeEnvironment.getApplication());
        HashMap<Integer, String> read = TempStorage.getOrDefault("cache_soal_service", new HashMap<>());
        assertEquals("homework", read.get(18));
        assertEquals(7L, (long) TempStorage.getOrDefault("gone", 7L));
        assertNull(TempStorage.get("never"));
    }
}
