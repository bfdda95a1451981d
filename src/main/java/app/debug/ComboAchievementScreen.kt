/*
 * Builds a Compose debug screen for achievements and combos. ComboScreen stacks three numeric
 * input rows that grant progress through AchievementGrant or grantStepProgress, then an
 * achievement picker, then menu items that open activities or save a flag. While a grant runs, the
 * shared dialogVisible state shows LoadingOverlay, and the grant's completion callback hides it
 * again. AchievementContent keeps its own list of selected AchPowerParamsItem values, which only
 * toggleGoal and selectGoalLevel rewrite. The two buttons under the picker act on whatever is
 * selected at the moment they are clicked.
 */
package app.debug

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import achievement2.AchPowerParamsItem
import achievement3.AchievementCore
import achievement3.ReachContent
import app.attrs.StringDecoder
import app.devtools.AchievementGrant
import app.devtools.DebugButton
import app.devtools.SectionTitle
import app.breath.VerticalSpacer
import app.steps.grantStepProgress
import app.store.AchievementStore
import app.theme.AppColors
import app.theme.AppTypography
import app.util2.IntentBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import stepcounter.steptracker.pedometer.calorie.ui.achievement.AchievementLevelPowerActivity
import stepcounter.steptracker.pedometer.calorie.ui.achievement.AchievementReachGoalPowerActivity
import stepcounter.steptracker.pedometer.calorie.ui.combo.StepStreakGoalActivity
import stepcounter.steptracker.pedometer.calorie.ui.combo.dialog.ComboPowerDialogActivity

/**
 * Loads the achievement types once, then shows each one as a tappable name with a row of level
 * labels under it. Taps edit goals, and goals drives both the highlight alphas and whether the
 * action buttons appear.
 */
@Composable
private fun AchievementContent() {
    val ctx = LocalContext.current
    // Holds at most one entry per type, because both writers remove any existing entry of that
    // type before adding one.
    val goals = remember { mutableStateOf<List<AchPowerParamsItem>>(emptyList()) }
    val levelItems = remember { mutableStateOf<List<ReachContent>>(emptyList()) }
    // Maps an achievement type to its level labels, one label per index of that type's counts.
    val rewardRows = remember { mutableStateOf<Map<Int, List<String>>>(emptyMap()) }

    // Keyed on Unit, so loading runs once when the composable enters composition and not on each
    // recomposition. Until it finishes, both lists are empty and no rows are shown.
    LaunchedEffect(Unit) {
        val settings = ReachContent.loadInstances(ctx)
        levelItems.value = settings.toList()

        val computed = LinkedHashMap<Int, List<String>>()
        for (item in settings) {
            val id = item.type
            val details = ReachContent.getInstanceAt(ctx, id)
            // Types whose details come back null get no map entry, so the label-row check further
            // down skips them and only their name is shown.
            if (details != null) {
                // The label's index becomes the level later stored by selectGoalLevel. For
                // example, counts of size 3 gives labels for levels 0, 1 and 2.
                computed[id] = details.counts.indices.map { details.getLabel(ctx, it) }
            }
        }
        // The finished map is assigned once after the loop, so all label rows appear together.
        rewardRows.value = computed
    }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 10.dp)
    ) {
        SectionTitle(StringDecoder.decode("", ""))
        VerticalSpacer(15.dp)
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            for (achievement in levelItems.value) {
                val id = achievement.type
                val name = AchievementCore.getAchieveTypeText(ctx, id)
                val style = AppTypography.body.copy(color = AppColors.primary, fontSize = 16.sp)
                // The name is highlighted when any goal has this type, whatever its level.
                val selected = goals.value.firstOrNull { it.type == id } != null
                Text(
                    text = name,
                    modifier = Modifier
                        .clickable { toggleGoal(id, goals) }
                        .background(Color.Green.copy(alpha = if (selected) 1.0f else 0.2f))
                        .padding(10.dp),
                    style = style
                )
                val labels = rewardRows.value[id]
                if (labels != null) {
                    LazyRow(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                        itemsIndexed(labels) { index, label ->
                            val labelStyle = AppTypography.body.copy(color = AppColors.primary, fontSize = 14.sp)
                            // A label is lit only when the stored goal for this type has exactly
                            // this index. Tapping the name stores level 0, so the first label
                            // lights up along with it.
                            val levelSelected = goals.value.firstOrNull { it.type == id && it.level == index } != null
                            Text(
                                text = label,
                                modifier = Modifier
                                    .clickable { selectGoalLevel(id, index, goals) }
                                    .background(Color.Yellow.copy(alpha = if (levelSelected) 1.0f else 0.2f))
                                    .padding(5.dp),
                                style = labelStyle
                            )
                        }
                    }
                }
            }
        }
        VerticalSpacer(15.dp)
        // The action buttons exist only while at least one goal is selected.
        if (goals.value.isNotEmpty()) {
            VerticalSpacer(15.dp)
            LazyRow(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                item {
                    DebugButton(StringDecoder.decode("", "")) {
                        // goals.value is read inside the click lambda, so the activity receives
                        // the selection as it stands at click time.
                        AchievementLevelPowerActivity.start(ctx, goals.value, true)
                    }
                }
                item {
                    DebugButton(StringDecoder.decode("", "")) {
                        // Makes one store call per selected type and level pair, in the list's
                        // current order.
                        for (goal in goals.value) {
                            AchievementStore.setPowerReached(ctx, goal.type, goal.level, true)
                        }
                    }
                }
            }
        }
    }
}

