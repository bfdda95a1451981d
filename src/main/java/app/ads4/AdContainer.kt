package app.ads4

import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView

/** A slot in a Compose screen that an ad view is put into; it stays empty until one is. */
@Composable
fun AdContainer(modifier: Modifier, adaptiveWidth: Boolean, onCreated: (ViewGroup) -> Unit) {
    AndroidView(
        factory = { context ->
            FrameLayout(context).apply {
                layoutParams = ViewGroup.LayoutParams(
                    if (adaptiveWidth) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                onCreated(this)
            }
        },
        modifier = (if (adaptiveWidth) modifier.fillMaxWidth() else modifier).wrapContentHeight()
    )
}
