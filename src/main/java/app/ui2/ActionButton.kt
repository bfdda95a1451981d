/*
 * Compose buttons for the app's screens. ActionButton's clickable and its press-state reader share
 * one interaction source, and a keyed effect turns each press into feedback and a shrink
 * animation. BackButton is a fixed-height row that shows a tappable back icon only when enabled.
 */
package app.ui2

import androidx.annotation.StringRes
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import feedback.performPressFeedback
import app.attrs.DrawableIds
import app.attrs.ResourceIds
import app.theme.AppColors
import app.theme.AppTypography

@Composable fun ActionButton(
  modifier: Modifier = Modifier,
  onClick: () -> Unit,
  @StringRes textResId: Int = ResourceIds.actionText,
  @StringRes altTextResId: Int = ResourceIds.actionAltText,
  enabled: Boolean = true,
  animate: Boolean = false
) {
  // The animate flag only picks the alternate string and starts no animation itself.
  val actionText = stringResource(if (animate) altTextResId else textResId)
  val textColor = if (enabled) Color.White else Color.White.copy(alpha = 0.5f)
  val context = LocalContext.current.applicationContext
  val interactionSource = remember { MutableInteractionSource() }
  // isVisible is true while the button is held down, because the clickable below reports presses
  // into this source.
  val isVisible by interactionSource.collectIsPressedAsState()
  // This value is the scale factor used by graphicsLayer, not an alpha. It starts at 1, so the
  // button is full size before any press.
  val textAlpha = remember { Animatable(1f) }

  // The effect is keyed on press state, so each press or release cancels the running tween and
  // starts one toward the new target.
  LaunchedEffect(isVisible) {
    if (!isVisible) {
      // Released: scale back to full size
      textAlpha.animateTo(1f, tween(150))
    } else {
      // Pressed: give feedback and shrink slightly
      performPressFeedback(context)
      // The scale of 0.90 draws the 56dp height at about 50.4dp.
      textAlpha.animateTo(0.90f, tween(150))
    }
  }

  // graphicsLayer comes before padding, so the 20dp side insets scale too. With indication set to
  // null, the scale is the only visual press response.
  Box(
    modifier = modifier
      .fillMaxWidth()
      .graphicsLayer(scaleX = textAlpha.value, scaleY = textAlpha.value)
      .padding(horizontal = 20.dp)
      .height(56.dp)
      .clip(RoundedCornerShape(16.dp))
      .background(AppColors.buttonBackground)
      .clickable(
        interactionSource = interactionSource,
        indication = null,
        enabled = enabled,
        onClick = onClick
      )
  ) {
    Text(
      text = actionText,
      modifier = Modifier.align(Alignment.Center),
      style = AppTypography.buttonText.copy(color = textColor, fontSize = 18.sp)
    )
  }
}

@Composable fun BackButton(
  onClickBack: () -> Unit,
  enabled: Boolean = true
) {
  val context = LocalContext.current

  val baseModifier = Modifier
    .fillMaxWidth()
    .height(44.dp)

  Row(modifier = baseModifier, verticalAlignment = Alignment.CenterVertically) {
    // When disabled, the icon is omitted but the row keeps its 44dp height.
    if (enabled) {
      val interactionSource = remember { MutableInteractionSource() }

      // The paddings come after clickable, so the touch target includes them: 8dp on each side,
      // 18dp at the start.
      Icon(
        painter = painterResource(DrawableIds.backIcon),
        contentDescription = null,
        modifier = Modifier
          .clickable(
            interactionSource = interactionSource,
            indication = ripple(bounded = false, radius = 20.dp),
            onClick = onClickBack
          )
          .padding(8.dp)
          .padding(start = 10.dp)
      )

    }
    Spacer(modifier = Modifier.weight(1f))
  }
}
