package network.api

import request.SignerBase

/**
 * Base of the weather server configs: a base URL and whether it is the test server
 * (RemoteApiConfig, plain HTTP) rather than the release one (WeatherApiConfig).
 */
abstract class ReminderUiState(baseUrl: String, val isTestServer: Boolean) : SignerBase(baseUrl)
