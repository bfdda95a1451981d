package stepcounter.steptracker.pedometer.calorie.ui.combo.screen

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import kotlin.math.max

import app.breath.VerticalSpacer
import common.highlightWord
import common.highlightWords

import app.state2.ComboDetailData

import res.R
import app.attrs.StringDecoder

import app.theme.AppColors
import app.theme.AppTypography

@Composable
private fun renderDayDetail(state: ComboDetailData, modifier: Modifier) {
    val context = LocalContext.current
    Box(modifier = modifier.fillMaxWidth()) {
        Column(modifier = Modifier.padding(start = 20.dp, top = 20.dp, end = 20.dp, bottom = 0.dp)) {
            ComboDetailHeader(state)
            VerticalSpacer(10.dp)
            Text(
                text = stringResource(R.string.combo_detail_title),
                modifier = Modifier,
                style = AppTypography.title.copy(
                    color = if (!state.isVip() && !state.needProgressAnim()) AppColors.textDark else AppColors.textLight,
                    fontSize = 26.sp,
                ),
            )
            VerticalSpacer(4.dp)
            if (!state.isVip()) {
                if (state.needProgressAnim()) {
                    Text(
                        text = stringResource(R.string.combo_progress_hint),
                        modifier = Modifier,
                        style = AppTypography.body.copy(
                            color = AppColors.textLight.copy(alpha = 0.8f),
                            fontSize = 14.sp,
                        ),
                    )
                    // One of the tip texts is picked at random once and kept
                    val tipRes by remember {
                        mutableIntStateOf(listOf(R.string.combo_progress_tip_1, R.string.combo_progress_tip_2).random())
                    }
                    val words = listOf(state.dayCount().toString(), (state.dayIndex() + 1).toString())
                    val tip = stringResource(tipRes, state.dayCount().toString(), (state.dayIndex() + 1).toString())
                    val highlighted = highlightWords(
                        tip,
                        SpanStyle(
                            color = AppColors.textLight,
                            fontSize = 14.sp,
                            fontFamily = AppTypography.bold.fontFamily,
                        ),
                        words = words,
                    )
                    Text(
                        text = highlighted,
                        modifier = Modifier,
                        style = AppTypography.body.copy(
                            color = AppColors.textLight.copy(alpha = 0.8f),
                            fontSize = 14.sp,
                        ),
                    )
                } else {
                    if (state.dayIndex() == 0) {
                        val dayCountText = state.dayCount().toString()
                        val tip = stringResource(R.string.combo_first_day_tip, dayCountText)
                        val highlighted = highlightWord(
                            tip,
                            SpanStyle(
                                color = AppColors.textDark,
                                fontSize = 14.sp,
                                fontFamily = AppTypography.bold.fontFamily,
                            ),
                            word = dayCountText,
                        )
                        Text(
                            text = highlighted,
                            modifier = Modifier,
                            style = AppTypography.body.copy(
                                color = AppColors.textDark.copy(alpha = 0.7f),
                                fontSize = 14.sp,
                            ),
                        )
                    } else {
                        val tipRes by remember {
                            mutableIntStateOf(listOf(R.string.combo_day_tip_1, R.string.combo_day_tip_2).random())
                        }
                        Text(
                            text = stringResource(tipRes, state.dayCount().toString(), (state.dayIndex() + 1).toString()),
                            modifier = Modifier,
                            style = AppTypography.body.copy(
                                color = AppColors.textDark.copy(alpha = 0.7f),
                                fontSize = 14.sp,
                            ),
                        )
                    }
                }
            } else {
                val challenge = state.streakChallenge()
                if (challenge.isStarted()) {
                    val goalDays = challenge.goal().days()
                    val nextGoal = challenge.nextGoal()
                    if (challenge.isGoalReached()) {
                        val goalLabel = when (challenge.goal()) {
                            StreakGoal.SHORT -> stringResource(R.string.streak_goal_short)
                            StreakGoal.MEDIUM -> stringResource(R.string.streak_goal_medium)
                            else -> stringResource(R.string.streak_goal_long)
                        }
                        Text(
                            text = stringResource(R.string.streak_goal_days, goalLabel, goalDays.toString()),
                            modifier = Modifier,
                            style = AppTypography.body.copy(
                                color = AppColors.textLight.copy(alpha = 0.8f),
                                fontSize = 15.sp,
                            ),
                        )
                    } else if (challenge.hasNextGoal() && nextGoal != null) {
                        val goalLabel = when (nextGoal) {
                            StreakGoal.SHORT -> stringResource(R.string.streak_goal_short)
                            StreakGoal.MEDIUM -> stringResource(R.string.streak_goal_medium)
                            else -> stringResource(R.string.streak_goal_long)
                        }
                        Text(
                            text = stringResource(R.string.streak_goal_days, goalLabel, nextGoal.days().toString()),
                            modifier = Modifier,
                            style = AppTypography.body.copy(
                                color = AppColors.textLight.copy(alpha = 0.8f),
                                fontSize = 15.sp,
                            ),
                        )
                    } else {
                        // The progress text is built once, with a randomly picked wording
                        val tip by remember {
                            val progress = challenge.progress()
                            val remaining = max(0, goalDays - progress)
                            val text = if (progress + 3 >= goalDays) {
                                val plurals = listOf(R.plurals.streak_days_left_1, R.plurals.streak_days_left_2)
                                context.resources.getQuantityString(
                                    plurals.random(),
                                    remaining,
                                    remaining.toString(),
                                    goalDays.toString(),
                                )
                            } else {
                                val strings = listOf(R.string.streak_progress_tip_1, R.string.streak_progress_tip_2)
                                context.resources.getString(
                                    strings.random(),
                                    progress.toString(),
                                    StringDecoder.decode("", ""),
                                )
                            }
                            mutableStateOf(text)
                        }
                        Text(
                            text = tip,
                            modifier = Modifier,
                            style = AppTypography.body.copy(
                                color = AppColors.textLight.copy(alpha = 0.8f),
                                fontSize = 15.sp,
                            ),
                        )
                    }
                } else {
                    val tipRes by remember {
                        mutableIntStateOf(listOf(R.string.streak_join_tip_1, R.string.streak_join_tip_2).random())
                    }
                    Text(
                        text = stringResource(tipRes),
                        modifier = Modifier,
                        style = AppTypography.body.copy(
                            color = AppColors.textLight.copy(alpha = 0.8f),
                            fontSize = 15.sp,
                        ),
                    )
                }
            }
        }
        ComboDetailBadge(state, Modifier.align(Alignment.TopEnd).padding(top = 12.dp))
    }
}
