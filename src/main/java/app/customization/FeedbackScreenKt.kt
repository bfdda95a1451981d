/*
 * Renders a feedback form in Jetpack Compose: the caller owns FeedbackScreenState and receives
 * user actions as FeedbackEvent values, while FeedbackScreen reads that state and emits events.
 * Feedback types are listed through TypeItem, free text goes through FeedbackTextField, and
 * attached photo files appear through PhotoItem in a horizontally scrolling row that uses
 * fadingEdge once it has been scrolled. keyboardAsState reports whether the IME inset is non-zero,
 * and the screen reacts by scrolling the form and toggling the system bars. Submission is enabled
 * once a type is selected or the text reaches six characters, and a warning hint shows in the
 * opposite case.
 */
package app.customization

import android.app.Activity
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Divider
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.LocalTextStyle
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextFieldColors
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.takeOrElse
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import java.io.File

import app.R
import app.info.AppInfo
import com.google.feedback.PicturePicker
import app.strings.removeTags
import app.strings.taggedParts
import app.theme.AppColors
import app.theme.AppTypography
import ui.autosize.AutoSizeText
import ui.autosize.AutoSizeTextLayout
import ui.autosize.AutoSizeConfig
import app.breath.AppButton
import app.breath.AppIcon
import app.breath.AppImage
import app.breath.HorizontalSpacer
import app.breath.StatusBarSpacer
import app.breath.VerticalSpacer
import app.breath.rememberHighlightedText
import app.breath.rememberRippleIndication
import app.breath.noRippleClickable
import app.ui.window.WindowHelper

/**
 * Feedback screen.
 */
