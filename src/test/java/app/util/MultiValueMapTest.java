package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class MultiValueMapTest {

    @Test
    public void keepsValuesPerNameInOrderAndTellsWhenAListEmpties() {
        MultiValueMap<String> map = new MultiValueMap<>();
        map.add("Accept", "a");
        map.add("Accept", "b");
        map.add("Host", "h");
        assertEquals(Arrays.asList("a", "b"), map.get("Accept"));
        assertFalse(map.remove("Accept", "a"));
        assertTrue(map.remove("Accept", "b"));
        assertEquals(Arrays.asList("h"), map.removeAll("Host"));
    }

    @Test
    public void tagsTheListOfAName() {
        MultiValueMap<String> map = new MultiValueMap<>();
        map.put2("Cookie", 7);
        assertEquals(Integer.valueOf(7), map.getFirst("Cookie"));
    }
}
