/*
 * A suspending block that emits false into AppSettings4's flag flow and ignores its scope
 * argument.
 */
package app.ads2

import app.settings2.AppSettings4
import kotlinx.coroutines.CoroutineScope

internal class EmitFalseCoroutine : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        AppSettings4.flagFlow().emit(false)
    }
}
