package network.api

import request.SignerBase

/**
 * Base of the fixed server configs (LegacyApiConfig, StagingApiConfig): only a base URL.
 */
abstract class ChartEntry(baseUrl: String) : SignerBase(baseUrl)
