package app.home

import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.R
import app.breath.StatusBarSpace
import app.breath.WidthSpacer
import app.breath.appIcon
import app.common.formatTimeOfDay
import app.language.ActivityTabStore
import app.main.MainSettingsState
import app.main.ViewEvent
import app.steps.StepUtils
import app.theme.AppColors
import app.theme.AppTypography

/** The entries of the settings tab; an entry that opens a screen is sent as [ViewEvent.SettingItemClick]. */
object SettingEntries {
    const val PROFILE = 0
    const val STEP_LENGTH = 1
    const val GOALS = 2
    const val REMINDER = 3
    const val THEME = 4
    const val SPLASH_STYLE = 5
    const val ACCOUNT = 7
    const val REMOVE_ADS = 8
    const val ACHIEVEMENTS = 9
    const val INSTRUCTIONS = 10
    const val FEEDBACK = 11
    const val UPGRADE = 12
}

/** The sensitivity levels the counting service knows (1 least sensitive ... 5 most). */
private val sensitivityLevels = 1..5

/**
 * The settings tab: the step goal and the counting sensitivity are picked here (their choice is
 * sent to the view model), the other entries open their screens.
 */
@Composable
fun MainSettingScreen(
    modifier: Modifier,
    state: MainSettingsState,
    onEvent: (ViewEvent) -> Unit,
    isSelected: Boolean,
) {
    val context = LocalContext.current
    var showGoalPicker by remember { mutableStateOf(false) }
    var showSensitivityPicker by remember { mutableStateOf(false) }
    var showLanguagePicker by remember { mutableStateOf(false) }
    val open: (Int) -> Unit = { onEvent(ViewEvent.SettingItemClick(it)) }

    Column(
        modifier = modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState(), enabled = isSelected)
            .padding(horizontal = 20.dp)
    ) {
        StatusBarSpace()
        Text(
            text = stringResource(R.string.p06_settings_title),
            modifier = Modifier.padding(top = 10.dp, bottom = 16.dp),
            style = AppTypography.title.copy(color = AppColors.textPrimary, fontSize = 28.sp)
        )
        SettingsGroup {
            SettingsItem(stringResource(R.string.p06_setting_step_goal), null, StepUtils.formatSteps(state.stepGoal), { showGoalPicker = true })
            SettingsItem(stringResource(R.string.p06_setting_goals), null, null, { open(SettingEntries.GOALS) })
            SettingsItem(stringResource(R.string.p06_setting_sensitivity), null, state.sensitivityLevel.toString(), { showSensitivityPicker = true })
            SettingsItem(
                stringResource(R.string.p06_setting_reminder),
                null,
                if (state.reminderSwitch) formatTimeOfDay(state.reminderTime, context) else null,
                { open(SettingEntries.REMINDER) }
            )
        }
        SettingsGroup {
            SettingsItem(stringResource(R.string.p06_setting_profile), null, null, { open(SettingEntries.PROFILE) })
            SettingsItem(stringResource(R.string.p06_setting_step_length), null, null, { open(SettingEntries.STEP_LENGTH) })
            SettingsItem(stringResource(R.string.p06_setting_theme), null, null, { open(SettingEntries.THEME) })
            SettingsItem(stringResource(R.string.p06_setting_splash_style), null, null, { open(SettingEntries.SPLASH_STYLE) }, showDot = state.showSplashScreenRedDot)
            SettingsItem(stringResource(R.string.p06_setting_language), null, ActivityTabStore.currentLocale.displayLanguage, { showLanguagePicker = true })
        }
        SettingsGroup {
            SettingsItem(
                stringResource(R.string.p06_setting_account),
                null,
                if (state.isSyncing) stringResource(R.string.p06_setting_syncing) else state.accountName,
                { open(SettingEntries.ACCOUNT) }
            )
            if (state.showRemoveAd && !state.isSubscribed) {
                SettingsItem(stringResource(R.string.p06_setting_remove_ads), null, null, { open(SettingEntries.REMOVE_ADS) })
            }
            SettingsItem(stringResource(R.string.p06_setting_achievements), null, null, { open(SettingEntries.ACHIEVEMENTS) }, showDot = state.achievementState.hasNewAchievement)
        }
        SettingsGroup {
            SettingsItem(stringResource(R.string.p06_setting_instructions), null, null, { open(SettingEntries.INSTRUCTIONS) }, showDot = state.needShowInstructionsRedDot)
            SettingsItem(stringResource(R.string.p06_setting_feedback), null, null, { open(SettingEntries.FEEDBACK) })
            if (state.showUpgradePanel || state.showUpgradeDot) {
                SettingsItem(stringResource(R.string.p06_setting_upgrade), null, null, { open(SettingEntries.UPGRADE) }, showDot = state.showUpgradeDot)
            }
        }
    }

    if (showGoalPicker) {
        StepGoalDialog(
            goal = state.stepGoal,
            onSelect = {
                showGoalPicker = false
                onEvent(ViewEvent.StepGoalChanged(it))
            },
            onDismiss = { showGoalPicker = false }
        )
    }
    if (showLanguagePicker) {
        LanguageDialog(
            onSelect = {
                showLanguagePicker = false
                onEvent(ViewEvent.SaveLanguage(it))
            },
            onDismiss = { showLanguagePicker = false }
        )
    }
    if (showSensitivityPicker) {
        SensitivityDialog(
            level = state.sensitivityLevel,
            onSelect = {
                showSensitivityPicker = false
                onEvent(ViewEvent.SaveSensitivityLevel(it))
            },
            onDismiss = { showSensitivityPicker = false }
        )
    }
}

