package stepcounter.steptracker.pedometer.calorie.ui.combo.screen

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.constraintlayout.compose.ConstraintLayout

import app.attrs.StringDecoder

import app.breath.TopSection

import app.state2.ComboDetailState

private val firstDecodedString = StringDecoder.decode("", "")
private val secondDecodedString = StringDecoder.decode("", "")

@Composable
fun ComboBanner(
    state: ComboDetailState,
    onEvent: (ComboDetailEvent) -> Unit,
    bannerAdGroup: @Composable (Modifier) -> Unit
) {
    val showDayState = remember { mutableStateOf<Boolean?>(null) }
    val currentDetail = state.detail

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White)
    ) {
        ConstraintLayout(modifier = Modifier.fillMaxSize()) {
            val (compactPanelRef, topRef, detailRef, actionRef, bannerRef) = createRefs()

            TopSection(
                Modifier.constrainAs(topRef) {
                    top.linkTo(parent.top)
                }
            )

            if (currentDetail != null) {
                renderCompactPanel(
                    currentDetail,
                    Modifier.constrainAs(compactPanelRef) {
                        top.linkTo(parent.top)
                    }
                )
                renderDetailSection(
                    currentDetail,
                    Modifier.constrainAs(detailRef) {
                        top.linkTo(topRef.bottom)
                    },
                    onEvent
                )
                ShowComboSection(
                    Modifier.constrainAs(actionRef) {
                        top.linkTo(detailRef.bottom)
                        bottom.linkTo(bannerRef.top)
                    },
                    currentDetail,
                    onEvent
                ) { showDayState.value = it }
            }

            bannerAdGroup(
                Modifier.constrainAs(bannerRef) {
                    bottom.linkTo(parent.bottom)
                }
            )
        }

        // Day-state overlay driven by the remembered state and the combo state
        DayDetailsHost(
            { readDayStateValue(showDayState) },
            { dismissDayState(showDayState) },
            { findDayDetails(state) }
        )
    }
}
