/*
 * Draws the heart-rate reminder settings page from a HeartRateReminderPageState and reports every
 * user action as a ReminderEvent through onEvent, holding no setting values itself. The page's
 * only local state is a flag that compares each current setting with its initial copy in the
 * state. That flag decides whether the save and cancel buttons appear and which event the top-bar
 * back arrow and the system back gesture send. HrOrBpReminderItem draws one selectable day pill
 * inside the repeat-days grid.
 */
package heartrate.ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Switch
import androidx.compose.material.SwitchDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringArrayResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ui.autosize.AutoSizeConfig
import ui.autosize.AutoSizeText
import app.breath.PrimaryButton
import app.breath.SecondaryButton
import app.common.SectionDivider
import components.TopBar
import app.common.formatTimeOfDay
import app.common.isBitSet
import app.attrs.ArrayRes
import app.attrs.DrawableIds
import app.attrs.ResourceIds
import app.text.TitleText
import app.theme.AppColors
import app.theme.FontStyles
import app.breath.IconImage
import app.breath.StatusBarSpacer
import app.widget.TintedImage
import app.breath.VerticalSpace
import app.breath.noRippleClickable
import heartrate.HeartRateReminderPageState
import heartrate.ReminderEvent

/**
 * Stateless over the settings: switches, time row and day pills only raise events, so a change
 * shows on screen only after the caller supplies a new state.
 */
@Composable
fun HeartRateReminderPageScreen(
  state: HeartRateReminderPageState,
  onEvent: (ReminderEvent) -> Unit,
  banner: @Composable (Modifier) -> Unit
) {
  // Starts false, so the first frame hides the buttons even when the incoming state already
  // differs from its initial values.
  val isTipCheckboxChecked = remember { mutableStateOf(false) }
  // True while any setting differs from its initially loaded value
  LaunchedEffect(state) {
    // Reruns whenever a different state arrives; for example reminderSwitch true against
    // initReminderSwitch false sets the flag, which shows the buttons and makes back send Cancel.
    isTipCheckboxChecked.value = state.reminderSwitch != state.initReminderSwitch ||
      state.showOnLockScreenSwitch != state.initShowOnLockScreenReminderSwitch ||
      state.dayMark != state.initDayMark ||
      state.reminderTime != state.initReminderTime
  }
  val context = LocalContext.current
  // Indexed by day values 0 to 6 below, so the array needs at least seven entries.
  val dayNames = stringArrayResource(ArrayRes.days)
  // Days are laid out two per row; index 7 only fills the last cell
  val timeSlots = remember {
    // Never reassigned, so the grid is the same four rows on every recomposition.
    mutableStateOf(
      listOf(
        listOf(0, 1),
        listOf(2, 3),
        listOf(4, 5),
        listOf(6, 7)
      )
    )
  }

  Column(
    modifier = Modifier
      .background(AppColors.surface)
      .fillMaxSize()
  ) {
    StatusBarSpacer(Modifier.background(Color.White))
    // Dirty pages send Cancel on back and unchanged pages send Confirm; the BackHandler at the end
    // repeats this choice so the arrow and the system gesture agree.
    TopBar(
      titleRes = ResourceIds.heartRateReminder,
      onBack = {
        if (isTipCheckboxChecked.value) {
          onEvent(ReminderEvent.Cancel)
        } else {
          onEvent(ReminderEvent.Confirm)
        }
      }
    )
    // Takes the height left over after the top bar, buttons and banner, and scrolls inside that
    // space.
    Column(
      modifier = Modifier
        .weight(1f)
        .verticalScroll(rememberScrollState())
    ) {
      Row(
        modifier = Modifier.padding(start = 20.dp, top = 28.dp, end = 16.dp),
        verticalAlignment = Alignment.CenterVertically
      ) {
        TitleText(
          text = stringResource(ResourceIds.reminderSwitch),
          fontSize = 16.sp,
          modifier = Modifier.weight(1f)
        )
        // The lambda ignores the new checked value and only sends Load; the thumb moves only when
        // the caller's state changes reminderSwitch.
        Switch(
          checked = state.reminderSwitch,
          onCheckedChange = { onEvent(ReminderEvent.Load) },
          modifier = Modifier.height(18.dp),
          colors = SwitchDefaults.colors(
            checkedThumbColor = AppColors.primary(),
            checkedTrackColor = AppColors.primary(0.5f),
            uncheckedThumbColor = AppColors.inactive,
            uncheckedTrackColor = AppColors.inactive.copy(alpha = 0.5f)
          )
        )
      }
      VerticalSpace(32.dp)
      Row(
        modifier = Modifier.padding(start = 20.dp, end = 16.dp),
        verticalAlignment = Alignment.CenterVertically
      ) {
        TitleText(
          text = stringResource(ResourceIds.showOnLockScreen),
          fontSize = 16.sp,
          modifier = Modifier.weight(1f)
        )
        // Likewise ignores the new value and sends Refresh, leaving showOnLockScreenSwitch to the
        // caller.
        Switch(
          checked = state.showOnLockScreenSwitch,
          onCheckedChange = { onEvent(ReminderEvent.Refresh) },
          modifier = Modifier.height(18.dp),
          colors = SwitchDefaults.colors(
            checkedThumbColor = AppColors.primary(),
            checkedTrackColor = AppColors.primary(0.5f),
            uncheckedThumbColor = AppColors.inactive,
            uncheckedTrackColor = AppColors.inactive.copy(alpha = 0.5f)
          )
        )
      }
      VerticalSpace(4.dp)
      Text(
        text = stringResource(ResourceIds.showOnLockScreenHint),
        modifier = Modifier.padding(start = 20.dp, end = 16.dp),
        style = FontStyles.body.copy(
          color = AppColors.onSurface.copy(alpha = 0.6f),
          fontSize = 13.sp
        )
      )
      SectionDivider()
      Column(modifier = Modifier.fillMaxHeight()) {
        // The whole row is the tap target and sends Close, without a ripple.
        Row(
          modifier = Modifier
            .fillMaxWidth()
            .noRippleClickable(onClick = { onEvent(ReminderEvent.Close) })
            .padding(start = 20.dp, top = 7.dp, end = 16.dp),
          verticalAlignment = Alignment.CenterVertically
        ) {
          TitleText(
            text = stringResource(ResourceIds.reminderTime),
            fontSize = 16.sp,
            modifier = Modifier.weight(1f)
          )
          // Shows the current reminderTime formatted with the context, next to the arrow icon.
          Text(
            text = formatTimeOfDay(state.reminderTime, context),
            modifier = Modifier,
            textAlign = TextAlign.End,
            style = FontStyles.title.copy(
              color = AppColors.primary(),
              fontSize = 16.sp
            )
          )
          IconImage(
            painterResource(DrawableIds.arrowRight),
            Modifier.size(24.dp),
            AppColors.primary()
          )
        }
        TitleText(
          text = stringResource(ResourceIds.repeatDays),
          fontSize = 16.sp,
          modifier = Modifier
            .padding(top = 26.dp)
            .padding(start = 20.dp, end = 16.dp)
        )
        Column(
          modifier = Modifier
            .padding(top = 19.dp)
            .padding(start = 14.dp, end = 14.dp)
        ) {
          // Each inner list becomes one row of equal-weight cells spaced 12dp apart.
          timeSlots.value.forEachIndexed { _, row ->
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
              row.forEachIndexed { _, day ->
                if (day < 7) {
                  // Selection is read from state.dayMark through isBitSet with the day index, and
                  // a tap only reports that index in SelectedDayChanged.
                  HrOrBpReminderItem(
                    modifier = Modifier.weight(1f),
                    checked = isBitSet(state.dayMark, day),
                    text = dayNames[day],
                    onClick = { onEvent(ReminderEvent.SelectedDayChanged(day)) }
                  )
                }
                // For the row [6, 7], day 6 gets a pill of weight 1 and the spacer takes the other
                // weight 1, so the last pill stays half width like the others.
                if (day == 7) {
                  Spacer(modifier = Modifier.weight(1f))
                }
              }
            }
          }
        }
      }
    }
    // Placed outside the scrolling column, so while shown the buttons stay fixed between the
    // settings and the banner.
    if (isTipCheckboxChecked.value) {
      Column(
        modifier = Modifier
          .padding(top = 10.dp, bottom = 20.dp)
          .padding(horizontal = 20.dp)
      ) {
        // Sends Retry, and is enabled only while dayMark is nonzero.
        PrimaryButton(
          text = stringResource(ResourceIds.save),
          enabled = state.dayMark != 0,
          onClick = { onEvent(ReminderEvent.Retry) }
        )
        // Sends Confirm, the same event back sends when nothing has changed.
        SecondaryButton(
          modifier = Modifier.padding(top = 10.dp),
          text = stringResource(ResourceIds.cancel),
          onClick = { onEvent(ReminderEvent.Confirm) }
        )
      }
    }
    // The banner always sits last, under the buttons when they are shown.
    banner(Modifier)
  }
  // Registered after the layout with the default enabled flag, so it handles every system back
  // press while this screen is composed.
  BackHandler {
    if (isTipCheckboxChecked.value) {
      onEvent(ReminderEvent.Cancel)
    } else {
      onEvent(ReminderEvent.Confirm)
    }
  }
}

