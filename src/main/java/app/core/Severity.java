/*
 * Three severity levels, with their entries list cached for Kotlin's enum entries access.
 */
package app.core;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum Severity {
    WARNING,
    ERROR,
    HIDDEN;

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());
}
