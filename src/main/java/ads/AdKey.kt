/*
 * Wraps a prefix name as a map key. Without equals or hashCode, these keys compare by identity.
 */
package ads

class AdKey(val name: String)
