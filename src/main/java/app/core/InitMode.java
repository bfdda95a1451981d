package app.core;

import enums.EnumEntries;
import enums.EnumEntriesFactory;

public enum InitMode {
    SYNCHRONIZED,
    PUBLICATION,
    NONE;

    private static final EnumEntries ENTRIES = EnumEntriesFactory.of(values());
}
