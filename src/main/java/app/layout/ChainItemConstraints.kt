package app.layout

import g4.ConstrainableRef
import g4.ConstraintScope

/**
 * index must be a valid position in items, and items must be in chain order; a single item links
 * to both parent edges.
 */
class ChainItemConstraints(
    private val index: Int,
    private val items: List<ConstrainableRef>
) : Function1<ConstraintScope, Unit> {

    override fun invoke(scope: ConstraintScope) {
        with(scope) {
            // Link the start to the parent for the first item, otherwise to the previous item
            if (index == 0) {
                start linkTo parent.start
            } else {
                start linkTo items[index - 1].end
            }

            // Link the end if it's the last item
            if (index == items.size - 1) {
                end linkTo parent.end
            }

            // Common constraints for all items
            weight = 1f
            top linkTo parent.top
        }
    }
}
