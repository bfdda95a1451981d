package text

import app.attrs.ResourceIds
import app.core3.AppContext

/** The text the loading dialog shows under its spinner. */
object LoadingTexts {
    val message: String get() = AppContext.get().getString(ResourceIds.loadingText)
}
