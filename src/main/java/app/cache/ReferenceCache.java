/*
 * Maps keys to references that subclasses build through createReference. put and remove return the
 * earlier value, or null when there was none or the collector had already cleared it.
 */
package app.cache;

import java.lang.ref.Reference;
import java.util.Hashtable;

public abstract class ReferenceCache<K, V, R extends Reference<V>> {
    public Hashtable<K, R> entries = new Hashtable<>();

    public V put(K key, V value) {
        Reference<V> ref = entries.put(key, createReference(value));
        if (ref == null)
            return null;
        return ref.get();
    }

    public V remove(K key) {
        Reference<V> ref = entries.remove(key);
        if (ref == null)
            return null;
        return ref.get();
    }

    public abstract R createReference(V value);
}
