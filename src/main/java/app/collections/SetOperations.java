/*
 * Builds the union of a set and an iterable as a new insertion-ordered set, with the set's
 * elements first and duplicates kept once.
 */
package app.collections;

import java.util.LinkedHashSet;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

public class SetOperations extends CollectionsBase {
    public static final <T> Set<T> unionWith(Set<? extends T> set, Iterable<? extends T> iterable) {
        Intrinsics.checkNotNullParameter(set, "<this>");
        Intrinsics.checkNotNullParameter(iterable, "elements");
        Number sizeOrNull = CollectionsKt.collectionSizeOrNull(iterable);
        // Presizes for every element: a set of 3 plus a collection of 4 expects 7, while an
        // iterable of unknown size guesses double the set's size, so 6 for that set.
        int expectedSize = sizeOrNull != null ? set.size() + sizeOrNull.intValue() : set.size() * 2;
        int capacity = MapsKt.mapCapacity(expectedSize);
        LinkedHashSet<T> union = new LinkedHashSet<>(capacity);
        union.addAll(set);
        CollectionsKt.addAll(union, iterable);
        return union;
    }
}
