/*
 * Keeps CacheEntry values in an LRU cache weighed by sizeInBytes, with a soft-reference tier
 * behind it. Entries that the LRU evicts move into softCache. getOrRestore checks the LRU first,
 * then takes a soft hit out of softCache and puts it back into the LRU. putSoft writes straight to
 * the soft tier.
 */
package app.cache;

import com.koushikdutta.async.util.LruCache;

public class BitmapCache extends LruCache<String, CacheEntry> {
    public SoftCache<String, CacheEntry> softCache = new SoftCache<>();

    public BitmapCache(int size) {
        super(size);
    }

    @Override
    public void entryRemoved(boolean evicted, String key, CacheEntry oldValue, CacheEntry newValue) {
        super.entryRemoved(evicted, key, oldValue, newValue);
        if (evicted) {
            // Only evictions are kept; explicit removals and replacements are dropped.
            softCache.put(key, oldValue);
        }
    }

    public CacheEntry getOrRestore(String key) {
        CacheEntry entry = get(key);
        if (entry != null)
            return entry;
        entry = softCache.remove(key);
        if (entry != null) {
            put(key, entry);
        }
        return entry;
    }

    public void putSoft(String key, CacheEntry entry) { softCache.put(key, entry); }

    @Override
    public long sizeOf(String key, CacheEntry entry) {
        return entry.sizeInBytes();
    }
}
