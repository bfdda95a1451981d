/*
 * Maps page keys to target strings: sixteen keys are decoded once when the object is first
 * accessed, and resolvePage compares an incoming page against them with string equality. It
 * returns the decoded target of the first matching branch, or the else value when nothing matches.
 * Nothing is mutated after initialization, so the keys and results depend only on StringDecoder.a.
 */
package app.settings3

import app.attrs.StringDecoder

object PageResolver {
    /**
     * Keys are decoded at object initialization rather than per call, so each resolvePage call
     * compares against these stored strings.
     */
    val pageKeyB: String = StringDecoder.a("", "")
    val pageKeyC: String = StringDecoder.a("", "")
    val pageKeyD: String = StringDecoder.a("", "")
    val pageKeyE: String = StringDecoder.a("", "")
    val pageKeyF: String = StringDecoder.a("", "")
    val pageKeyG: String = StringDecoder.a("", "")
    val pageKeyH: String = StringDecoder.a("", "")
    val pageKeyI: String = StringDecoder.a("", "")
    val pageKeyJ: String = StringDecoder.a("", "")
    val pageKeyK: String = StringDecoder.a("", "")
    val pageKeyL: String = StringDecoder.a("", "")
    val pageKeyM: String = StringDecoder.a("", "")
    val pageKeyN: String = StringDecoder.a("", "")
    val pageKeyO: String = StringDecoder.a("", "")
    val pageKeyP: String = StringDecoder.a("", "")
    val pageKeyQ: String = StringDecoder.a("", "")

    // Maps a page key to its target; unknown keys get the fallback value.
    fun resolvePage(page: String): String = when (page) {
        // Branches are tested top to bottom, in an order different from the declarations; if two
        // keys decode to equal strings, only the earlier branch can ever match. Target strings are
        // decoded again on every call.
        pageKeyI -> StringDecoder.a("", "")
        pageKeyD -> StringDecoder.a("", "")
        pageKeyJ -> StringDecoder.a("", "")
        pageKeyB -> StringDecoder.a("", "")
        pageKeyH -> StringDecoder.a("", "")
        pageKeyG -> StringDecoder.a("", "")
        pageKeyQ -> StringDecoder.a("", "")
        pageKeyK -> StringDecoder.a("", "")
        pageKeyM -> StringDecoder.a("", "")
        pageKeyP -> StringDecoder.a("", "")
        pageKeyE -> StringDecoder.a("", "")
        pageKeyF -> StringDecoder.a("", "")
        pageKeyC -> StringDecoder.a("", "")
        pageKeyL -> StringDecoder.a("", "")
        pageKeyO -> StringDecoder.a("", "")
        pageKeyN -> StringDecoder.a("", "")
        else -> StringDecoder.a("", "")
    }
}