/**
 * A 44dp pill in the primary color with a check icon when checked, and a faint accent tint
 * otherwise; it takes its width from the caller's modifier.
 */
@Composable
fun HrOrBpReminderItem(
  modifier: Modifier = Modifier,
  checked: Boolean = false,
  text: String,
  onClick: () -> Unit = {}
) {
  val backgroundColor = if (checked) {
    AppColors.primary()
  } else {
    AppColors.accent().copy(alpha = 0.05f)
  }
  val textColor = if (checked) AppColors.surface else AppColors.onSurface
  // The padding comes before clip, background and clickable, so the 12dp bottom gap stays
  // transparent and outside the tap area. The ripple is clipped to the 22dp rounded shape.
  Box(
    modifier = modifier
      .padding(bottom = 12.dp)
      .clip(RoundedCornerShape(22.dp))
      .background(backgroundColor)
      .clickable { onClick() }
      .fillMaxWidth()
      .height(44.dp)
  ) {
    // The 35dp side padding keeps centered text clear of the check icon, which uses 12dp end
    // padding plus an 18dp width, 30dp in all.
    AutoSizeText(
      text = text,
      modifier = Modifier
        .padding(horizontal = 35.dp)
        .fillMaxWidth()
        .align(Alignment.Center),
      color = textColor,
      textAlign = TextAlign.Center,
      softWrap = false,
      style = FontStyles.label.copy(fontSize = 13.sp),
      sizeConfig = AutoSizeConfig()
    )
    if (checked) {
      TintedImage(
        painterResource(DrawableIds.check),
        Modifier
          .padding(end = 12.dp)
          .size(18.dp)
          .align(Alignment.CenterEnd),
        Color.White
      )
    }
  }
}