/**
 * Adds the type at level 0 if it is absent, and otherwise removes its entry whatever level it had.
 * A new list is assigned so the state records a change. For example, toggling 4 on [(3,2)] gives
 * [(3,2),(4,0)], and toggling 3 on that gives [(4,0)].
 */
private fun toggleGoal(
    value: Int,
    goals: MutableState<List<AchPowerParamsItem>>
) {
    val currentGoals = goals.value
    val match = currentGoals.firstOrNull { it.type == value }
    val updated = currentGoals.toMutableList()
    if (match == null) {
        updated.add(AchPowerParamsItem(value, 0))
    } else {
        updated.remove(match)
    }
    goals.value = updated
}

// Replaces any chosen level of the same achievement with the given one.
private fun selectGoalLevel(
    value: Int,
    levelIndex: Int,
    goals: MutableState<List<AchPowerParamsItem>>
) {
    // The new entry is always appended, so choosing a level moves that type to the end of the
    // order the buttons use. For example, choosing level 2 of type 3 on [(3,0),(4,1)] gives
    // [(4,1),(3,2)].
    val match = goals.value.firstOrNull { it.type == value }
    val updated = goals.value.toMutableList()
    if (match != null) {
        updated.remove(match)
    }
    updated.add(AchPowerParamsItem(value, levelIndex))
    goals.value = updated
}

