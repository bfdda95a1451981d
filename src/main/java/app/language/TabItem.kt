/*
 * Holds one language's display name, lookup code and locale.
 */
package app.language

import java.util.Locale

class TabItem(val name: String, val code: String, val locale: Locale) {
}
