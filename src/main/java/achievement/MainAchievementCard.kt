/*
 * Renders a rounded, tappable achievement row with a progress badge, a title, an optional
 * highlighted subtitle and a trailing arrow. Tapping the row passes the whole state to onEvent as
 * a HomeGoToAchievementLevelPage event. The badge stacks the card icon with a level icon, except
 * for type 5. The level icon is recoloured by a progress ring drawn through drawWithCache,
 * onDrawWithContent and drawWithLayer. The ring draws the content and then blends two full-circle
 * arcs onto it.
 */
package achievement

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.CacheDrawScope
import androidx.compose.ui.draw.DrawResult
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.main.MainAchievementState
import app.main.ViewEvent
import app.R
import app.theme.AppColors
import app.theme.AppTypography
import widget.AppBadgeIcon
import app.breath.AppIcon
import app.breath.AppImage
import app.breath.appClickable
import app.breath.drawWithLayer
import app.breath.highlightedText

@Composable
fun MainAchievementCard(
    modifier: Modifier,
    state: MainAchievementState,
    onEvent: (event: ViewEvent) -> Unit
) {
    // clip comes before background, so the background is rounded. appClickable sits before
    // padding, so the padded area also responds to taps.
    Row(
        modifier = modifier
            .clip(RoundedCornerShape(24.dp))
            .background(AppColors.cardBackground)
            .appClickable { dispatchCardClick(onEvent, state) }
            .padding(horizontal = 16.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        MainAchievementProgress(state)
        // weight(1f) lets the text column take all width left after the 70dp badge and the 20dp
        // arrow, which pushes the arrow to the end.
        Column(modifier = Modifier
            .weight(1f)
            .padding(horizontal = 14.dp)) {
            Text(
                text = state.cardTitle,
                style = AppTypography.titleStyle.copy(color = AppColors.textPrimary, fontSize = 18.sp),
            )
            // An empty subtitle is skipped entirely, so the title is not followed by an empty
            // Text.
            if (state.cardSubTitle.isNotEmpty()) {
                Text(
                    text = highlightedText(
                        state.cardSubTitle,
                        SpanStyle(color = AppColors.textPrimary),
                        highlight = state.cardSubTitleHighlight
                    ),
                    style = AppTypography.captionStyle.copy(
                        color = AppColors.textPrimary.copy(alpha = 0.7f),
                        fontSize = 13.sp
                    ),
                )
            }
        }
        AppIcon(
            painter = painterResource(R.drawable.ic_card_arrow),
            modifier = Modifier.size(20.dp)
        )
    }
}
/**
 * The event carries the full state, so the receiver gets the type, level and progress shown on the
 * card.
 */
private fun dispatchCardClick(onEvent: (event: ViewEvent) -> Unit, state: MainAchievementState) {
    onEvent(ViewEvent.HomeGoToAchievementLevelPage(state))
}
@Composable
private fun MainAchievementProgress(state: MainAchievementState) {
    val bgColor = AppColors.progressTrack
    val progressColor = AppColors.progressColor()
    // The 58dp card icon is centred in a 70dp box, which leaves 6dp on each side.
    Box(Modifier.size(70.dp), contentAlignment = Alignment.Center) {
        AppImage(painter = painterResource(state.cardIconId),
            modifier = Modifier.size(58.dp),
            contentScale = ContentScale.Fit
        )
        // Type 5 shows only the card icon, without the progress ring and level icon
        if (state.type != 5) {
            // fillMaxWidth makes this box as wide as the 70dp parent, and the ring arcs are sized
            // to its bounds.
            val progressModifier = Modifier
                .fillMaxWidth()
                .drawWithCache {
                    // Nothing is precomputed here. The block only returns the draw callback, which
                    // drawWithCache rebuilds when the size or the state it reads changes.
                    cacheProgressDrawing(progressColor, bgColor, state, this)
                }
            Box(modifier = progressModifier, contentAlignment = Alignment.Center) {
                AppBadgeIcon(
                    painter = painterResource(achievementLevelIcon(state.type, state.level)),
                    modifier = Modifier.fillMaxWidth()
                )
            }
        }
    }

}
/**
 * drawWithCache needs a DrawResult, and onDrawWithContent provides one from the draw callback.
 */
private fun cacheProgressDrawing(
        progressColor: Color,
    bgColor: Color,
    state: MainAchievementState,
    drawScope: CacheDrawScope,
): DrawResult {
    return drawScope.onDrawWithContent {
        drawProgressContent(progressColor, bgColor, state, this)
    }
}

private fun drawProgressContent(progressColor: Color, bgColor: Color, state: MainAchievementState, drawScope: ContentDrawScope){
    drawScope.drawWithLayer {
        drawProgressRing(progressColor, bgColor, state, this)
    }
}

// Draws the content, then blends the full track and the progress sweep (from 12 o'clock) onto it
private fun drawProgressRing(progressColor: Color, bgColor: Color, state: MainAchievementState, drawScope: ContentDrawScope){
    // With BlendMode.SrcIn, each arc keeps only the parts that overlap pixels already drawn. The
    // content must be drawn first, and the arcs recolour its shape instead of painting a disc.
    drawScope.drawContent()
    drawScope.drawArc(
        bgColor,
        startAngle = -90f,
        sweepAngle = 360f,
        useCenter = true,
        topLeft = Offset(0f, 0f),
        size = drawScope.size,
        blendMode = BlendMode.SrcIn
    )
    // This arc is drawn after the full track, so the swept part replaces the track colour. For
    // example, a fraction of 0.25 gives a 90° sweep, clockwise from 12 o'clock to 3 o'clock.
    drawScope.drawArc(
        progressColor,
        startAngle = -90f,
        sweepAngle = progressToFraction(state.progress) * 360f,
        useCenter = true,
        topLeft = Offset(0f, 0f),
        size = drawScope.size,
        blendMode = BlendMode.SrcIn
    )
}