@Composable
fun FeedbackScreen(
    state: FeedbackScreenState,
    onEvent: (FeedbackEvent) -> Unit,
) {
    // Held in local state and set by the effect further down rather than derived inline, so it
    // changes only after a composition has run. It starts false, so the hint stays hidden on the
    // first frame even when the form is empty.
    var showHint by remember {
        mutableStateOf(false)
    }
    // Changes to this value restart the keyboard effect below.
    val isKeyboardVisible by keyboardAsState()
    val scrollState = rememberScrollState()
    val focusManager = LocalFocusManager.current
    val context = LocalContext.current

    // Restarts whenever keyboard visibility flips. The target is a pixel offset into the form's
    // ScrollState, which keeps its value within 0..maxValue, so on a short form the scroll stops
    // at the bottom.
    LaunchedEffect(isKeyboardVisible) {
        // bring the lower part of the form into view while the keyboard is shown
        if (isKeyboardVisible) {
            scrollState.animateScrollTo(1000)
        }
        // System bars are hidden while the keyboard is shown and shown again when it closes. When
        // the composition's context is not an Activity, the bars are left untouched and only the
        // scroll runs.
        if (context is Activity) {
            if (!isKeyboardVisible) {
                WindowHelper.showSystemBars(context.window)
            } else {
                WindowHelper.hideSystemBars(context)
            }
        }
    }

    // Recomputed only when state.items compares unequal to the previous key. Example: a list with
    // one item whose isSelected is true gives true, and an empty list gives false.
    val isAnySelected by remember(state.items) {
        mutableStateOf(state.items.any { it.isSelected })
    }

    // Negates the submit button's enabled rule: the hint shows exactly when nothing is selected
    // and the text has fewer than 6 characters. Example: "hello" (5 chars) with no selection shows
    // the hint and disables submit, and a sixth character hides the hint and enables submit.
    LaunchedEffect(isAnySelected, state.text.length) {
        showHint = !isAnySelected && state.text.length < 6
    }

    // imePadding shrinks this column by the keyboard height, so the weighted scroll area below
    // ends above the keyboard.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .imePadding()
            .background(Color.White)
    ) {
        StatusBarSpacer()

        // Takes all the height left below the status bar spacer and scrolls with scrollState, the
        // same state the keyboard effect animates.
        Column(
            modifier = Modifier
                .weight(1f)
                .verticalScroll(scrollState)
        ) {
            Box(
                modifier = Modifier.fillMaxWidth()
            ) {
                // Padding comes before clickable, so only the 24dp icon reacts to touches, while
                // the unbounded 20dp ripple spreads past it. A tap emits FeedbackEvent.Default.
                AppImage(
                    painter = painterResource(R.drawable.ic_back),
                    modifier = Modifier
                        .padding(start = 16.dp, top = 18.dp)
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = rememberRippleIndication(bounded = false, radius = 20.dp),
                            onClick = { onEvent(FeedbackEvent.Default) }
                        )
                        .size(24.dp)
                )

                // Centered in the full-width Box on its own, independent of the back icon at the
                // Box's top-start.
                Column(
                    modifier = Modifier.align(Alignment.Center),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    AppImage(
                        painter = painterResource(AppInfo.logoRes()),
                        modifier = Modifier.size(64.dp)
                    )
                    VerticalSpacer(4.dp)
                    val title = stringResource(R.string.feedback_title)
                    // The shown text is title.removeTags() and the highlights are
                    // title.taggedParts(), both taken from the same resource string. The 50dp
                    // horizontal padding keeps the title clear of the back icon, and maxLines
                    // limits it to two lines, with sizing governed by a default AutoSizeConfig().
                    AutoSizeTextLayout(
                        text = rememberHighlightedText(title.removeTags(), highlights = title.taggedParts()),
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 50.dp),
                        maxLines = 2,
                        style = AppTypography.titleStyle.copy(
                            color = AppColors.titleColor,
                            fontSize = 20.sp,
                            textAlign = TextAlign.Center
                        ),
                        sizeConfig = AutoSizeConfig()
                    )
                }
            }
            VerticalSpacer(24.dp)

            // One row per item, in state order. A tap only emits SelectedItemEvent carrying that
            // item, so the selection shown comes back solely through state.items.
            state.items.forEach {
                TypeItem(
                    text = stringResource(it.nameId),
                    selected = it.isSelected,
                ) {
                    onEvent(
                        FeedbackEvent.SelectedItemEvent(it)
                    )
                }
            }

            // The warning row sits between the type list and the divider and is left out of layout
            // when hidden, so the content below shifts up.
            if (showHint) {
                Row(
                    modifier = Modifier
                        .padding(horizontal = 20.dp)
                        .padding(bottom = 16.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    AppIcon(
                        painter = painterResource(R.drawable.ic_warning)
                    )
                    HorizontalSpacer(4.dp)
                    Text(
                        text = stringResource(R.string.feedback_hint),
                        style = AppTypography.bodyStyle.copy(
                            color = Color(0xFFF31D1D),
                            fontSize = 12.sp
                        )
                    )
                }
            }

            Divider(
                modifier = Modifier.padding(20.dp, 16.dp),
                color = AppColors.dividerColor().copy(alpha = 0.1f)
            )

            // Each keystroke is sent out as TextEvent, and the field shows only state.text, so
            // typed text appears only once the handler writes it back into state. The transparent
            // indicator colors hide the underline that FeedbackTextField draws.
            FeedbackTextField(
                value = state.text,
                onValueChange = {
                    onEvent(FeedbackEvent.TextEvent(it))
                },
                modifier = Modifier.padding(horizontal = 20.dp),
                textStyle = AppTypography.bodyStyle.copy(
                    color = AppColors.colorB0,
                    fontSize = 14.sp
                ),
                placeholder = {
                    Text(text = stringResource(R.string.feedback_placeholder))
                },
                colors = TextFieldDefaults.textFieldColors(
                    cursorColor = AppColors.colorA0(),
                    focusedIndicatorColor = Color.Transparent,
                    unfocusedIndicatorColor = Color.Transparent
                )
            )

            Spacer(modifier = Modifier.weight(1f))

            Column(
                modifier = Modifier
                    .padding(horizontal = 20.dp)
                    .padding(bottom = 44.dp)
            ) {
                Row(
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The clip comes before background and clickable, so both the tinted fill and
                    // the touch ripple follow the 16dp rounded corners. A tap emits AddPhoto, and
                    // thumbnails appear only from state.photos.
                    Box(
                        modifier = Modifier
                            .padding(top = 8.dp, end = 8.dp)
                            .size(58.dp)
                            .clip(RoundedCornerShape(16.dp))
                            .background(AppColors.dividerColor().copy(alpha = 0.05f))
                            .clickable {
                                onEvent(FeedbackEvent.AddPhoto)
                            }
                    ) {
                        AppIcon(
                            painter = painterResource(R.drawable.ic_add_photo),
                            modifier = Modifier.align(Alignment.Center)
                        )
                    }

                    // Owned by the photo row. Its value is the horizontal scroll offset in pixels,
                    // and any non-zero value turns on the fading edge.
                    val photoScrollState = rememberScrollState()
                    // fadingEdge is applied before horizontalScroll, so the gradient covers the
                    // visible viewport and stays at its left edge while the photos scroll beneath
                    // it.
                    Row(
                        modifier = Modifier
                            .fadingEdge(photoScrollState.value != 0)
                            .fillMaxWidth()
                            .horizontalScroll(photoScrollState)
                    ) {
                        // Deleting first removes the file through PicturePicker.deleteFile and
                        // then emits PhotoEvent carrying the same File.
                        state.photos.forEach {
                            PhotoItem(
                                image = it,
                                onDeleteImage = {
                                    PicturePicker.deleteFile(it)
                                    onEvent(FeedbackEvent.PhotoEvent(it))
                                }
                            )
                        }
                    }
                }

                // Enabled when the text has at least 6 characters or any type is selected. A click
                // clears focus before emitting Submit, which closes the text field's input focus,
                // and the keyboard effect then restores the system bars once the keyboard is gone.
                AppButton(
                    modifier = Modifier.padding(top = 24.dp),
                    text = stringResource(R.string.feedback_submit),
                    backgroundColor = AppColors.colorA0(),
                    textColor = Color.White,
                    textStyle = AppTypography.buttonStyle.copy(fontSize = 20.sp),
                    enabled = state.text.length >= 6 || isAnySelected,
                    onClick = {
                        focusManager.clearFocus()
                        onEvent(FeedbackEvent.Submit)
                    }
                )
            }
        }
    }
}

