/*
 * Stores up to ten indexed entries, each holding a value and two flags. Presence and the two flags
 * are packed into three int bitmasks in which bit i belongs to index i. put writes an entry, the
 * query methods read it back, and copyFrom merges another instance's present entries over this
 * one.
 */
package app.timing;

import java.util.Arrays;

public final class IndexedFlags {
    private static final int MAX_INDEX = 10;

    public int present;
    public int first;
    public int second;
    public final int[] values = new int[MAX_INDEX];

    public void clear() {
        present = first = second = 0;
        Arrays.fill(values, 0);
    }

    public IndexedFlags put(int index, int flags, int value) {
        // Indexes 10 and above are ignored without error.
        if (index >= values.length) return this;

        // Example: put(3, 3, 50) uses mask 8, sets bit 3 in present, first and second, and stores
        // 50 at values[3].
        final int mask = 1 << index;
        present |= mask;

        // Flag bit 1 sets first and bit 2 sets second. A clear bit removes any earlier flag at
        // that index.
        if ((flags & 1) != 0) first |= mask;
        else first &= ~mask;

        if ((flags & 2) != 0) second |= mask;
        else second &= ~mask;

        values[index] = value;

        return this;
    }

    public boolean isPresent(int index) {
        final int mask = 1 << index;
        return (present & mask) != 0;
    }

    public boolean hasFirstFlag(int index) {
        final int mask = 1 << index;
        return (first & mask) != 0;
    }

    public boolean hasSecondFlag(int index) {
        final int mask = 1 << index;
        return (second & mask) != 0;
    }

    public int flagsAt(int index) {
        int flags = 0;
        if (hasSecondFlag(index)) flags |= 2;
        if (hasFirstFlag(index)) flags |= 1;
        return flags;
    }

    public int valueAt(int index) {
        return values[index];
    }

    public int count() {
        return Integer.bitCount(present);
    }

    /**
     * Entries absent from other are left unchanged here.
     */
    public void copyFrom(IndexedFlags other) {
        for (int i = 0; i < MAX_INDEX; i++) {
            if (other.isPresent(i)) put(i, other.flagsAt(i), other.valueAt(i));
        }
    }

    public int secondValue() {
        if ((present & (1 << 1)) != 0) return values[1];
        // -1 signals that index 1 is absent.
        return -1;
    }

    public int seventhOrDefault(int defaultValue) {
        if ((present & (1 << 7)) != 0) return values[7];
        return defaultValue;
    }
}
