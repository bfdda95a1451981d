/*
 * Stores int triples flat in one growable IntArray and sorts them in place by first, then second
 * value. Values come back one at a time from the end through pop, or by index through get.
 */
package layout

import util.Diagnostics

internal class IntTripleSorter(capacity: Int) {
    private var data = IntArray(capacity)
    private var size = 0

    fun isNotEmpty(): Boolean {
        return size != 0
    }

    fun pop(): Int {
        // Takes the last int and shrinks the size by one, so a triple comes back third value
        // first.
        return data[--size]
    }

    fun get(i: Int): Int {
        return data[i]
    }

    fun getSize(): Int {
        return size
    }

    /**
     * The first two values are offset by the third, so pushTriple(2, 5, 10) stores 12, 15, 10. The
     * array doubles when fewer than four free slots remain.
     */
    fun pushTriple(int0: Int, int1: Int, int2: Int) {
        if (size + 3 >= data.size) {
            data = grow(data)
        }
        val triple = data
        triple[size] = int0 + int2
        triple[size + 1] = int1 + int2
        triple[size + 2] = int2

        size += 3
    }

    fun pushQuad(int0: Int, int1: Int, int2: Int, int3: Int) {
        if (size + 4 >= data.size) {
            data = grow(data)
        }
        val triple = data
        triple[size] = int0
        triple[size + 1] = int1
        triple[size + 2] = int2
        triple[size + 3] = int3

        size += 4
    }

    fun sort() {
        // pushQuad adds four ints, so size can stop being a multiple of 3. The warning is logged
        // and sorting still goes on.
        if (size % 3 != 0) {
            Diagnostics.warn("Array size not a multiple of 3")
        }
        if (size > 3) {
            // end is the index of the last triple's first int, and every index moves in steps of
            // 3.
            quickSort(0, size - 3, 3)
        }
    }

    private fun isLess(idx1: Int, idx2: Int): Boolean {
        val triple = data
        // Equal first values fall back to the second, and equal pairs count as less, so both (3,
        // 7) against (3, 9) and (3, 7) against (3, 7) give true.
        return triple[idx1] < triple[idx2] || triple[idx1] == triple[idx2] && triple[idx1 + 1] <= triple[idx2 + 1]
    }

    /**
     * Lomuto partition with the triple at end as pivot. Triples not greater than the pivot are
     * swapped to the front, and the pivot lands right after them at the returned index.
     */
    private fun partition(start: Int, end: Int, step: Int): Int {
        var idx = start - step
        var i = start
        while (i < end) {
            if (isLess(i, end)) {
                idx += step
                swap(idx, i)
            }
            i += step
        }
        swap(idx + step, end)
        return idx + step
    }

    private fun quickSort(start: Int, end: Int, step: Int) {
        if (start < end) {
            val pivot = partition(start, end, step)

            quickSort(start, pivot - step, step)
            quickSort(pivot + step, end, step)
        }
    }

    private fun grow(array: IntArray): IntArray {
        val newArray = array.copyOf(array.size * 2)
        data = newArray
        return newArray
    }

    private fun swap(idx1: Int, idx2: Int) {
        val triple = data
        swapInts(triple, idx1, idx2)
        swapInts(triple, idx1 + 1, idx2 + 1)
        swapInts(triple, idx1 + 2, idx2 + 2)
    }
}
