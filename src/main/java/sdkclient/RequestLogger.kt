/*
 * Stores each request and response pair passed to handle in a list held in the companion.
 */
package sdkclient

import network.api.ApiRequest
import network.api.ApiResponse
import network.api.ResponseHandler

class RequestLogger : ResponseHandler {

    companion object LoggerDefaults {
        /**
         * The list sits in the companion, so every RequestLogger instance adds to the same list.
         */
        private val records: MutableList<Exchange> =
            ArrayList()
    }

    override fun handle(request: ApiRequest, response: ApiResponse) {
        records.add(Exchange(request, response))
    }
}
