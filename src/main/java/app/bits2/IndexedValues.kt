/*
 * Stores ten int slots plus a bitmask that records which slots were set, so a stored 0 is
 * distinguishable from an unset slot. set ignores out-of-range indices and returns this for
 * chaining. The getters fall back to a fixed value or a caller default when a slot is unset.
 * mergeFrom copies every set slot of another instance over this one.
 */
package app.bits2

class IndexedValues {
    private var presentMask = 0
    private val values = IntArray(10)

    operator fun set(index: Int, value: Int): IndexedValues {
        if (index in values.indices) {
            // Bit i marks slot i, so setting slots 1 and 4 gives mask 0b10010 and size() 2.
            presentMask = presentMask or (1 shl index)
            values[index] = value
        }
        return this
    }

    fun size(): Int {
        return Integer.bitCount(presentMask)
    }

    fun has(index: Int): Boolean {
        return presentMask and (1 shl index) != 0
    }

    fun valueAt(index: Int): Int {
        return values[index]
    }

    fun getFourthOrMaxValue(): Int {
        return if (has(4)) valueAt(4) else Int.MAX_VALUE
    }

    fun getSeventhOrMax(): Int {
        return if (has(7)) valueAt(7) else 65535
    }

    fun getFifthOrDefault(defaultValue: Int): Int {
        return if (has(5)) valueAt(5) else defaultValue
    }

    fun getOneOrNegative(): Int {
        return if (has(1)) valueAt(1) else -1
    }

    fun mergeFrom(other: IndexedValues) {
        for (index in 0..9) {
            if (other.has(index)) {
                set(index, other.valueAt(index))
            }
        }
    }

    companion object
}
