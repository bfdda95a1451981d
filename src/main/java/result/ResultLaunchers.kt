package result

import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import java.util.concurrent.atomic.AtomicInteger

/**
 * Starts an activity-result request at any time (not only while the activity is created): the
 * launcher is registered for this one request and unregistered when its result arrives.
 */
object ResultLaunchers {
    private val next = AtomicInteger()

    fun <I, O> launch(activity: ComponentActivity, contract: ActivityResultContract<I, O>, input: I, callback: (O) -> Unit) {
        var launcher: ActivityResultLauncher<I>? = null
        launcher = activity.activityResultRegistry.register("result_launcher_${next.incrementAndGet()}", contract) { result ->
            launcher?.unregister()
            callback(result)
        }
        launcher.launch(input)
    }
}
