package app.widget

import androidx.compose.foundation.background
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.theme.AppColors

/** The dark rounded background of a speech bubble (the text on it is AppColors.bubbleText). */
fun Modifier.bubbleBackground(): Modifier =
    background(AppColors.bubbleBackground, RoundedCornerShape(12.dp))
