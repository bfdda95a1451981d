/*
 * Lists four visibility levels and builds a Kotlin EnumEntries list of them once, at class load.
 */
package app.reflect;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum Visibility {
	PUBLIC,
	PROTECTED,
	INTERNAL,
	PRIVATE;

	private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
}
