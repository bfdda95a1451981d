/*
 * Provides the ruler drawing settings required by RulerAttrs, with a default for every value.
 * Every colour is AppColors.colorr at a different alpha, and the typeface is loaded through
 * TypefaceProvider from AppContext.appContext when an instance is built.
 */
package app.theme2

import android.graphics.Typeface
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.core3.AppContext
import app.font.TypefaceProvider
import ruler.RulerAttrs
import ruler.TextPosition
import app.theme.AppColors

/**
 * Default arguments are evaluated in order, so lineCornerRadius follows any lineWidth that is
 * passed in; the default 2 dp width gives a 1 dp radius, which rounds the line ends fully.
 */
class TextStyleSpec(
    override val lineWidth: Dp = 2.dp,
    override val lineCornerRadius: Dp = lineWidth / 2,
    override val lineHeight: Dp = 16.dp,
    override val maxLineHeight: Dp = 30.dp,
    override val lineSpace: Dp = 6.dp,
    override val textMargin: Dp = 10.dp,
    override val lineColor: Color = AppColors.colorr.copy(0.1f),
    override val maxLineColor: Color= AppColors.colorr.copy(0.1f),
    override val highlightColor: Color = AppColors.colorr.copy(0.1f),
    override val textPosition: TextPosition = TextPosition.BOTTOM,
    override val textColor: Color= AppColors.colorr.copy(0.5f),
   override val textSize:TextUnit=16.sp,
    override val typeface: Typeface? = TypefaceProvider.instance.getTypeface(
        AppContext.appContext
    )
) : RulerAttrs
