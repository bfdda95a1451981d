/*
 * Singleton no-argument callback that does nothing, for slots needing a () -> Unit.
 */
package achievement

internal object NoOpAction : () -> Unit {
    override fun invoke() = Unit
}
