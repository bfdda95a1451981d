package app.ui2

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.attrs.R
import app.breath.PrimaryButton
import app.theme.AppColors
import app.theme.AppTypography

/**
 * The note shown over a step of the smart goal setup: an icon, the text of [textRes] (formatted
 * with [arg]) and a button that hands the step on through [onAction]. The page behind takes no taps.
 */
@Composable
fun StepDialog(iconRes: Int, textRes: Int, arg: String, onAction: () -> Unit) {
    Box(
        Modifier
            .fillMaxSize()
            .background(Color.Black.copy(alpha = 0.5f))
            .clickable(remember { MutableInteractionSource() }, null) { },
        contentAlignment = Alignment.Center
    ) {
        Column(
            Modifier
                .padding(horizontal = 32.dp)
                .fillMaxWidth()
                .background(Color.White, RoundedCornerShape(20.dp))
                .padding(20.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center
        ) {
            Image(painterResource(iconRes), null, Modifier.size(64.dp))
            Spacer(Modifier.height(16.dp))
            Text(
                stringResource(textRes, arg),
                textAlign = TextAlign.Center,
                style = AppTypography.base.copy(color = AppColors.text, fontSize = 15.sp)
            )
            Spacer(Modifier.height(20.dp))
            PrimaryButton(text = stringResource(R.string.step_goal_next), onClick = onAction)
        }
    }
}
