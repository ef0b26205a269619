package app.collections;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;

import org.junit.Test;

public class CollectionsTest {

    @Test
    public void unionKeepsTheSetsOrderThenAddsUnseenElements() {
        LinkedHashSet<Integer> set = new LinkedHashSet<>(Arrays.asList(3, 1));
        assertEquals(Arrays.asList(3, 1, 2, 4), new ArrayList<>(SetOperations.unionWith(set, Arrays.asList(1, 2, 3, 4))));
        assertEquals(Arrays.asList(3, 1), new ArrayList<>(set));
    }

    @Test
    public void toObjectArrayCopiesIntoAPlainObjectArray() {
        String[] strings = {"a", "b"};
        Object[] copy = ArrayUtilsKt.toObjectArray(strings, true);
        assertEquals(Object[].class, copy.getClass());
        assertArrayEquals(strings, copy);
        Object[] objects = {"a"};
        assertNotSame(objects, ArrayUtilsKt.toObjectArray(objects, false));
    }

    @Test
    public void checkRangeRejectsOnlyAnEndPastTheSize() {
        IndexChecksKt.checkRange(3, 3);
        try {
            IndexChecksKt.checkRange(4, 3);
        } catch (IndexOutOfBoundsException e) {
            assertEquals("toIndex (4) is greater than size (3).", e.getMessage());
            return;
        }
        throw new AssertionError("no exception");
    }
}
