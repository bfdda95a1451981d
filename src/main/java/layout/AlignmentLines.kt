/*
 * Gathers alignment line positions for an owner from its placed children, and keeps flags
 * recording which kind of change makes them stale. recalculate walks each child's wrapper chain up
 * to the owner's end through include, which converts a position at every wrapper and merges
 * repeated lines. markDirty turns the flags into measurement invalidations or layout requests and
 * repeats on every ancestor. updateOwner works out alignmentParent from the parent chain, and
 * reset clears the flags and alignmentParent.
 */
package layout

import measure.AlignmentLine
import measure.HorizontalAlignmentLine
import measure.merge

/**
 * Alignment line positions of an [AlignmentLinesOwner], gathered from its placed children.
 */
sealed class AlignmentLines(val owner: AlignmentLinesOwner) {

    var valid = true
        private set

    var horizontalDirty = false

    var verticalDirty = false

    var childrenDirty = false

    var parentDirty = false

    var selfDirty = false

    private val alignmentLines = HashMap<AlignmentLine, Int>()

    private var alignmentParent: AlignmentLinesOwner? = null

    /**
     * Calculates the position of the [position] in [wrapper].
     */
    protected abstract fun calculatePosition(wrapper: NodeWrapper, position: Long): Long

    /**
     * Returns all the alignment lines defined on [wrapper].
     */
    protected abstract fun getAlignmentLinesFor(wrapper: NodeWrapper): Map<AlignmentLine, Int>

    /**
     * Returns the alignment line of wrapper, calculating the line if necessary.
     */
    protected abstract operator fun get(wrapper: NodeWrapper, alignmentLine: AlignmentLine): Int

    /**
     * wrapper must sit in the owner's wrapper chain below its end, or a null wrappedBy throws. A
     * wrapper along the way that defines the line itself replaces the converted position with its
     * own value before conversion goes on.
     */
    private fun include(
        alignmentLine: AlignmentLine,
        position: Int,
        wrapper: NodeWrapper
    ) {
        // Walk up the wrapper chain to the owner's end, converting the position on the way
        var targetPosition = position.toFloat().packFloats()
        var wr = wrapper

        while (true) {
            targetPosition = calculatePosition(wr, targetPosition)
            wr = wr.wrappedBy!!
            if (wr == owner.getOwnerEnd()) {
                break
            }
            if (alignmentLine in getAlignmentLinesFor(wr)) {
                val size = get(wr, alignmentLine)
                targetPosition = size.toFloat().packFloats()
            }
        }
        // Horizontal lines read the second packed float and other lines the first, then round to
        // the nearest int.
        val value = Math.round(
            if (alignmentLine is HorizontalAlignmentLine) {
                targetPosition.unpackFloat2()
            } else {
                targetPosition.unpackFloat1()
            }
        )
        // A line already reported by another child or wrapper is combined with its earlier value
        // through merge rather than overwritten.
        alignmentLines[alignmentLine] = if (alignmentLines.contains(alignmentLine)) {
            val current = alignmentLines.getValue(alignmentLine)
            with(alignmentLine) { merge(current, value) }
        } else {
            value
        }
    }

    /**
     * childrenDirty is not counted here.
     */
    val isDirty: Boolean get() = horizontalDirty || verticalDirty || parentDirty || selfDirty

    fun isAttachedToParent(): Boolean {
        updateOwner()
        return alignmentParent != null
    }

    /**
     * This is the live map itself, so readers see later recalculations.
     */
    val lineLine: Map<AlignmentLine, Int>
        get() = alignmentLines

    /**
     * For the parent, horizontalDirty takes precedence over verticalDirty and childrenDirty. The
     * call then recurses through each parent and stops at the node that has none.
     */
    fun markDirty() {
        valid = true
        val parent = owner.getParent() ?: return
        if (horizontalDirty) {
            parent.invalidateMeasurements()
        } else if (verticalDirty || childrenDirty) {
            parent.requestLayout()
        }
        if (parentDirty) {
            owner.invalidateMeasurements()
        }
        if (selfDirty) {
            owner.requestLayout()
        }
        parent.alignmentLines.markDirty()
    }

    /**
     * Recalculates the alignment lines from the alignment lines of the placed children.
     */
    fun recalculate() {
        alignmentLines.clear()
        val block: (AlignmentLinesOwner) -> Unit = {
            if (it.isPlaced) {
                if (it.alignmentLines.valid) {
                    it.requestMeasure()
                }
                // A child's lines start at that child's owner end. Each wrapper between there and
                // this owner's end then adds the lines it defines itself.
                it.alignmentLines.alignmentLines.forEach { entry ->
                    with(this) { include(entry.key, entry.value, it.getOwnerEnd()) }
                }
                var wrapper = it.getOwnerEnd().wrappedBy!!
                while (wrapper != owner.getOwnerEnd()) {
                    for (line in getAlignmentLinesFor(wrapper).keys) {
                        with(this) { include(line, get(wrapper, line), wrapper) }
                    }
                    wrapper = wrapper.wrappedBy!!
                }
            }
        }
        owner.forEachChildSafe(block)

        // The owner end's own lines go in last and overwrite any merged child value for the same
        // line.
        alignmentLines.putAll(getAlignmentLinesFor(owner.getOwnerEnd()))
        valid = false
    }

    /**
     * Recalculates [alignmentParent] along the actual parents of [owner].
     */
    fun updateOwner() {
        // A dirty owner is its own alignmentParent. Otherwise it takes the parent's
        // alignmentParent when that one is dirty. If not, it keeps its previous value when that is
        // missing or still dirty, and else refreshes that previous value's parent and takes its
        // alignmentParent.
        if (isDirty) {
            alignmentParent = owner
        } else {
            val parent = owner.getParent() ?: return

            var parentLines = parent.alignmentLines.alignmentParent
            if (parentLines == null || !parentLines.alignmentLines.isDirty) {
                val previousParent = alignmentParent
                if (previousParent == null || previousParent.alignmentLines.isDirty) {
                    return
                }
                previousParent.getParent()?.alignmentLines?.updateOwner()
                parentLines = previousParent.getParent()?.alignmentLines?.alignmentParent
            }
            alignmentParent = parentLines
        }
    }

    /**
     * Resets the alignment lines values and flags.
     */
    fun reset() {
        valid = true
        verticalDirty = false
        horizontalDirty = false
        parentDirty = false
        childrenDirty = false
        selfDirty = false
        alignmentParent = null
    }
}