@Composable
fun ComboScreen() {
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    // Shared by all three input rows and by LoadingOverlay; it is set true on submit and cleared
    // by a callback.
    val dialogVisible = remember { mutableStateOf(false) }

    Box(modifier = Modifier.fillMaxSize()) {
        Column(
            modifier = Modifier
                .padding(horizontal = 20.dp)
                .verticalScroll(rememberScrollState())
        ) {
            // The first two rows differ only in the 0 or 1 passed to AchievementGrant.grant,
            // together with the positive number the user entered.
            InputActionRow(
                hint = StringDecoder.decode("", ""),
                buttonText = StringDecoder.decode("", ""),
                onSubmit = { levelIndex ->
                    dialogVisible.value = true
                    AchievementGrant.grant(ctx, scope, 0, levelIndex) {
                        // The overlay is cleared only here, when grant calls back.
                        dialogVisible.value = false
                    }
                }
            )
            InputActionRow(
                hint = StringDecoder.decode("", ""),
                buttonText = StringDecoder.decode("", ""),
                onSubmit = { levelIndex ->
                    dialogVisible.value = true
                    AchievementGrant.grant(ctx, scope, 1, levelIndex) {
                        dialogVisible.value = false
                    }
                }
            )
            InputActionRow(
                hint = StringDecoder.decode("", ""),
                buttonText = StringDecoder.decode("", ""),
                onSubmit = { levelIndex ->
                    dialogVisible.value = true
                    grantStepProgress(ctx, levelIndex) {
                        dialogVisible.value = false
                    }
                }
            )
            // The picker keeps its own remembered state, separate from dialogVisible.
            AchievementContent()
            Divider()
            // Opens the reach-goal activity with a fixed item rather than a user selection.
            DebugMenuItem(
                text = StringDecoder.decode("", ""),
                onClick = {
                    AchievementReachGoalPowerActivity.start(
                        ctx,
                        AchPowerParamsItem(
                            type = 5,
                            level = 1
                        )
                    )
                }
            )
            // Each of these items builds an intent with IntentBuilder and starts it from the
            // composable's context.
            DebugMenuItem(
                text = StringDecoder.decode("", ""),
                onClick = {
                    val intent = IntentBuilder.createIntent(ctx, StepStreakGoalActivity::class.java)
                    ctx.startActivity(intent)
                }
            )
            DebugMenuItem(
                text = StringDecoder.decode("", ""),
                onClick = {
                    val intent = IntentBuilder.createIntent(ctx, StepStreakGoalActivity::class.java)
                    ctx.startActivity(intent)
                }
            )
            DebugMenuItem(
                text = StringDecoder.decode("", ""),
                onClick = {
                    val intent = IntentBuilder.createIntent(ctx, StepStreakGoalActivity::class.java)
                    ctx.startActivity(intent)
                }
            )
            DebugMenuItem(
                text = StringDecoder.decode("", ""),
                onClick = {
                    val intent = IntentBuilder.createIntent(ctx, StepStreakGoalActivity::class.java)
                    ctx.startActivity(intent)
                }
            )
            DebugMenuItem(
                text = StringDecoder.decode("", ""),
                onClick = {
                    val intent = IntentBuilder.createIntent(ctx, ComboPowerDialogActivity::class.java)
                    ctx.startActivity(intent)
                }
            )
            DebugMenuItem(
                text = StringDecoder.decode("", ""),
                onClick = {
                    val intent = IntentBuilder.createIntent(ctx, ComboPowerDialogActivity::class.java)
                    ctx.startActivity(intent)
                }
            )
            DebugMenuItem(
                text = StringDecoder.decode("", ""),
                onClick = {
                    val intent = IntentBuilder.createIntent(ctx, ComboPowerDialogActivity::class.java)
                    ctx.startActivity(intent)
                }
            )
            DebugMenuItem(
                text = StringDecoder.decode("", ""),
                onClick = {
                    val intent = IntentBuilder.createIntent(ctx, ComboPowerDialogActivity::class.java)
                    ctx.startActivity(intent)
                }
            )
            DebugMenuItem(
                text = StringDecoder.decode("", ""),
                onClick = {
                    val intent = IntentBuilder.createIntent(ctx, ComboPowerDialogActivity::class.java)
                    ctx.startActivity(intent)
                }
            )
            DebugMenuItem(
                text = StringDecoder.decode("", ""),
                onClick = {
                    val intent = IntentBuilder.createIntent(ctx, ComboPowerDialogActivity::class.java)
                    ctx.startActivity(intent)
                }
            )
            // The flag write runs on the IO dispatcher so the click does not block the main
            // thread. The scope comes from rememberCoroutineScope, so leaving the screen cancels
            // any write still pending.
            DebugMenuItem(
                text = StringDecoder.decode("", ""),
                onClick = {
                    scope.launch(Dispatchers.IO) {
                        AchievementStore.saveFlag(ctx, StringDecoder.decode("", ""), true)
                    }
                }
            )
        }
        // Placed last in the Box, so when visible it draws above the scrolling column.
        LoadingOverlay(dialogVisible.value)
    }
}

@Composable
private fun InputActionRow(
    hint: String,
    buttonText: String,
    onSubmit: (Int) -> Unit
) {
    // Remembered per row, so typed text survives recomposition; it is not cleared after a submit.
    val input = remember { mutableStateOf("") }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 10.dp)
    ) {
        LazyRow(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            item {
                // The minimum width keeps the field usable inside the LazyRow, which otherwise
                // sizes items to their content.
                TextField(
                    value = input.value,
                    onValueChange = { input.value = it },
                    modifier = Modifier.widthIn(min = 80.dp),
                    placeholder = { Text(hint) },
                    colors = TextFieldDefaults.textFieldColors(backgroundColor = AppColors.primary)
                )
            }
            item {
                Spacer(modifier = Modifier.width(10.dp))
            }
            item {
                DebugButton(buttonText) {
                    // Only positive whole numbers are submitted.
                    val value = input.value.toIntOrNull() ?: 0
                    // Text that is not a number, or too large for an Int, parses to null and falls
                    // back to 0. A value of 0 or below is dropped here, so "-4" or "abc" does
                    // nothing, while "12" calls onSubmit(12).
                    if (value > 0) {
                        onSubmit(value)
                    }
                }
            }
        }
        Text(
            text = StringDecoder.decode("", ""),
            style = AppTypography.body.copy(color = AppColors.secondary, fontSize = 12.sp)
        )
    }
    // Emitted after the Column, so the divider sits in the caller's layout below the whole row
    // block.
    Divider()
}

@Composable
fun LoadingOverlay(visible: Boolean) {
    // Fades the spinner in and out instead of toggling it abruptly. The inner Box fills the
    // available space so the spinner is centered over the screen.
    AnimatedVisibility(
        visible = visible,
        enter = fadeIn(),
        exit = fadeOut()
    ) {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            CircularProgressIndicator()
        }
    }
}
