/*
 * A debug screen that stacks three sections in one scrollable column: a numeric page field, a
 * radio list of titles and a radio list of two options. Each section keeps its own remembered
 * Compose state, seeded once from RemoteConfig, and writes changes back to it. The page field
 * saves on every accepted edit. The two radio lists save through a LaunchedEffect keyed on the
 * current selection, so a save runs on first composition and again whenever the selection changes.
 * Small accessor functions wrap every read and write of those states, and a row click and its
 * radio button reach the same setter.
 */
package app.debug

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import config.RemoteConfig
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.navigation.NavHostController
import app.breath.WidthSpacer
import app.attrs.StringDecoder
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType

private fun doNothing() {
}

private fun doNothingOption() {
}

private fun getPageText(
    state: MutableState<String>,
): String {
    return state.value
}

private fun setPageText(
    state: MutableState<String>,
    text: String,
) {
    state.value = text
}

private fun getPageSuggestions(
    archive: MutableState<Regex>,
): Regex {
    return archive.value
}

// Input is taken only when the validator accepts it; an empty field stores no page number.
private fun onPageInputChanged(
    archive: MutableState<Regex>,
    state: MutableState<String>,
    text: String,
) {
    // Rejected text is never written to state, so the TextField keeps showing the previous value
    // and the keystroke seems to do nothing.
    if (getPageSuggestions(archive).matches(text)) {
        setPageText(state, text)
        try {
            // If toInt throws, for example on digits past Int range, the exception is dropped: the
            // field shows the new text but the stored page keeps its old value.
            RemoteConfig.savePage(if (text.isEmpty()) null else text.toInt())
        } catch (_: Exception) {
        }
    }
}

/**
 * Reads the selected title so the list section can use it as its LaunchedEffect key.
 */
fun getCurrentTitle(
    state: MutableState<String>,
): String {
    return getSelectedTitle(state)
}

fun getCurrentChoice(
    state: MutableState<String?>,
): String? {
    return getSelectedOption(state)
}

@Composable
private fun renderPageField() {
    // Seeded once from the stored page, and a null page shows an empty field; because of remember,
    // later changes in RemoteConfig are not picked up while this stays in composition.
    val pageText: MutableState<String> = remember { mutableStateOf(RemoteConfig.getPage()?.toString() ?: "") }
    // The validator Regex is built once and held in state, so it is not recompiled on each
    // keystroke.
    val archiveSuggestions: MutableState<Regex> = remember {
        mutableStateOf(Regex(StringDecoder.decode("", "")))
    }
    TextField(
        value = getPageText(pageText),
        onValueChange = { text: String ->
            onPageInputChanged(
                archiveSuggestions, pageText,
                text
            )
        },
        modifier = Modifier.fillMaxWidth(),
        label = { Text(StringDecoder.decode("", "")) },
        keyboardOptions = KeyboardOptions(
            keyboardType = KeyboardType.Number,
            imeAction = ImeAction.Default
        ),
    )
}

/** Scrollable column holding the page field and both radio selection lists. */
@Composable
fun PageNavHost(
        navController: NavHostController,
) {
    LocalContext.current

    Column(modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState())) {
        renderPageField()

        renderListScreen()

        renderSelectionScreen()
    }
}

@Composable
private fun renderListScreen() {
    val items = remember {
        mutableStateOf(
            listOf(
                StringDecoder.decode("", ""), StringDecoder.decode("", ""),
                StringDecoder.decode("", ""), StringDecoder.decode("", ""),
                StringDecoder.decode("", ""), StringDecoder.decode("", ""), StringDecoder.decode("", ""),
                StringDecoder.decode("", ""), StringDecoder.decode("", ""),
                StringDecoder.decode("", ""), StringDecoder.decode("", "")
            )
        )
    }
    // Seeded from the stored title; the effect below still runs on first composition and saves
    // that same value back.
    val selectedTitle = remember { mutableStateOf(RemoteConfig.getTitle()) }
    // Because the key is the title string, the effect restarts and saves only when the value
    // changes; reselecting the current title leaves the key equal, so no save runs.
    LaunchedEffect(getCurrentTitle(selectedTitle)) { RemoteConfig.saveTitle(getCurrentTitle(selectedTitle)) }
    SectionHeader(Modifier, StringDecoder.decode("", ""), { doNothing() })
    // Rows follow list order, and a radio is checked by string equality with the selection, so two
    // equal entries would both show as checked.
    for (title in getListItems(items)) {
        Row(
            modifier = Modifier.fillMaxWidth().clickable { selectTitle(
                title, selectedTitle
            ) },
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The radio button and the row click both set the same title, so tapping either part
            // of a row selects it.
            RadioButton((getSelectedTitle(selectedTitle) == title), { selectTitleToggle(title, selectedTitle) })
            WidthSpacer(8.dp)
            Text(title)
        }
    }
}

@Composable
private fun renderSelectionScreen() {
    val options = remember { mutableStateOf(listOf(StringDecoder.decode("", ""), StringDecoder.decode("", ""))) }
    // Initial selection derived from the stored option; any other stored value selects nothing.
    val selectedOption = remember { mutableStateOf(if (RemoteConfig.getOption() == StringDecoder.decode("", "")) { StringDecoder.decode("", "") } else if (RemoteConfig.getOption() != StringDecoder.decode("", "")) { null } else { StringDecoder.decode("", "") } ) }
    // Keyed on the nullable choice, so this also runs once at start even when nothing is selected;
    // a change from null to an option restarts it.
    LaunchedEffect(getCurrentChoice(selectedOption)) { if (getCurrentChoice(selectedOption) == StringDecoder.decode("", "")) { RemoteConfig.saveOption(StringDecoder.decode("", "")) } else { RemoteConfig.saveOption(StringDecoder.decode("", "")) } }
    SectionHeader(Modifier, StringDecoder.decode("", ""), { doNothingOption() })
    for (option in getOptions(options)) {
        Row(
            modifier = Modifier.fillMaxWidth().clickable { setSelectedItem(
                option, selectedOption
            ) }.padding(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // As in the title list, the radio button and the row click store the same option.
            RadioButton((getSelectedOption(selectedOption) == option), { setSelectedChoice(option, selectedOption) })
            WidthSpacer(8.dp)
            Text(option)
        }
    }
}

// --- State accessors used by the list and option sections ---

private fun getListItems(state: MutableState<List<String>>) = state.value

/**
 * Writes replace the MutableState value, and Compose recomposes every reader of it.
 */
private fun getSelectedTitle(state: MutableState<String>) = state.value
private fun setSelectedTitle(state: MutableState<String>, v: String) { state.value = v }
private fun selectTitle(title: String, state: MutableState<String>) { setSelectedTitle(state, title) }
private fun selectTitleToggle(title: String, state: MutableState<String>) { setSelectedTitle(state, title) }

private fun getOptions(state: MutableState<List<String>>) = state.value

private fun getSelectedOption(state: MutableState<String?>) = state.value
/**
 * Accepts only non-null values, so once an option is chosen the UI cannot return the selection to
 * null.
 */
private fun setSelectedOption(state: MutableState<String?>, v: String) { state.value = v }
private fun setSelectedItem(option: String, state: MutableState<String?>) { setSelectedOption(state, option) }
private fun setSelectedChoice(option: String, state: MutableState<String?>) { setSelectedOption(state, option) }
