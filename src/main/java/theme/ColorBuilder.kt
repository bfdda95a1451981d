package theme

import androidx.compose.ui.graphics.Color

/** The colours of the combo calendar's day labels: the label, its outlines, and a dimmed label. */
object ColorBuilder {
    val labelColor: Color = Color.White
    val outlineColor: Color = Color.Gray
    val activeOutlineColor: Color = Color.DarkGray
    val dimColor: Color = Color.Black
}
