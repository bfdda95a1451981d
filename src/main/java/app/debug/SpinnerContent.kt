/*
 * Draws a full-screen loading overlay: a half-transparent backdrop with a rounded card centred on
 * it, holding a rotating spinner icon above a line of text. The rotation is driven by an infinite
 * transition that is remembered with the card, so it runs while the overlay stays composed and
 * starts again from zero when it is composed anew.
 */
package app.debug

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.R
import app.attrs.StringDecoder
import app.theme.AppColors
import app.theme.AppTypography
import app.breath.TintedIcon
import app.breath.VerticalSpacer

internal object SpinnerContent {

	@Composable
	fun drawSpinner(scope: AnimatedVisibilityScope) {
		// Backdrop and card share colorB0, at alpha 0.5 for the dimmed backdrop and 0.95 for the
		// nearly opaque card.
		Box(
			modifier = Modifier
				// Empty click handler swallows touches behind the overlay.
				.clickable(onClick = {})
				.fillMaxSize()
				.background(AppColors.colorB0().copy(alpha = 0.5f)),
			contentAlignment = Alignment.Center
		) {
			// Height is fixed at 120 dp but width only has a 120 dp minimum, so longer text widens
			// the card rather than wrapping it.
			Column(
				modifier = Modifier
					.clip(RoundedCornerShape(16.dp))
					.background(AppColors.colorB0().copy(alpha = 0.95f))
					.height(120.dp)
					.widthIn(min = 120.dp)
					.padding(horizontal = 10.dp),
				verticalArrangement = Arrangement.Center,
				horizontalAlignment = Alignment.CenterHorizontally
			) {
				VerticalSpacer(24f)
				val infiniteTransition = rememberInfiniteTransition("")
				// Linear easing with Restart gives one even 0 to 360 degree turn every 1800 ms,
				// and the jump back to 0 is invisible because both angles look the same.
				val rotation by infiniteTransition.animateFloat(
					initialValue = 0f,
					targetValue = 360f,
					animationSpec = infiniteRepeatable(
						animation = tween(durationMillis = 1800, easing = LinearEasing),
						repeatMode = RepeatMode.Restart
					),
					label = ""
				)
				// Rotation is read inside the graphicsLayer block, so each frame updates only the
				// layer instead of recomposing the icon.
				TintedIcon(
					painterResource(R.drawable.ic_spinner),
					Modifier
						.size(40.dp)
						.graphicsLayer { rotationZ = rotation }
				)
				VerticalSpacer(16f)
				// Text uses body style at 16 sp in colorF9 with 60 % alpha.
				Text(
					text = StringDecoder.decode("", ""),
					style = AppTypography.body().copy(
						color = AppColors.colorF9().copy(alpha = 0.6f),
						fontSize = 16.sp
					)
				)
				VerticalSpacer(20f)
			}
		}
	}
}
