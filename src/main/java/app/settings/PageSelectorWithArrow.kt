package app.settings

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.breath.CloseButton

/** The close button that the onboarding dialog places at its top end: the settings dialogs' round X. */
@Composable
fun PageSelectorWithArrow(modifier: Modifier = Modifier, onClick: () -> Unit = {}) = CloseButton(modifier, onClick)
