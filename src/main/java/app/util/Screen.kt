package app.util

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.util.TypedValue
import android.view.View
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import java.math.BigDecimal
import java.math.RoundingMode

/* Screen sizes and unit conversions the screens lay themselves out with. */

@Composable
fun dpToPx(dp: Dp): Float = with(LocalDensity.current) { dp.toPx() }

@Composable
fun pxToDp(px: Float): Dp = with(LocalDensity.current) { px.toDp() }

@Composable
fun pxToDp(px: Int): Dp = with(LocalDensity.current) { px.toDp() }

@Composable
@JvmName("intPxToDp")
fun Int.pxToDp(): Dp = pxToDp(this)

/** The width of the screen in pixels. */
fun screenWidthPx(context: Context): Int = context.resources.displayMetrics.widthPixels

private fun screenHeightPx(context: Context): Int = context.resources.displayMetrics.heightPixels

/** The height of the status bar in pixels, 0 where the system does not name one. */
@SuppressLint("DiscouragedApi", "InternalInsetResource")
fun getStatusBarHeight(context: Context): Int {
    val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
    return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
}

/** [value] rounded half up to [scale] decimals. */
fun roundTo(value: Double, scale: Int): Double = BigDecimal(value.toString()).setScale(scale, RoundingMode.HALF_UP).toDouble()

/** A key of the configuration parts that change how a resource looks (size, density, night mode, locale). */
fun Configuration.toKey(): String =
    "${screenWidthDp}x$screenHeightDp-$densityDpi-${uiMode and Configuration.UI_MODE_NIGHT_MASK}-${locales.toLanguageTags()}"

object DisplayUtils {
    fun getScreenWidth(context: Context): Int = screenWidthPx(context)
    fun screenWidth(context: Context): Int = screenWidthPx(context)
    fun dpToPx(context: Context, dp: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics)
}

object DensityUtil {
    fun getScreenWidth(context: Context): Int = screenWidthPx(context)
    fun screenWidth(context: Context): Int = screenWidthPx(context)
    fun screenHeight(context: Context): Int = screenHeightPx(context)
}

object WindowSizeUtil {
    fun statusBarHeight(context: Context): Int = getStatusBarHeight(context)
    fun getStatusBarHeight(context: Context): Int = app.util.getStatusBarHeight(context)
    fun screenHeight(context: Context): Int = screenHeightPx(context)
}

object LayoutUtils {
    /** Whether the layout runs right to left (the language of the context reads that way). */
    @JvmStatic
    fun isRtl(context: Context): Boolean = context.resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL
}
