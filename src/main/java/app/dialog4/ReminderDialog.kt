/*
 * Draws a full-screen reminder prompt and passes every tap back to the caller through two lambdas,
 * keeping no state of its own. Two weighted spacers push a header and a rounded card into the
 * upper part of the screen. The card stacks an image, a centred title, a half-faded message and
 * two full-width 56.dp buttons. Tapping anywhere on the card, or on its accent button, reaches
 * clickSure through separate private forwarders. The faint lower button reaches clickLater.
 */
package app.dialog4

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.attrs.DrawableIds
import app.attrs.ResourceIds
import app.breath.ColumnWeightSpacer
import app.breath.CustomButton
import app.breath.HeightSpacer
import app.breath.appIcon
import app.modifier.customClickable
import app.theme.AppColors
import app.theme.AppTypography
import app.attrs.StringDecoder as u_2

@Composable
fun ReminderDialog(clickSure: () -> Unit, clickLater: () -> Unit) {
	Column(modifier = Modifier
		.fillMaxSize()
		.padding( start = 16.dp, end = 16.dp), horizontalAlignment = Alignment.CenterHorizontally) {
		// With the bottom spacer at 220f, this 72f weight takes 72/292 (about a quarter) of the
		// height left over after the content is measured, so the card sits high rather than
		// centred.
		ColumnWeightSpacer(72f)
		WeatherHeader(modifier =Modifier)
		HeightSpacer(26.dp)

		// The whole card also confirms
		Box(modifier = Modifier
			.clip(RoundedCornerShape(24.dp))
			.background(AppColors.surface)
			.customClickable { onFirstSureClick(clickSure) }
			.padding(16.dp)) {
			Column(modifier = Modifier
				.fillMaxWidth()
				.padding( top = 12.dp), horizontalAlignment = Alignment.CenterHorizontally) {
				appIcon(painterResource(DrawableIds.reminderImage), Modifier.width(100.dp))

				HeightSpacer(16.dp)

				Text(text = stringResource(ResourceIds.reminderTitle), modifier = Modifier
					.align(Alignment.CenterHorizontally), textAlign = TextAlign.Center, style = AppTypography.title.copy(color = AppColors.onSurface, fontSize = 18.sp))

				HeightSpacer( 4.dp)

				Text(text = stringResource(ResourceIds.reminderMessage), modifier = Modifier
					.align(Alignment.CenterHorizontally), textAlign = TextAlign.Center, style = AppTypography.body.copy(color = AppColors.onSurface.copy(alpha = 0.5f), fontSize = 14.sp))

				HeightSpacer(24.dp)

				// clip comes before clickable and background, so the press indication and the
				// accent fill are both cut to the 16.dp corners.
				CustomButton(Modifier
					.fillMaxWidth()
					.height( 56.dp)
					.clip(RoundedCornerShape(16.dp))
					.clickable { onSecondSureClick(clickSure) }
					.background(AppColors.accent()), stringResource(ResourceIds.reminderSure), AppColors.surface, AppTypography.title.copy(fontSize = 18.sp))

				HeightSpacer(10.dp)

				CustomButton(Modifier
					.fillMaxWidth()
					.height( 56.dp)
					.clip(RoundedCornerShape(16.dp))
					.clickable { onLaterClick(clickLater) }
					.background(AppColors.onSurface.copy(alpha = 0.05f)), stringResource(ResourceIds.reminderLater, u_2.a("", "")), AppColors.onSurface, AppTypography.title.copy(fontSize = 18.sp))
			}
		}

		ColumnWeightSpacer(220f)
	}
}

/**
 * The card and the accent button each call their own forwarder, but both end in the same clickSure
 * callback.
 */
private fun onFirstSureClick(clickSure: () -> Unit) {
	clickSure()
}

private fun onSecondSureClick(clickSure: () -> Unit) {
	clickSure()
}

private fun onLaterClick(clickLater: () -> Unit) {
	clickLater()
}
