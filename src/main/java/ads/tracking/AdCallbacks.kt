package ads.tracking

import android.content.Context
import android.os.Bundle

/** Hooks through which the app receives the ad layer's log lines, errors and paid events. */
class AdCallbacks {
    var onLog: ((Context, String) -> Unit)? = null
    var onError: ((Context?, Throwable) -> Unit)? = null
    var onEvent: ((Context?, Bundle) -> Unit)? = null
}
