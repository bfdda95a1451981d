package launcher

import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import java.util.concurrent.atomic.AtomicInteger

private val nextKey = AtomicInteger()

/**
 * Starts [contract] with [input] from [activity] at any point of its life (not only before it
 * is started, as registerForActivityResult asks) and hands the result to [onResult] once; the
 * registration is dropped when the result came.
 */
fun <I, O> launchForResult(
    activity: ComponentActivity,
    contract: ActivityResultContract<I, O>,
    input: I,
    onResult: (O) -> Unit
) {
    var launcher: ActivityResultLauncher<I>? = null
    launcher = activity.activityResultRegistry.register("launch_for_result_" + nextKey.getAndIncrement(), contract) { result ->
        launcher?.unregister()
        onResult(result)
    }
    launcher.launch(input)
}
