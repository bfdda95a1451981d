package request

import network.api.Signer

/**
 * A Signer bound to one server: it resolves a request path against the base URL the subclass
 * passes in, so the same path reaches whichever server the chosen config names.
 */
abstract class SignerBase(val baseUrl: String) : Signer {
    override fun sign(input: String): String = baseUrl + input.trimStart('/')
}
