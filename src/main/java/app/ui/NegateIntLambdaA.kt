/*
 * Returns the negation of its argument, so 300 gives -300.
 */
package app.ui

internal object NegateIntLambdaA : (Int) -> Int {
    override fun invoke(i: Int) = negate(i)

    private fun negate(i: Int) = i.unaryMinus()
}
