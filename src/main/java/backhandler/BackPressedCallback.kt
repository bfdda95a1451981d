/*
 * Back-press callback that reads onBack from Compose state on each press, so the newest lambda
 * runs.
 */
package backhandler

import androidx.activity.OnBackPressedCallback
import androidx.compose.runtime.State

class BackPressedCallback internal constructor(
    enabled: Boolean,
    private val currentOnBack: State<() -> Unit>,
) : OnBackPressedCallback(enabled) {

    override fun handleOnBackPressed() {
        currentOnBack.value.invoke()
    }
}
