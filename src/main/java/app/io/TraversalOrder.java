package app.io;

import app.enums.EnumEntries;
import app.enums.EnumEntriesFactory;

public enum TraversalOrder {
    TOP_DOWN,
    BOTTOM_UP
    ;

    private static final EnumEntries entries = EnumEntriesFactory.create(values());

}
