/*
 * Immutable pairing of a gatekeeper name with its boolean value.
 */
package app.gatekeeper

public data class GateKeeper(val name: String, val value: Boolean)
