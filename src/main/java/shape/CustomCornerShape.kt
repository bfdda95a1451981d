package shape

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.graphics.Shape

/** A rectangle whose four corners have their own radius (px): top-start, top-end, bottom-end, bottom-start. */
class CustomCornerShape(
    topStart: Float,
    topEnd: Float,
    bottomEnd: Float,
    bottomStart: Float,
) : Shape by RoundedCornerShape(topStart, topEnd, bottomEnd, bottomStart)
