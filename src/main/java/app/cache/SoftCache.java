/*
 * Builds soft references, so the collector may clear values when memory runs short.
 */
package app.cache;

import java.lang.ref.SoftReference;

public class SoftCache<K, V> extends ReferenceCache<K, V, SoftReference<V>> {
    @Override
    public SoftReference<V> createReference(V value) {
        return new SoftReference<>(value);
    }
}
