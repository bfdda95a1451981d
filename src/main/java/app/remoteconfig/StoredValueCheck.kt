/*
 * Tells whether the permission-guide style in effect differs from the decoded fallback, taking the
 * style from remote config or from the first value of a stored label flow.
 */
package app.remoteconfig

import app.attrs.StringDecoder
import app.flow2.FlowAwaiter
import app.settings2.SettingsStore

internal object StoredValueCheck {
    val fallback: String = StringDecoder.decode("", "")
    val expected: String = StringDecoder.decode("", "")

    suspend fun checkChanged(): Boolean {
        if (!RemoteConfig.isSamsungPermissionGuideOn) {
            return RemoteConfig.samsungPermissionGuideStyle != fallback
        }
        // Suspends until the label flow yields its first value; this stored value is consulted
        // only when the guide flag is on.
        val storedValue = FlowAwaiter.awaitFirst(SettingsStore.label)
        return if (storedValue.isEmpty()) {
            // Nothing stored yet: publish the current style
            val value = RemoteConfig.samsungPermissionGuideStyle
            SettingsStore.label.emit(value)
            value != fallback
        } else {
            storedValue != fallback
        }
    }
}
