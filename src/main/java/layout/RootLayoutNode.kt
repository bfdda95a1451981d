/*
 * Measures, places, draws and hit-tests a LayoutNode by working on its children directly.
 * Measurement runs the node's measurePolicy over childMeasurables, drawing and hit testing walk
 * zOrderedChildren, and intrinsic sizes come from the node. The inner LookaheadNode repeats
 * measurement and intrinsics for the lookahead pass. It is created at construction when the node
 * has a lookaheadRoot, and otherwise on ensureLookaheadDelegate. Each placement reports back to
 * the node's measurePassDelegate while the node is attached.
 */
package layout

import drawlayer.PaintLayer
import graphics.ColorBuilder
import graphics.DrawScope
import graphics.PaintFactory
import graphics.PaintStyle
import measure.AlignmentLine
import measure.Placeable
import pointer.HitTestType

class RootLayoutNode(
    layoutNode: LayoutNode
) : NodeWrapper(layoutNode) {

    /**
     * A LayoutState owned by this wrapper alone, tied to it in init.
     */
    private val _rootLayoutState: LayoutState = LayoutState()
    override val layoutState: LayoutState get() = _rootLayoutState

    init {
        _rootLayoutState.attachRoot(this)
    }

    // Created up front only when the node already has a lookahead root.
    override var lookaheadDelegate: LookaheadDelegate? =
        if (layoutNode.lookaheadRoot != null) {
            LookaheadNode()
        } else {
            null
        }
        protected set

    private fun requestRemeasure() {
        if (!isAttached()) return
        layoutNode().measurePassDelegate.onPlaced()
    }

    override fun hitTest(
        hitTestSource: HitTestSource,
        pointerPosition: Long,
        hitTestResult: HitTestResult,
        pointerType: HitTestType,
        isInLayer: Boolean
    ) {
        var inLayer = isInLayer
        var hitTestChildren = false
        // Children are tested only when the source hits this node and the pointer is inside the
        // bounds or, for touch, within the minimum touch target around them.
        if (hitTestSource.isHit(layoutNode())) {
            if (isPointerInBounds(pointerPosition)) {
                hitTestChildren = true
            } else if (pointerType == HitTestType.Touch &&
                distanceInMinimumTouchTarget(pointerPosition, nearestDistance()).isFinite()
            ) {
                // A touch just outside the bounds still reaches the children within the
                // minimum touch target, but no longer counts as inside the layer.
                inLayer = false
                hitTestChildren = true
            }
        }
        if (hitTestChildren) {
            // The result size before the children run is passed to truncate once they are done.
            val size = hitTestResult.size()
            run children@{
                // Reversed z order tests the top-most child first.
                layoutNode().zOrderedChildren.fastForEachReversed {
                    if (it.isAttached()) {
                        hitTestSource.childHitTest(
                            it,
                            pointerPosition,
                            hitTestResult,
                            pointerType,
                            inLayer
                        )
                        // Only a child that shares pointer input lets the siblings below it be tested.
                        if (hitTestResult.hasHit()) {
                            if (it.outerWrapper.shouldSharePointerInputWithSiblings()) {
                                hitTestResult.acceptHits()
                            } else {
                                return@children
                            }
                        }
                    }
                }
            }
            hitTestResult.truncate(size)
        }
    }

    override fun placeWithLayer(
        position: IntOffset,
        zIndex: Float,
        layerBlock: (CancelHandler.() -> Unit)?
    ) {
        super.placeWithLayer(position, zIndex, layerBlock)
        requestRemeasure()
    }

    override fun placeAt(position: IntOffset, zIndex: Float, layer: PaintLayer?) {
        super.placeAt(position, zIndex, layer)
        requestRemeasure()
    }

    /**
     * Children draw in z order, and the bounds outline then goes over them when the owner's
     * showLayoutBounds is set.
     */
    override fun draw(canvas: DrawScope, layer: PaintLayer?) {
        val layoutOwner = LayoutDebug.ownerOf(layoutNode())
        layoutNode().zOrderedChildren.fastForEach {
            if (it.isAttached()) {
                it.draw(canvas, layer)
            }
        }
        if (layoutOwner.showLayoutBounds) {
            drawBounds(canvas, LAYOUT_BOUNDS_PAINT)
        }
    }

    override fun minIntrinsicWidth(height: Int) = layoutNode().minIntrinsicWidthOf(height)

    override fun ensureLookaheadDelegate() {
        if (lookaheadDelegate == null) {
            lookaheadDelegate = LookaheadNode()
        }
    }

    /**
     * When a lookahead delegate exists it always answers, because its get never returns null. The
     * measure result is read only when there is no delegate, and a missing line yields
     * Int.MIN_VALUE.
     */
    override operator fun get(alignmentLine: AlignmentLine) = lookaheadDelegate?.get(alignmentLine)
        ?: measureResult().alignmentLines[alignmentLine] ?: Int.MIN_VALUE

    override fun maxIntrinsicWidth(height: Int) = layoutNode().maxIntrinsicWidthOf(height)

    override fun minIntrinsicHeight(width: Int) = layoutNode().minIntrinsicHeightOf(width)

    override fun measure(constraints: Constraints): Placeable {
        // When there is a lookahead pass, the lookahead constraints replace the incoming ones.
        val specifiedConstraints = if (hasLookahead()) {
            lookaheadDelegate!!.lookaheadConstraints
        } else {
            constraints
        }
        markPlacedRoot(specifiedConstraints)
        // Every child is reset to NotUsed before the policy measures. The result is placed through
        // placeSelf before finishMeasure, and this wrapper is returned as the Placeable.
        layoutNode().children.fastForEach {
            it.measurePassDelegate.measuredByParent = LayoutNode.MeasureUsage.NotUsed
        }
        placeSelf(
            layoutNode().measurePolicy.measure(this, layoutNode().childMeasurables, specifiedConstraints)
        )
        finishMeasure()
        return this
    }

    override fun maxIntrinsicHeight(width: Int) = layoutNode().maxIntrinsicHeightOf(width)

    private inner class LookaheadNode : LookaheadDelegate(this@RootLayoutNode) {
        override fun onPlace() {
            // Placing the lookahead copy forwards to the node's lookaheadDelegate, which must
            // exist at this point.
            val layoutDelegate = layoutNode().lookaheadDelegate
            layoutDelegate!!.onPlace()
        }

        override operator fun get(alignmentLine: AlignmentLine): Int {
            // Misses are cached too, as Int.MIN_VALUE.
            val alignmentLinePosition = measureResult().alignmentLines[alignmentLine] ?: Int.MIN_VALUE
            alignmentLineCache[alignmentLine] = alignmentLinePosition
            return alignmentLinePosition
        }

        override fun minIntrinsicWidth(height: Int) =
            layoutNode().minLookaheadIntrinsicWidthOf(height)

        override fun maxIntrinsicWidth(height: Int) =
            layoutNode().maxLookaheadIntrinsicWidthOf(height)

        override fun minIntrinsicHeight(width: Int) =
            layoutNode().minLookaheadIntrinsicHeightOf(width)

        override fun maxIntrinsicHeight(width: Int) =
            layoutNode().maxLookaheadIntrinsicHeightOf(width)

        // Unlike the outer measure, this uses the incoming constraints as given, and each child
        // must already have a lookaheadDelegate.
        override fun measure(constraints: Constraints): Placeable {
            lookaheadMeasure(constraints)
            layoutNode().children.fastForEach {
                it.lookaheadDelegate!!.measuredByParent = LayoutNode.MeasureUsage.NotUsed
            }
            val measured = layoutNode().measurePolicy.measure(
                this,
                layoutNode().childLookaheadMeasurables,
                constraints
            )
            placeLookahead(measured)
            return this
        }
    }

    companion object {
        /**
         * One Paint shared by every instance: a stroke of width 1 in ColorBuilder.boundsColor.
         */
        private val LAYOUT_BOUNDS_PAINT = PaintFactory.create().apply {
            setColor(ColorBuilder.boundsColor)
            setStrokeWidth(1f)
            setStyle(PaintStyle.stroke)
        }
    }
}
