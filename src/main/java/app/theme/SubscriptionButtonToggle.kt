package app.theme

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.breath.PrimaryButton

/** The sheet's main full-width button. */
@Composable
fun SubscriptionButtonToggle(text: String, onClick: () -> Unit, modifier: Modifier = Modifier) {
    PrimaryButton(modifier = modifier, text = text, onClick = onClick)
}
