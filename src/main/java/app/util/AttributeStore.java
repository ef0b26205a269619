/*
 * Keeps named values of any type in a Hashtable; get casts unchecked to the caller's type, so a
 * wrong type fails at the caller.
 */
package app.util;

import java.util.Hashtable;

public class AttributeStore {
    public Hashtable<String, Object> values = new Hashtable();

    public <T> T get(String key) {
        return (T) this.values.get(key);
    }

    public void put(String key, Object value) {
        this.values.put(key, value);
    }

    public void remove(String key) {
        this.values.remove(key);
    }
}
