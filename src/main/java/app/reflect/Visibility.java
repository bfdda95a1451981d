package app.reflect;

import enums.EnumEntries;
import enums.EnumEntriesFactory;

public enum Visibility {
	PUBLIC,
	PROTECTED,
	INTERNAL,
	PRIVATE;

	/**
	 * Built once from values(), which keeps the declaration order PUBLIC to PRIVATE.
	 */
	private static final EnumEntries entries = EnumEntriesFactory.create(values());
}
