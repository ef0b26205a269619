package app.sort;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.junit.Test;

public class OrderComparatorTest {

    @Test
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void sortsNaturallyAndInReverse() {
        List list = new ArrayList<>(Arrays.asList(2, 3, 1));
        list.sort((Comparator) NaturalOrderComparator.instance);
        assertEquals(Arrays.asList(1, 2, 3), list);
        list.sort((Comparator) NaturalOrderComparator.instance.reversed());
        assertEquals(Arrays.asList(3, 2, 1), list);
        assertSame(NaturalOrderComparator.instance, ReverseOrderComparator.instance.reversed());
    }
}
