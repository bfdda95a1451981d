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
import d1.b0_2
import j1.o1_2
import j1.o2_2
import j1.s2_2
import j7.s0_2
import jo.n_2
import app.breath.n0_2
import app.attrs.StringDecoder
import u3.r_2
import u3.y_2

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
    archive: MutableState<n_2>,
): n_2 {
    return archive.value
}

// Input is taken only when the validator accepts it; an empty field stores no page number.
private fun onPageInputChanged(
    archive: MutableState<n_2>,
    state: MutableState<String>,
    text: String,
) {
    if (getPageSuggestions(archive).j(text)) {
        setPageText(state, text)
        try {
            RemoteConfig.savePage(if (text.isEmpty()) null else text.toInt())
        } catch (_: Exception) {
        }
    }
}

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
    val pageText: MutableState<String> = remember { mutableStateOf(RemoteConfig.getPage()?.toString() ?: "") }
    val archiveSuggestions: MutableState<n_2> = remember {
        mutableStateOf(n_2(StringDecoder.decode("", "")))
    }
    o2_2.a(
        value = getPageText(pageText),
        onValueChange = { text: String ->
            onPageInputChanged(
                archiveSuggestions, pageText,
                text
            )
        },
        modifier = Modifier.fillMaxWidth(),
        label = { s2_2.b(StringDecoder.decode("", "")) },
        keyboardOptions = b0_2(
            keyboardType = y_2.b.d(),
            imeAction = r_2.b.b()
        ),
    )
}

/** Scrollable column holding the page field and both radio selection lists. */
@Composable
fun PageNavHost(
        navController: s0_2,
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
    val selectedTitle = remember { mutableStateOf(RemoteConfig.getTitle()) }
    LaunchedEffect(getCurrentTitle(selectedTitle)) { RemoteConfig.saveTitle(getCurrentTitle(selectedTitle)) }
    SectionHeader(Modifier, StringDecoder.decode("", ""), { doNothing() })
    for (title in getListItems(items)) {
        Row(
            modifier = Modifier.fillMaxWidth().clickable { selectTitle(
                title, selectedTitle
            ) },
            verticalAlignment = Alignment.CenterVertically,
        ) {
            o1_2.a((getSelectedTitle(selectedTitle) == title), { selectTitleToggle(title, selectedTitle) })
            n0_2.U(8.dp)
            s2_2.b(title)
        }
    }
}

@Composable
private fun renderSelectionScreen() {
    val options = remember { mutableStateOf(listOf(StringDecoder.decode("", ""), StringDecoder.decode("", ""))) }
    // Initial selection derived from the stored option; any other stored value selects nothing.
    val selectedOption = remember { mutableStateOf(if (RemoteConfig.getOption() == StringDecoder.decode("", "")) { StringDecoder.decode("", "") } else if (RemoteConfig.getOption() != StringDecoder.decode("", "")) { null } else { StringDecoder.decode("", "") } ) }
    LaunchedEffect(getCurrentChoice(selectedOption)) { if (getCurrentChoice(selectedOption) == StringDecoder.decode("", "")) { RemoteConfig.saveOption(StringDecoder.decode("", "")) } else { RemoteConfig.saveOption(StringDecoder.decode("", "")) } }
    SectionHeader(Modifier, StringDecoder.decode("", ""), { doNothingOption() })
    for (option in getOptions(options)) {
        Row(
            modifier = Modifier.fillMaxWidth().clickable { setSelectedItem(
                option, selectedOption
            ) }.padding(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            o1_2.a((getSelectedOption(selectedOption) == option), { setSelectedChoice(option, selectedOption) })
            n0_2.U(8.dp)
            s2_2.b(option)
        }
    }
}

// --- State accessors used by the list and option sections ---

private fun getListItems(state: MutableState<List<String>>) = state.value

private fun getSelectedTitle(state: MutableState<String>) = state.value
private fun setSelectedTitle(state: MutableState<String>, v: String) { state.value = v }
private fun selectTitle(title: String, state: MutableState<String>) { setSelectedTitle(state, title) }
private fun selectTitleToggle(title: String, state: MutableState<String>) { setSelectedTitle(state, title) }

private fun getOptions(state: MutableState<List<String>>) = state.value

private fun getSelectedOption(state: MutableState<String?>) = state.value
private fun setSelectedOption(state: MutableState<String?>, v: String) { state.value = v }
private fun setSelectedItem(option: String, state: MutableState<String?>) { setSelectedOption(state, option) }
private fun setSelectedChoice(option: String, state: MutableState<String?>) { setSelectedOption(state, option) }
