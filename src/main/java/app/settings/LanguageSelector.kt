/*
 * Shows a language picker dialog listing the tabs from ActivityTabStore, with the device locale's
 * language moved to the top. A remembered state holds the highlighted code. Tapping a row only
 * changes that state, and onSelect receives it only when the dialog is confirmed.
 */
package app.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.attrs.R
import app.attrs.StringDecoder
import app.events2.currentLocale
import app.language.ActivityTabStore
import settings.AppConfig
import app.theme.AppColors
import app.theme.AppTypography

@Composable
fun LanguageSelector(onOpen: () -> Unit = {}, onSelect: (String) -> Unit = {}, onClose: () -> Unit = {}) {
    val context = LocalContext.current
    // Remembered without keys, so a later locale change does not reset the highlighted code while
    // this composable stays in composition.
    val selected = remember { mutableStateOf(AppConfig.languageFor(currentLocale(context))) }
    val items = ActivityTabStore.tabs().toMutableList()
    // Fall back when the stored language is not one of the offered ones
    if (selected.value !in ActivityTabStore.tabs().map { it.code }) {
        // Runs on every recomposition, so a code not among the offered tabs is replaced before any
        // row is compared with it.
        selected.value = StringDecoder.decode("", "")
    }

    // Place the current language at index 0
    for (i in items.indices) {
        val current = AppConfig.languageFor(currentLocale(context))
        if (current == items[i].code) {
            val currentTab = items[i]
            items.removeAt(i)
            items.add(0, currentTab)
            break
        }
    }

    // Confirming reports the highlighted code, while dismissing calls onClose without reporting a
    // selection.
    PageSelectorDialog(
        title = stringResource(R.string.language_title),
        onOpen = onOpen,

        onConfirm = {
            onSelect(selected.value)
        },

        onDismiss = onClose,

    ) {
        // Rows are looked up by index into the reordered list, which is capped at 60 percent of
        // the available height.
        LazyColumn(modifier = Modifier.padding(top = 30.dp).fillMaxHeight(0.6f)) {
            items(items.size) { index ->
                val lan = selected.value == items[index].code
                LanguageOption(selected = lan, onClick = {
                    selected.value = items[index].code
                }, items[index].name)
            }
        }
    }
}

@Composable
fun LanguageOption(selected: Boolean = false, onClick: () -> Unit, languageName: String) {
    val background = if (selected) AppColors.primary.copy(alpha = 0.05f) else Color.Transparent
    val textStyle = if (selected) {
        AppTypography.emphasized.copy(color = AppColors.primary, fontSize = 18.sp)
    } else {
        AppTypography.body.copy(color = AppColors.primary, fontSize = 18.sp)
    }
    // Bottom padding comes before clip and clickable, so the 12 dp gap stays outside the rounded,
    // tinted 48 dp row and ignores taps.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = 12.dp)
            .clip(RoundedCornerShape(16.dp))
            .background(background)
            .height(48.dp)
            .clickable { onClick() }
    ) {
        Text(
            text = languageName,
            modifier = Modifier.align(Alignment.Center),
            maxLines = 1,
            style = textStyle,
        )
    }
}
