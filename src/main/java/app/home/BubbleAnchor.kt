package app.home

import androidx.compose.ui.Alignment

/** The point of the anchor a bubble points at: its bottom centre unless given otherwise. */
class BubbleAnchor(val alignment: Alignment = Alignment.BottomCenter) {
    companion object {
        fun default(): BubbleAnchor = BubbleAnchor()
    }
}
