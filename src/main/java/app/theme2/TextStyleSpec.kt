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

class TextStyleSpec(
    override val elevation: Dp = 2.dp,
    override val strokeWidth: Dp = elevation / 2,
    override val cornerRadius: Dp = 16.dp,
    override val iconSize: Dp = 30.dp,
    override val spacing: Dp = 6.dp,
    override val tailSize: Dp = 10.dp,
    override val containerColor: Color = AppColors.colorr.copy(0.1f),
    override val contentColor: Color= AppColors.colorr.copy(0.1f),
    override val borderColor: Color = AppColors.colorr.copy(0.1f),
    override val alignment: TextPosition = TextPosition.BOTTOM,
    override val iconColor: Color= AppColors.colorr.copy(0.5f),
   override val textSize:TextUnit=16.sp,
    override val typeface: Typeface? = TypefaceProvider.instance.getTypeface(
        AppContext.appContext
    )
) : RulerAttrs