@Composable
private fun SettingsGroup(content: @Composable () -> Unit) {
    Column(
        modifier = Modifier
            .padding(bottom = 12.dp)
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(AppColors.cardBackground)
    ) {
        content()
    }
}

/**
 * One row of a settings list: an optional icon, the title, the current value and a dot when
 * something new waits behind the entry. The whole row is the tap target.
 */
@Composable
fun SettingsItem(
    title: String,
    @DrawableRes icon: Int?,
    value: String?,
    onClick: () -> Unit,
    showDot: Boolean = false,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 56.dp)
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 12.dp)
            .testTag(title),
        verticalAlignment = Alignment.CenterVertically
    ) {
        if (icon != null) {
            appIcon(painterResource(icon), Modifier.size(24.dp))
            WidthSpacer(12.dp)
        }
        Text(
            text = title,
            modifier = Modifier.weight(1f),
            style = AppTypography.medium.copy(color = AppColors.textPrimary, fontSize = 16.sp)
        )
        if (showDot) {
            TabBadge(Modifier.padding(end = 8.dp))
        }
        if (value != null) {
            Text(
                text = value,
                style = AppTypography.regular.copy(color = AppColors.textSecondary, fontSize = 14.sp)
            )
        }
    }
}

/** The red dot on a tab or an entry that has something new behind it. */
@Composable
fun TabBadge(modifier: Modifier = Modifier) {
    Box(
        modifier = modifier
            .size(8.dp)
            .background(AppColors.Red, CircleShape)
    )
}

@Composable
private fun StepGoalDialog(goal: Int, onSelect: (Int) -> Unit, onDismiss: () -> Unit) {
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(R.string.p06_setting_step_goal)) },
        text = {
            LazyColumn(Modifier.heightIn(max = 320.dp)) {
                items(StepUtils.getStepGoalList()) { value ->
                    ChoiceRow(StepUtils.formatSteps(value), value == goal) { onSelect(value) }
                }
            }
        },
        confirmButton = { TextButton(onClick = onDismiss) { Text(stringResource(android.R.string.cancel)) } }
    )
}

@Composable
private fun SensitivityDialog(level: Int, onSelect: (Int) -> Unit, onDismiss: () -> Unit) {
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(R.string.p06_setting_sensitivity)) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                for (value in sensitivityLevels) {
                    ChoiceRow(value.toString(), value == level) { onSelect(value) }
                }
            }
        },
        confirmButton = { TextButton(onClick = onDismiss) { Text(stringResource(android.R.string.cancel)) } }
    )
}

@Composable
private fun LanguageDialog(onSelect: (String) -> Unit, onDismiss: () -> Unit) {
    val current = ActivityTabStore.toLanguageCode(ActivityTabStore.currentLocale)
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(R.string.p06_setting_language)) },
        text = {
            LazyColumn(Modifier.heightIn(max = 320.dp)) {
                items(ActivityTabStore.languages) { language ->
                    ChoiceRow(language.name, language.code == current) { onSelect(language.code) }
                }
            }
        },
        confirmButton = { TextButton(onClick = onDismiss) { Text(stringResource(android.R.string.cancel)) } }
    )
}

@Composable
private fun ChoiceRow(label: String, selected: Boolean, onClick: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .testTag(label),
        verticalAlignment = Alignment.CenterVertically
    ) {
        RadioButton(selected = selected, onClick = onClick)
        Text(label, style = AppTypography.regular.copy(fontSize = 16.sp))
    }
}
