/*
 * Two traversal orders, top-down and bottom-up, with entries wrapping values() as Kotlin
 * EnumEntries.
 */
package app.io;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum TraversalOrder {
    TOP_DOWN,
    BOTTOM_UP
    ;

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

}
