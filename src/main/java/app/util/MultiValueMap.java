/*
 * Groups values under string names, creating each name's TaggedList on first add or put2. Besides
 * its elements, each list carries a tag, which put2 writes and getFirst reads, so getFirst returns
 * that tag rather than an element. Mutators and lookups hold the instance lock.
 */
package app.util;

import com.koushikdutta.async.util.TaggedList;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Set;

public class MultiValueMap<T> {
    public Hashtable<String, TaggedList<T>> map = new Hashtable();

    public synchronized void add(String name, T value) {
        ArrayList<T> ret = (ArrayList) get(name);
        if (ret == null) {
            ret = new TaggedList();
            ((Hashtable) this.map).put(name, ret);
        }
        ret.add(value);
    }

    public synchronized ArrayList<T> get(String name) {
        return (ArrayList) this.map.get(name);
    }

    public Set<String> keys() {
        return this.map.keySet();
    }

    public synchronized ArrayList<T> removeAll(String name) {
        return (ArrayList) this.map.remove(name);
    }

    /**
     * Returns true only when the list is empty after the removal attempt, including a list that
     * was already empty; an emptied list stays mapped under name, and an absent name returns
     * false.
     */
    public synchronized boolean remove(String name, T value) {
        TaggedList<T> list = (TaggedList) this.map.get(name);
        if (list == null) {
            return false;
        }
        list.remove(value);
        if (list.size() == 0) {
            return true;
        }
        return false;
    }

    public synchronized <V> V getFirst(String name) {
        TaggedList<T> ret;
        ret = (TaggedList) this.map.get(name);
        if (ret == null) {
            return null;
        }
        return ret.tag();
    }

    public synchronized <V> void put2(String name, V value) {
        TaggedList<T> ret = (TaggedList) this.map.get(name);
        if (ret == null) {
            ret = new TaggedList();
            this.map.put(name, ret);
        }
        ret.tag(value);
    }
}
