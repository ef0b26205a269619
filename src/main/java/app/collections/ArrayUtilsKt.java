package app.collections;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.internal.NullChecks;

public class ArrayUtilsKt {
    /**
     * The result's runtime type is exactly Object[], so storing any object in it cannot throw
     * ArrayStoreException. A String[] input is copied. When allowSameArray is false, a copy is
     * always made.
     */
    public static final <T> Object[] toObjectArray(T[] array, boolean allowSameArray) {
        NullChecks.checkParameterNotNull(array, "<this>");
        // Reuse the array only when allowed and it is already a plain Object[]
        if (allowSameArray && NullChecks.areEqual(array.getClass(), Object[].class)) {
            return array;
        }
        Object[] objArrCopyOf = Arrays.copyOf(array, array.length, Object[].class);
        NullChecks.checkExpressionNotNull(objArrCopyOf, "copyOf(this, this.size, Array<Any?>::class.java)");
        return objArrCopyOf;
    }

    /**
     * The result is an immutable one-element list, and a null element is accepted.
     */
    public static final <T> List<T> singletonListOf(T element) {
        List<T> listSingletonList = Collections.singletonList(element);
        NullChecks.checkExpressionNotNull(listSingletonList, "singletonList(element)");
        return listSingletonList;
    }
}
