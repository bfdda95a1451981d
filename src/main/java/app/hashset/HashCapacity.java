package app.hashset;

public abstract class HashCapacity {
    /**
     * Returns a power of two table size for the given desired capacity.
     * @param cap the desired capacity
     * @return the table size
     */
    public static int tableSizeFor(final int cap) {
        // Rounds up to a power of two: 17 gives 32, 16 stays 16.
        return 1 << (32 - Integer.numberOfLeadingZeros(cap - 1));
    }
}
