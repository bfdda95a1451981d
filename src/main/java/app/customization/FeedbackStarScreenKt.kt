/*
 * Renders a feedback form in Jetpack Compose: a top bar, a five-star rating with a caption, a list
 * of selectable feedback types, a red hint row, a description field, an image strip and a submit
 * button. It reads everything from a FeedbackStarState and never changes that state itself. Each
 * tap or edit becomes an EditEvent passed to onEvent, so displayed values change only when the
 * caller passes a new state. Local state covers only the hint visibility, the keyboard flag and
 * the scroll positions. Private helpers draw the star panel, its caption and the top bar from the
 * same state and callback.
 */
package app.customization

import android.app.Activity
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.breath.CommonButton
import app.breath.HeightSpacer
import app.breath.IconImage
import app.breath.StatusBarSpacer
import app.breath.WidthSpacer
import app.breath.noRippleClickable
import app.control.EditEvent
import app.control.FeedbackStarState
import app.attrs.DrawableIds
import app.attrs.ResourceIds
import app.theme.AppColors
import app.theme.AppTypography
import app.ui.window.WindowHelper
import com.google.feedback.PicturePicker
import java.io.File

@Composable
fun feedbackStarScreen(
    state: FeedbackStarState,
    onEvent: (EditEvent) -> Unit,
) {
    // Hint visibility is held locally and written only by the effect keyed on the selection flag
    // and the description length.
    val suggestVisible = remember { mutableStateOf(false) }
    val isKeyboardUp by keyboardAsState()
    val scrollState = rememberScrollState()
    val focusManager = LocalFocusManager.current
    val context = LocalContext.current

    // Restarts each time the keyboard flag flips. When the keyboard opens, the form scrolls toward
    // its end, and ScrollState clamps the target to its maximum. System bars are hidden while the
    // keyboard is up and shown again when it closes, but only when the context is an Activity,
    // because the window comes from it.
    LaunchedEffect(isKeyboardUp) {
        if (isKeyboardUp) {
            scrollState.animateScrollTo(1000)
        }
        if (context is Activity) {
            if (!isKeyboardUp) {
                WindowHelper.showSystemBars(context.window)
            } else {
                WindowHelper.hideSystemBars(context)
            }
        }
    }
    // Rebuilt only when state.items is no longer equal to the previous list. It is true when at
    // least one item is selected and false for an empty list.
    val anySelected = remember(state.items) { mutableStateOf(state.items.any { it.isSelected }) }
    val isSubmitEnable by anySelected
    // The hint is shown while no type is selected and the description is still short
    LaunchedEffect(isSubmitEnable, state.description.length) {
        // For example, with no type selected and a description of "hello" (five characters), the
        // hint shows. Typing a sixth character or selecting any type hides it.
        suggestVisible.value = !isSubmitEnable && state.description.length < 6
    }
    val isFeedback by suggestVisible
    Column(
        modifier = Modifier
            .fillMaxSize()
            .navigationBarsPadding()
            .background(Color.White)
    ) {
        StatusBarSpacer()
        Column(modifier = Modifier.weight(1f).verticalScroll(scrollState)) {
            topBarPanel(modifier = Modifier, onEvent)
            HeightSpacer(20.dp)
            starPanel(modifier = Modifier.fillMaxWidth(), state = state, onEvent)
            HeightSpacer(42.dp)
            // Draws one row per item, in list order. The click passes the item itself, so toggling
            // its selection is left to whoever handles ClickType.
            state.items.forEach { item ->
                val title = stringResource(id = item.nameId)
                TypeItem(
                    text = title,
                    selected = item.isSelected,
                    onClick = {
                        onEvent(EditEvent.ClickType(item))
                    })
            }
            if (isFeedback) {
                Row(
                    modifier = Modifier.padding(horizontal = 20.dp).padding(bottom = 16.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    IconImage(painterResource(DrawableIds.hintIcon))
                    WidthSpacer(4.dp)
                    Text(
                        text = stringResource(ResourceIds.feedbackHint),
                        style = AppTypography.body.copy(color = Color(0xFFF31D1D), fontSize = 12.sp)
                    )
                }
            }
            Divider(
                modifier = Modifier.padding(horizontal = 20.dp, vertical = 16.dp),
                color = AppColors.getContentColor().copy(alpha = 0.1f)
            )
            // The field is fully controlled: it shows state.description and only forwards each
            // keystroke as OnDescriptionChanged. New text appears only after the caller supplies
            // the updated description.
            FeedbackTextField(
                value = state.description,
                onValueChange = { onEvent(EditEvent.OnDescriptionChanged(it)) },
                modifier = Modifier.padding(horizontal = 20.dp),
                textStyle = AppTypography.body.copy(color = AppColors.getInputTextColor(), fontSize = 14.sp),
                placeholder = { Text(text = stringResource(ResourceIds.descriptionHint)) },
                colors = TextFieldDefaults.textFieldColors(
                    cursorColor = AppColors.getThemeColor(),
                    focusedIndicatorColor = Color.Transparent,
                    unfocusedIndicatorColor = Color.Transparent
                )
            )
            Spacer(modifier = Modifier.weight(1f))
            Column(modifier = Modifier.padding(horizontal = 20.dp).padding(bottom = 44.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // This 58 dp tile shows the add-photo icon to the left of the image strip, and
                    // a tap sends EditEvent.Undo.
                    Box(
                        modifier = Modifier
                            .padding(top = 8.dp, end = 8.dp)
                            .size(58.dp)
                            .clip(RoundedCornerShape(16.dp))
                            .background(AppColors.getContentColor().copy(alpha = 0.05f))
                            .clickable { onEvent(EditEvent.Undo) }
                    ) {
                        IconImage(painterResource(DrawableIds.addPhoto), Modifier.align(Alignment.Center))
                    }
                    val photoScrollState = rememberScrollState()
                    // fadingEdge receives whether the strip can scroll: maxValue stays zero while
                    // all images fit and becomes positive once they overflow the width.
                    Row(
                        modifier = Modifier
                            .fadingEdge(photoScrollState.maxValue != 0)
                            .fillMaxWidth()
                            .horizontalScroll(photoScrollState)
                    ) {
                        // Entries must be File instances, or the cast throws ClassCastException.
                        // Deleting an image calls PicturePicker.deleteFile first and then sends
                        // OnDeleteImage with the same object.
                        for (index in 0 until state.imgList.size) {
                            val screenshot = state.imgList[index]
                            PhotoItem(image = screenshot as File, onDeleteImage = {
                                PicturePicker.deleteFile(screenshot)
                                onEvent(EditEvent.OnDeleteImage(screenshot))
                            })
                        }
                    }
                }
                // The button is enabled when any one of three conditions holds: the description
                // has at least six characters, a type is selected, or the rating is above zero.
                // For example, stars 0, no type and "hello" leave it disabled, and one more
                // character enables it. A tap first clears focus from the text field, then sends
                // ResetEdits.
                CommonButton(
                    modifier = Modifier.padding(top = 24.dp),
                    text = stringResource(ResourceIds.submit),
                    color = AppColors.getThemeColor(),
                    textColor = Color.White,
                    style = AppTypography.buttonStyle.copy(fontSize = 20.sp),
                    enabled = state.description.length >= 6 || isSubmitEnable || state.stars > 0,
                    onClick = {
                        focusManager.clearFocus()
                        onEvent(EditEvent.ResetEdits)
                    },
                )
            }
        }
    }
}

/**
 * Draws five tappable stars above a caption, both taken from state.stars.
 */
@Composable
private fun starPanel(modifier: Modifier, state: FeedbackStarState, onEvent: (EditEvent) -> Unit) {
    Column(
        modifier = modifier.fillMaxWidth().padding(horizontal = 20.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Row(horizontalArrangement = Arrangement.spacedBy(30.dp)) {
            // The star at index i is filled when stars is at least i + 1. With stars set to 3,
            // indices 0 to 2 are filled and 3 and 4 are empty.
            repeat(5) { index ->
                val starResource = (if (state.stars >= index + 1) DrawableIds.starFilled else DrawableIds.starEmpty)
                IconImage(
                    painterResource(starResource),
                    Modifier.size(26.dp).noRippleClickable {
                        // Tapping the current rating again clears it
                        if (state.stars == index + 1) {
                            // For example, with stars at 3, tapping index 2 sends 0, while tapping
                            // index 4 sends 5.
                            onEvent(EditEvent.ChangeStar(0))
                        } else {
                            onEvent(EditEvent.ChangeStar(index + 1))
                        }
                    }
                )
            }
        }
        HeightSpacer(12.dp)

        Text(
            text = getStarText(state.stars),
            style = AppTypography.labelStyle.copy(color = AppColors.getPrimaryTextColor(), fontSize = 14.sp)
        )
    }
}

/**
 * Maps a rating to its caption: a fixed emoji prefix, a space, then a string resource. Values 1 to
 * 5 each have their own text, while 0 and any out-of-range value fall through to the default
 * caption.
 */
@Composable
private fun getStarText(stars: Int): String {
    return when (stars) {
        1 -> "\ud83d\ude2d " + stringResource(ResourceIds.starOneText)
        2 -> "\ud83e\udd7a " + stringResource(ResourceIds.starTwoText)
        3 -> "\ud83d\ude2f " + stringResource(ResourceIds.starThreeText)
        4 -> "\ud83d\ude0a " + stringResource(ResourceIds.starFourText)
        5 -> "\ud83e\udd70 " + stringResource(ResourceIds.starFiveText)
        else -> "\ud83e\udd29 " + stringResource(ResourceIds.defaultStarText)
    }
}

/**
 * Draws a single row at least 55 dp tall: a back icon, a title icon, and two stacked labels that
 * take the remaining width.
 */
@Composable
private fun topBarPanel(modifier: Modifier, onEvent: (EditEvent) -> Unit) {
    Row(
        modifier.heightIn(min = 55.dp).fillMaxWidth().padding(horizontal = 20.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Remembered so the same interaction source, and with it the ripple state, survives
        // recomposition.
        val interactionSource = remember { MutableInteractionSource() }
        // The back icon shows an unbounded 20 dp ripple, and a tap sends EditEvent.Redo.
        IconImage(
            painterResource(DrawableIds.backIcon),
            Modifier
                .clickable(
                    interactionSource = interactionSource,
                    indication = ripple(bounded = false, radius = 20.dp),
                    onClick = { onEvent(EditEvent.Redo) }
                )
                .size(24.dp)
        )
        WidthSpacer(12.dp)
        IconImage(
            painterResource(DrawableIds.titleIcon),
            Modifier.size(36.dp)
        )
        WidthSpacer(12.dp)
        // Both labels are limited to one line with wrapping off, so long text is cut off at the
        // edge rather than wrapped.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = stringResource(ResourceIds.title),
                modifier = Modifier,
                textAlign = TextAlign.Center,
                softWrap = false,
                maxLines = 1,
                style = AppTypography.labelStyle.copy(color = AppColors.getPrimaryTextColor(), fontSize = 16.sp)
            )
            HeightSpacer(4.dp)
            Text(
                text = stringResource(ResourceIds.subtitle),
                modifier = Modifier,
                textAlign = TextAlign.Center,
                softWrap = false,
                maxLines = 1,
                style = AppTypography.labelStyle.copy(color = AppColors.getPrimaryTextColor(), fontSize = 12.sp)
            )
        }
    }
}
