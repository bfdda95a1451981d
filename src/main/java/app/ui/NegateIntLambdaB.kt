/*
 * Returns its argument negated; Int.MIN_VALUE wraps and comes back unchanged.
 */
package app.ui

internal object NegateIntLambdaB : (Int) -> Int {
    override fun invoke(i: Int) = negate(i)

    private fun negate(i: Int) = i.unaryMinus()
}
