/*
 * Pairs one API request with its response, as RequestLogger records them.
 */
package sdkclient

import network.api.ApiRequest
import network.api.ApiResponse

class Exchange(private var request: ApiRequest, private val response: ApiResponse)
