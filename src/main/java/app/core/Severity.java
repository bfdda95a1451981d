package app.core;

import enums.EnumEntries;
import enums.EnumEntriesFactory;

public enum Severity {
    WARNING,
    ERROR,
    HIDDEN;

    private static final EnumEntries ENTRIES = EnumEntriesFactory.of(values());
}
