/*
 * Converts a typed array to a plain Object[], reusing it when allowed, and wraps one element as an
 * immutable single-element list, checking arguments with Kotlin Intrinsics.
 */
package app.collections;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public class ArrayUtilsKt {
    public static final <T> Object[] toObjectArray(T[] array, boolean allowSameArray) {
        Intrinsics.checkNotNullParameter(array, "<this>");
        // Reuse the array only when allowed and it is already a plain Object[]
        if (allowSameArray && Intrinsics.areEqual(array.getClass(), Object[].class)) {
            return array;
        }
        // Passing Object[].class gives a new array whose runtime type is Object[], so storing any
        // element type later cannot throw ArrayStoreException; a String[] of 3 becomes a fresh
        // Object[] of 3.
        Object[] copy = Arrays.copyOf(array, array.length, Object[].class);
        Intrinsics.checkNotNullExpressionValue(copy, "copyOf(this, this.size, Array<Any?>::class.java)");
        return copy;
    }

    public static final <T> List<T> singletonListOf(T element) {
        List<T> list = Collections.singletonList(element);
        Intrinsics.checkNotNullExpressionValue(list, "singletonList(element)");
        return list;
    }
}
