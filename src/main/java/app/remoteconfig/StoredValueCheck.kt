package app.remoteconfig

import app.attrs.StringDecoder
import app.flow2.FlowAwaiter
import app.settings2.SettingsStore

internal object StoredValueCheck {
    val fallback: String = StringDecoder.decode("", "")
    val expected: String = StringDecoder.decode("", "")

    suspend fun checkChanged(): Boolean {
        if (!PermissionGuideConfig.isSamsungPermissionGuideOn()) {
            return PermissionGuideConfig.getSamsungPermissionGuideStyle() != fallback
        }
        val storedValue = FlowAwaiter.awaitFirst(SettingsStore.getLabelFlow())
        return if (storedValue.isEmpty()) {
            // Nothing stored yet: publish the current style
            val value = PermissionGuideConfig.getSamsungPermissionGuideStyle()
            SettingsStore.getLabelFlow().emit(value)
            value != fallback
        } else {
            storedValue != fallback
        }
    }
}
