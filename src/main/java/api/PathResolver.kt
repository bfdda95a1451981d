/*
 * Signs paths by forwarding to one Signer picked at construction: WeatherApiConfig on an emulator,
 * otherwise RemoteApiConfig when AppSettings.instance.hapticFeedback is set and WeatherApiConfig
 * when it isn't.
 */
package api

import analytics.device.DeviceInfo
import network.api.RemoteApiConfig
import network.api.Signer
import request.SignerBase
import network.api.WeatherApiConfig
import app.settings3.AppSettings

internal class PathResolver : Signer {

    /**
     * The choice is never made again, so a later setting change only affects resolvers created
     * afterwards.
     */
    private var delegate: Signer = if (DeviceInfo.isEmulator()) {
        WeatherApiConfig()
    } else {
        createDelegate()
    }

    private fun createDelegate(): SignerBase = if (AppSettings.instance.hapticFeedback) {
        RemoteApiConfig()
    } else {
        WeatherApiConfig()
    }

    override fun sign(path: String): String = delegate.sign(path)
}
