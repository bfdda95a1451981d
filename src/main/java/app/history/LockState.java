package app.history;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Lists five lock states, each with an int code: HIDE and the locked states use 0, 1 and 2, while
 * the unlocked states use -1 and -2.
 */
public enum LockState {
    HIDE(0),
    LOCKED_IDLE(1),
    LOCKED_LOADING(2),
    UNLOCKED_COLLAPSED(-1),
    UNLOCKED_EXPANDED(-2);

    private final int code;

    LockState(int code) {
        this.code = code;
    }

    public final int getCode() {
        return code;
    }

    /**
     * Built by EnumEntriesKt.enumEntries from values(), so it follows the declaration order above.
     */
    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
}
