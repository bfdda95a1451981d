package widgets

import androidx.annotation.StringRes
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withLink

/**
 * The string [id] with its format arguments as links: each argument stands where its %n$s is,
 * drawn in [linkStyle]; a tap on one hands its index and text to [onLinkClick].
 */
@Composable
fun linkedStringResource(
    @StringRes id: Int,
    formatArgs: Array<Any>,
    linkStyle: SpanStyle,
    onLinkClick: (Int, String) -> Unit,
): AnnotatedString {
    val template = LocalContext.current.resources.getString(id)
    return buildAnnotatedString {
        var rest = template
        while (true) {
            val (index, at) = formatArgs.indices
                .map { it to rest.indexOf("%${it + 1}\$s") }
                .filter { it.second >= 0 }
                .minByOrNull { it.second } ?: break
            val marker = "%${index + 1}\$s"
            append(rest.substring(0, at))
            val text = formatArgs[index].toString()
            withLink(LinkAnnotation.Clickable(index.toString(), TextLinkStyles(linkStyle)) { onLinkClick(index, text) }) {
                append(text)
            }
            rest = rest.substring(at + marker.length)
        }
        append(rest)
    }
}