/**
 * Checks whether the keyboard is open.
 */
@Composable
fun keyboardAsState(): State<Boolean> {
    // Reading the IME bottom inset during composition makes callers recompose as the keyboard
    // opens, animates and closes. Any height above zero counts as visible, so the value turns true
    // on the first frame of the opening animation.
    val isImeVisible = WindowInsets.ime.getBottom(LocalDensity.current) > 0
    // rememberUpdatedState keeps a single State object across recompositions and writes the latest
    // boolean into it, so callers can delegate to it with by.
    return rememberUpdatedState(isImeVisible)
}

/**
 * Shows one photo file as a 58dp rounded, center-cropped thumbnail, with a delete icon overlapping
 * its top-end corner.
 */
@Composable
fun PhotoItem(
    image: File,
    onDeleteImage: () -> Unit,
) {
    Box(
        modifier = Modifier.padding(start = 4.dp)
    ) {
        // The 8dp top and end padding leaves room at the Box's top-end, where the delete icon is
        // aligned, so the icon sits over the thumbnail's corner. Because contentDescription is
        // null, accessibility services skip the image.
        AsyncImage(
            model = image,
            contentDescription = null,
            modifier = Modifier
                .padding(top = 8.dp, end = 8.dp)
                .size(58.dp)
                .clip(RoundedCornerShape(16.dp))
                .align(Alignment.BottomStart),
            contentScale = ContentScale.Crop
        )
        // The CircleShape clip comes before clickable, so the touch ripple is circular. The click
        // only forwards to onDeleteImage.
        AppIcon(
            painter = painterResource(R.drawable.ic_delete),
            modifier = Modifier
                .align(Alignment.TopEnd)
                .clip(CircleShape)
                .clickable {
                    onDeleteImage()
                }
        )
    }
}


/**
 * A radio-style row in which selected chooses both the icon drawable and one shared color, used
 * for the icon tint and the label.
 */
@Composable
fun TypeItem(text: String, selected: Boolean = false, onClick: () -> Unit) {
    val selectedColor = if (selected) AppColors.colorA0() else AppColors.colorB0
    // The whole full-width row is the touch target, and every tap calls onClick whether or not the
    // row is already selected.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = 16.dp)
            .noRippleClickable {
                onClick()
            },
        verticalAlignment = Alignment.CenterVertically
    ) {
        AppIcon(
            painter = painterResource(id = if (selected) R.drawable.ic_radio_on else R.drawable.ic_radio_off),
            modifier = Modifier.padding(start = 20.dp),
            tint = selectedColor
        )
        Text(
            text = text,
            modifier = Modifier.padding(start = 12.dp),
            style = AppTypography.titleStyle.copy(
                color = selectedColor,
                fontSize = 14.sp
            )
        )
    }
}

