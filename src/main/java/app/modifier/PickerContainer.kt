package app.modifier

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.theme.AppColors

/** The rounded, faintly tinted panel behind a row of wheel pickers. */
fun Modifier.pickerContainer(): Modifier =
    fillMaxWidth().background(AppColors.textPrimary.copy(alpha = 0.05f), RoundedCornerShape(16.dp))
