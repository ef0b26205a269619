/*
 * Views an array as a fixed-size List that writes through to it.
 */
package app.collections;

import java.util.Arrays;
import java.util.List;

public class ArrayWrappersKt {
    public static <T> List<T> asFixedList(T[] array) {
        return Arrays.asList(array);
    }
}
