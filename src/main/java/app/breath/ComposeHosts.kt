package app.breath

import android.view.View
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment

/**
 * The Compose content of a fragment: a ComposeView that lives as long as the fragment's view
 * (the composition is disposed with the view's lifecycle owner, so a dialog that is shown again
 * starts afresh).
 */
fun Fragment.createComposeView(content: @Composable () -> Unit): View =
    ComposeView(requireContext()).apply {
        setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        setContent(content)
    }

@JvmName("createComposeViewFor")
fun createComposeView(fragment: Fragment, content: @Composable () -> Unit): View =
    fragment.createComposeView(content)

fun composeView(fragment: Fragment, content: @Composable () -> Unit): View = fragment.createComposeView(content)

fun Fragment.composeContent(content: @Composable () -> Unit): View = createComposeView(content)

fun Fragment.composeScreen(content: @Composable () -> Unit): View = createComposeView(content)

fun Fragment.setComposeContent(content: @Composable () -> Unit): View = createComposeView(content)

fun Fragment.wrap(content: @Composable () -> Unit): View = createComposeView(content)

/** The same for callers that name a holder object. */
object LocaleHelper {
    fun createComposeView(fragment: Fragment, content: @Composable () -> Unit): View = fragment.createComposeView(content)

    fun composeView(fragment: Fragment, content: @Composable () -> Unit): View = fragment.createComposeView(content)

    fun composeContent(fragment: Fragment, content: @Composable () -> Unit): View = fragment.createComposeView(content)

    fun createContentView(fragment: Fragment, content: @Composable () -> Unit): View = fragment.createComposeView(content)

    fun setComposeContent(fragment: Fragment, content: @Composable () -> Unit): View = fragment.createComposeView(content)

    /** An activity's content. */
    fun setComposeContent(activity: ComponentActivity, content: @Composable () -> Unit) = activity.setContent(content = content)

    fun setContent(activity: ComponentActivity, content: @Composable () -> Unit) = activity.setContent(content = content)

    fun setScreenContent(activity: ComponentActivity, content: @Composable () -> Unit) = activity.setContent(content = content)
}

object ComposeHost {
    fun host(fragment: Fragment, content: @Composable () -> Unit): View = fragment.createComposeView(content)

    fun createView(fragment: Fragment, content: @Composable () -> Unit): View = fragment.createComposeView(content)

    fun composeView(fragment: Fragment, content: @Composable () -> Unit): View = fragment.createComposeView(content)
}

object ComposeViewHelper {
    fun create(fragment: Fragment, content: @Composable () -> Unit): View = fragment.createComposeView(content)
}

object ComposeViews {
    fun create(fragment: Fragment, content: @Composable () -> Unit): View = fragment.createComposeView(content)
}
