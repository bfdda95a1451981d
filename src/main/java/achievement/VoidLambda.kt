/*
 * Singleton one-argument function that ignores its input and always returns null.
 */
package achievement

object VoidLambda : (Any?) -> Nothing? {
    override fun invoke(it: Any?) = null
}
