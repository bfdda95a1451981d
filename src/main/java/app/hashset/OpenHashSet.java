/*
 * Keeps distinct non-null objects in one power-of-two array, placing each at its hashed slot or
 * the next free slot after it. Additions double the array once size reaches threshold, and
 * removals shift later entries back so lookups can stop at the first empty slot; table, size, mask
 * and threshold must change together.
 */
package app.hashset;

/**
 * Hash set with open addressing and linear probing.
 */
public final class OpenHashSet {

    Object[] table;

    int size;

    /**
     * Set to table length minus one, so hash & mask picks a slot and pos + 1 & mask wraps from the
     * last slot to slot 0.
     */
    int mask;

    int threshold;

    final float loadFactor;

    public OpenHashSet() {
        this(16, 0.75f);
    }

    // Multiplies by the golden-ratio constant and folds the high bits into the low ones
    static int hash(int x) {
        int h = x * 0x9e3779b9;
        return h ^ (h >>> 16);
    }

    public boolean add(Object key) {
        final var keys = table;
        final var mask = this.mask;
        var pos = hash(key.hashCode()) & mask;
        var current = keys[pos];
        if (current != null) {
            if (current.equals(key)) return false;
            do {
                pos = pos + 1 & mask;
                current = keys[pos];
            } while (current != null && !current.equals(key));
            if (current != null) return false;
        }
        keys[pos] = key;
        // Checked after inserting, so with 16 slots and load factor 0.75 the twelfth element
        // triggers a resize to 32 slots.
        if (++size >= threshold) resize();
        return true;
    }

    /**
     * Returns the backing array itself, with empty slots as null, so writes to it bypass size and
     * threshold.
     */
    public Object[] getTable() {
        return table;
    }


    void resize() {
        final var oldTable = table;
        final var oldCapacity = oldTable.length;
        final var newCapacity = oldCapacity << 1;
        final var newMask = newCapacity - 1;
        final var newTable = new Object[newCapacity];
        var size = this.size;
        // scans the old table downwards, one occupied slot per element
        var oldPos = oldCapacity;
        // Runs exactly size times, so size must equal the number of non-null slots or the downward
        // scan runs past index 0.
        while (size-- != 0) {
            Object current;
            do {
                oldPos--;
                current = oldTable[oldPos];
            } while (current == null);

            var pos = hash(current.hashCode()) & newMask;
            if (newTable[pos] != null) {
                do {
                    pos = pos + 1 & newMask;
                } while (newTable[pos] != null);
            }

            newTable[pos] = oldTable[oldPos];
        }
        this.mask = newMask;
        this.threshold = (int) (newCapacity * loadFactor);
        this.table = newTable;
    }

    public boolean remove(Object key) {
        final var keys = table;
        final var mask = this.mask;
        var pos = hash(key.hashCode()) & mask;
        var current = keys[pos];
        if (current == null) return false;

        if (current.equals(key)) return backShift(pos, keys, mask);

        do {
            pos = pos + 1 & mask;
            current = keys[pos];
        } while (current != null && !current.equals(key));

        return current != null && backShift(pos, keys, mask);
    }

    /**
     * Fills the hole at pos by pulling later entries of the same run back into it, then decrements
     * size and always returns true.
     */
    boolean backShift(int pos, Object[] keys, int mask) {
        --size;
        var last = pos + 1;
        while (true) {
            last &= mask;
            Object k0;
            if ((k0 = keys[last]) == null) break;

            // With mask 7, a hole at 6 and last wrapped to 0, an entry whose home is 6 moves into
            // the hole, while one whose home is 0 stays put.
            var slot = hash(k0.hashCode()) & mask;

            // moves the entry back when its home slot is not within (pos, last]
            if (pos <= last ? pos >= slot || slot > last
                                   : pos >= slot && slot > last) {
                keys[pos] = k0;
                pos = last;
            }
            last++;
        }
        keys[pos] = null;
        return true;
    }

    public OpenHashSet(int initialCapacity, float loadFactor) {
        this.loadFactor = loadFactor;
        final var tableSize = HashCapacity.tableSizeFor(initialCapacity);
        this.mask = tableSize - 1;
        this.threshold = (int) (loadFactor * tableSize);
        this.table = new Object[tableSize];
    }

}
