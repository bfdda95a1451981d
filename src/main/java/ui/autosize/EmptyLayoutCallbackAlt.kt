/*
 * No-op layout callback, the default for AutoSizeText's onTextLayout.
 */
package ui.autosize

import androidx.compose.ui.text.TextLayoutResult

internal val EmptyLayoutCallbackAlt: (TextLayoutResult) -> Unit = {}