/**
 * Builds a Material-styled text field from BasicTextField and TextFieldDefaults. The decoration
 * box uses zero horizontal and 8dp vertical content padding, so the text lines up with the
 * caller's own padding.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun FeedbackTextField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    readOnly: Boolean = false,
    textStyle: TextStyle = LocalTextStyle.current,
    label: (@Composable () -> Unit)? = null,
    placeholder: (@Composable () -> Unit)? = null,
    leadingIcon: (@Composable () -> Unit)? = null,
    trailingIcon: (@Composable () -> Unit)? = null,
    isError: Boolean = false,
    visualTransformation: VisualTransformation = VisualTransformation.None,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions.Default,
    singleLine: Boolean = false,
    maxLines: Int = if (singleLine) 1 else Int.MAX_VALUE,
    minLines: Int = 1,
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    shape: Shape = MaterialTheme.shapes.small,
    colors: TextFieldColors = TextFieldDefaults.textFieldColors()
) {
    // the style's own color wins; otherwise the color comes from the field colors
    val textColor = textStyle.color.takeOrElse {
        colors.textColor(enabled).value
    }
    // Merging in a style that carries only the color keeps every other attribute of textStyle and
    // sets the resolved color.
    val mergedTextStyle = textStyle.merge(TextStyle(color = textColor))

    // A single interactionSource is shared by the field, the indicator line and the decoration
    // box, so focus changes reach all three. The cursor color comes from
    // colors.cursorColor(isError), and the decoration box is also given value and
    // visualTransformation to lay out the placeholder and label.
    BasicTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = with(TextFieldDefaults) {
            // The caller's modifier comes first, then the background in the given shape, then the
            // indicator line that follows focus and error state, and last the Material default
            // minimum width and height.
            modifier
                .background(colors.backgroundColor(enabled).value, shape)
                .indicatorLine(enabled, isError, interactionSource, colors)
                .defaultMinSize(
                    minWidth = TextFieldDefaults.MinWidth,
                    minHeight = TextFieldDefaults.MinHeight
                )
        },
        enabled = enabled,
        readOnly = readOnly,
        textStyle = mergedTextStyle,
        keyboardOptions = keyboardOptions,
        keyboardActions = keyboardActions,
        singleLine = singleLine,
        maxLines = maxLines,
        minLines = minLines,
        visualTransformation = visualTransformation,
        interactionSource = interactionSource,
        cursorBrush = SolidColor(colors.cursorColor(isError).value),
        decorationBox = @Composable { innerTextField ->
            TextFieldDefaults.TextFieldDecorationBox(
                value = value,
                innerTextField = innerTextField,
                enabled = enabled,
                singleLine = singleLine,
                visualTransformation = visualTransformation,
                interactionSource = interactionSource,
                isError = isError,
                label = label,
                placeholder = placeholder,
                leadingIcon = leadingIcon,
                trailingIcon = trailingIcon,
                colors = colors,
                contentPadding = PaddingValues(horizontal = 0.dp, vertical = 8.dp)
            )
        }
    )
}

/**
 * Fades out the start edge of the content when [fade] is true.
 */
fun Modifier.fadingEdge(fade: Boolean): Modifier =
    this
        .graphicsLayer(compositingStrategy = CompositingStrategy.Offscreen)
        .drawWithContent {
            // Content is drawn first, and the DstIn rect then scales each content pixel by the
            // gradient's alpha at that point. The Offscreen layer confines this blend to the row's
            // own pixels.
            drawContent()
            // When fade is false both stops are opaque black, so nothing changes. When it is true,
            // alpha ramps from AppColors.fadeEdgeColor's alpha at the left edge up to full at 10%
            // of the width, and stays full beyond that.
            drawRect(
                brush = Brush.horizontalGradient(
                    0f to if (fade) AppColors.fadeEdgeColor else Color.Black,
                    0.1f to Color.Black
                ),
                blendMode = BlendMode.DstIn
            )
        }
