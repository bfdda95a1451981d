package app.common

import androidx.compose.runtime.Composable
import app.settings.iconPlaceholder

/** The header art behind a smart goal screen, faded to [alpha]. */
@Composable
fun ScreenBackground(alpha: Float) {
    iconPlaceholder(size = alpha)
}
