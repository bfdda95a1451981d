/*
 * Exposes one shared lazy-list item lambda that passes its item scope on to
 * GuideLambda.renderContent.
 */
package app.guide

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

object LanguageGuideSingletons {
    val guideComposable: @Composable LazyItemScope.() -> Unit = {
        GuideLambda.renderContent(this)
    }
}
