/*
 * Holds a fixed two-level lookup table of weather help entries, built once when the class
 * initializes and returned unchanged by getTable. Each outer key maps to an inner map, and each
 * inner key maps to an ordered list of WeatherHelpfulInfoItem values. Each item is built from
 * three parts: a drawable id chosen by codeOf from a decoded code string, a resource id taken from
 * ResourceIds, and a decoded string. Every key, code string and item string comes from
 * StringDecoder.decode during static initialization, so the table's contents depend on that
 * decoder rather than on literals written here. The singleton INSTANCE must exist before the table
 * is built, because every item's drawable is computed by calling codeOf on it.
 */
package app.forecast.model;

import java.util.List;
import java.util.Map;

import app.attrs.DrawableIds;
import app.attrs.ResourceIds;
import app.attrs.StringDecoder;
import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

/**
 * Its only state is the static table, and callers reach it through INSTANCE.getTable(). Nothing in
 * this class changes the table after the static initializer finishes. Because the class is final,
 * the lookup that codeOf performs while the table is built cannot be replaced by a subclass.
 */
public final class TypeTable {

	/**
	 * This field sits above table because Java runs static field initializers from top to bottom,
	 * and the table expression calls INSTANCE.codeOf for every item it creates. If this
	 * declaration moved below table, INSTANCE would still be null during that pass. Class
	 * initialization would then throw a NullPointerException, which reaches the first user of the
	 * class as an ExceptionInInitializerError, and every later use fails with
	 * NoClassDefFoundError.
	 */
	public static final TypeTable INSTANCE = new TypeTable();
	/**
	 * This is a compile-time constant, so classes that read it get the value copied into their own
	 * compiled code. If the number changes, those classes must be recompiled before they see the
	 * new value.
	 */
	public static final int SIZE = 8;

	/**
	 * Kotlin's mapOf keeps pairs in the order written and lets a later pair replace an earlier one
	 * with an equal key. If two keys decode to the same string, they merge into one entry holding
	 * the last value, and the map shrinks. As written, there are seven outer groups, and all but
	 * the fourth have five inner keys; the fourth has two. Lists hold two items, except in the
	 * second group, where each holds sharedStart, a level end, then sharedEnd, or levelFiveClosing
	 * in the last list. The third group's level-four list uses levelFourEndAlt. The steady and
	 * constant groups repeat one resource pair under every key.
	 */
	private static final Map table = MapsKt.mapOf(

		TuplesKt.to(
			StringDecoder.decode("", ""),
			MapsKt.mapOf(
				TuplesKt.to(
					StringDecoder.decode("", ""),
					CollectionsKt.listOf(new WeatherHelpfulInfoItem[] {
						new WeatherHelpfulInfoItem(
							INSTANCE.codeOf(
								StringDecoder.decode("", "")
							),
							ResourceIds.levelOneStart,
							StringDecoder.decode("", "")
						),
						new WeatherHelpfulInfoItem(
							INSTANCE.codeOf(
								StringDecoder.decode("", "")
							),
							ResourceIds.levelOneEnd,
							StringDecoder.decode("", "")
						)
					})
				),
				TuplesKt.to(
					StringDecoder.decode("", ""),
					CollectionsKt.listOf(new WeatherHelpfulInfoItem[] {
						new WeatherHelpfulInfoItem(
							INSTANCE.codeOf(
								StringDecoder.decode("", "")
							),
							ResourceIds.levelTwoStart,
							StringDecoder.decode("", "")
						),
						new WeatherHelpfulInfoItem(
							INSTANCE.codeOf(
								StringDecoder.decode("", "")
							),
							ResourceIds.levelTwoEnd,
							StringDecoder.decode("", "")
						)
					})
				),
				TuplesKt.to(
					StringDecoder.decode("", ""),
					CollectionsKt.listOf(new WeatherHelpfulInfoItem[] {
						new WeatherHelpfulInfoItem(
							INSTANCE.codeOf(
								StringDecoder.decode("", "")
							),
							ResourceIds.levelThreeStart,
							StringDecoder.decode("", "")
						),
						new WeatherHelpfulInfoItem(
							INSTANCE.codeOf(
								StringDecoder.decode("", "")
							),
							ResourceIds.levelThreeEnd,
							StringDecoder.decode("", "")
						)
					})
				),
				TuplesKt.to(
					StringDecoder.decode("", ""),
					CollectionsKt.listOf(new WeatherHelpfulInfoItem[] {
						new WeatherHelpfulInfoItem(
							INSTANCE.codeOf(
								StringDecoder.decode("", "")
							),
							ResourceIds.levelFourStart,
							StringDecoder.decode("", "")
						),
						new WeatherHelpfulInfoItem(
							INSTANCE.codeOf(
								StringDecoder.decode("", "")
							),
							ResourceIds.levelFourEnd,
							StringDecoder.decode("", "")
						)
					})
				),
				TuplesKt.to(
					StringDecoder.decode("", ""),
					CollectionsKt.listOf(new WeatherHelpfulInfoItem[] {
						new WeatherHelpfulInfoItem(
							INSTANCE.codeOf(
								StringDecoder.decode("", "")
							),
							ResourceIds.levelFiveStart,
							StringDecoder.decode("", "")
						),
						new WeatherHelpfulInfoItem(
							INSTANCE.codeOf(
								StringDecoder.decode("", "")
							),
							ResourceIds.levelFiveEnd,
							StringDecoder.decode("", "")
						)
					})
				)
			)
		),
		TuplesKt.to(
			StringDecoder.decode("", ""),
			MapsKt.mapOf(
				TuplesKt.to(
					StringDecoder.decode("", ""),
					CollectionsKt.listOf(new WeatherHelpfulInfoItem[] {
						new WeatherHelpfulInfoItem(
							INSTANCE.codeOf(
								StringDecoder.decode("", "")
							),
							ResourceIds.sharedStart,
							StringDecoder.decode("", "")
						),
						new WeatherHelpfulInfoItem(
							INSTANCE.codeOf(
								StringDecoder.decode("", "")
							),
							ResourceIds.levelOneEnd,
							StringDecoder.decode("", "")
						),
						new WeatherHelpfulInfoItem(
							INSTANCE.codeOf(
								StringDecoder.decode("", "")
							),
							ResourceIds.sharedEnd,
							StringDecoder.decode("", "")
						)
					})
				),
				TuplesKt.to(
					StringDecoder.decode("", ""),
					CollectionsKt.listOf(new WeatherHelpfulInfoItem[] {
						new WeatherHelpfulInfoItem(
							INSTANCE.codeOf(
								StringDecoder.decode("", "")
							),
							ResourceIds.sharedStart,
							StringDecoder.decode("", "")
						),
						new WeatherHelpfulInfoItem(
							INSTANCE.codeOf(
								StringDecoder.decode("", "")
							),
							ResourceIds.levelTwoEnd,
							StringDecoder.decode("", "")
						),
						new WeatherHelpfulInfoItem(
							INSTANCE.codeOf(
								StringDecoder.decode("", "")
							),
							ResourceIds.sharedEnd,
							StringDecoder.decode("", "")
						)
					})
				),
				TuplesKt.to(
					StringDecoder.decode("", ""),
					CollectionsKt.listOf(new WeatherHelpfulInfoItem[] {
						new WeatherHelpfulInfoItem(
							INSTANCE.codeOf(
								StringDecoder.decode("", "")
							),
							ResourceIds.sharedStart,
							StringDecoder.decode("", "")
						),
						new WeatherHelpfulInfoItem(
							INSTANCE.codeOf(
								StringDecoder.decode("", "")
							),
							ResourceIds.levelThreeEnd,
							StringDecoder.decode("", "")
						),
						new WeatherHelpfulInfoItem(
							INSTANCE.codeOf(
								StringDecoder.decode("", "")
							),
							ResourceIds.sharedEnd,
							StringDecoder.decode("", "")
						)
					})
				),
				TuplesKt.to(
					StringDecoder.decode("", ""),
					CollectionsKt.listOf(new WeatherHelpfulInfoItem[] {
						new WeatherHelpfulInfoItem(
							INSTANCE.codeOf(
								StringDecoder.decode("", "")
							),
							ResourceIds.sharedStart,
							StringDecoder.decode("", "")
						),
						new WeatherHelpfulInfoItem(
							INSTANCE.codeOf(
								StringDecoder.decode("", "")
							),
							ResourceIds.levelFourEnd,
							StringDecoder.decode("", "")
						),
						new WeatherHelpfulInfoItem(
							INSTANCE.codeOf(
								StringDecoder.decode("", "")
							),
							ResourceIds.sharedEnd,
							StringDecoder.decode("", "")
						)
					})
				),
				TuplesKt.to(
					StringDecoder.decode("", ""),
					CollectionsKt.listOf(new WeatherHelpfulInfoItem[] {
						new WeatherHelpfulInfoItem(
							INSTANCE.codeOf(
								StringDecoder.decode("", "")
							),
							ResourceIds.sharedStart,
							StringDecoder.decode("", "")
						),
						new WeatherHelpfulInfoItem(
							INSTANCE.codeOf(
								StringDecoder.decode("", "")
							),
							ResourceIds.levelFiveEnd,
							StringDecoder.decode("", "")
						),
						new WeatherHelpfulInfoItem(
							INSTANCE.codeOf(
								StringDecoder.decode("", "")
							),
							ResourceIds.levelFiveClosing,
							StringDecoder.decode("", "")
						)
					})
				)
			)
		),
		TuplesKt.to(
			StringDecoder.decode("", ""),
			MapsKt.mapOf(
				TuplesKt.to(
					StringDecoder.decode("", ""),
					CollectionsKt.listOf(new WeatherHelpfulInfoItem[] {
						new WeatherHelpfulInfoItem(
							INSTANCE.codeOf(
								StringDecoder.decode("", "")
							),
							ResourceIds.levelOneStart,
							StringDecoder.decode("", "")
						),
						new WeatherHelpfulInfoItem(
							INSTANCE.codeOf(
								StringDecoder.decode("", "")
							),
							ResourceIds.levelOneEnd,
							StringDecoder.decode("", "")
						)
					})
				),
				TuplesKt.to(
					StringDecoder.decode("", ""),
					CollectionsKt.listOf(new WeatherHelpfulInfoItem[] {
						new WeatherHelpfulInfoItem(
							INSTANCE.codeOf(
								StringDecoder.decode("", "")
							),
							ResourceIds.levelTwoStart,
							StringDecoder.decode("", "")
						),
						new WeatherHelpfulInfoItem(
							INSTANCE.codeOf(
								StringDecoder.decode("", "")
							),
							ResourceIds.levelTwoEnd,
							StringDecoder.decode("", "")
						)
					})
				),
				TuplesKt.to(
					StringDecoder.decode("", ""),
					CollectionsKt.listOf(new WeatherHelpfulInfoItem[] {
						new WeatherHelpfulInfoItem(
							INSTANCE.codeOf(
								StringDecoder.decode("", "")
							),
							ResourceIds.levelThreeStart,
							StringDecoder.decode("", "")
						),
						new WeatherHelpfulInfoItem(
							INSTANCE.codeOf(
								StringDecoder.decode("", "")
							),
							ResourceIds.levelThreeEnd,
							StringDecoder.decode("", "")
						)
					})
				),
				TuplesKt.to(
					StringDecoder.decode("", ""),
					CollectionsKt.listOf(new WeatherHelpfulInfoItem[] {
						new WeatherHelpfulInfoItem(
							INSTANCE.codeOf(
								StringDecoder.decode("", "")
							),
							ResourceIds.levelFourStart,
							StringDecoder.decode("", "")
						),
						new WeatherHelpfulInfoItem(
							INSTANCE.codeOf(
								StringDecoder.decode("", "")
							),
							ResourceIds.levelFourEndAlt,
							StringDecoder.decode("", "")
						)
					})
				),
				TuplesKt.to(
					StringDecoder.decode("", ""),
					CollectionsKt.listOf(new WeatherHelpfulInfoItem[] {
						new WeatherHelpfulInfoItem(
							INSTANCE.codeOf(
								StringDecoder.decode("", "")
							),
							ResourceIds.levelFiveStart,
							StringDecoder.decode("", "")
						),
						new WeatherHelpfulInfoItem(
							INSTANCE.codeOf(
								StringDecoder.decode("", "")
							),
							ResourceIds.levelFiveEnd,
							StringDecoder.decode("", "")
						)
					})
				)
			)
		),
		TuplesKt.to(
			StringDecoder.decode("", ""),
			MapsKt.mapOf(
				TuplesKt.to(
					StringDecoder.decode("", ""),
					CollectionsKt.listOf(new WeatherHelpfulInfoItem[] {
						new WeatherHelpfulInfoItem(
							INSTANCE.codeOf(
								StringDecoder.decode("", "")
							),
							ResourceIds.sharedStart,
							StringDecoder.decode("", "")
						),
						new WeatherHelpfulInfoItem(
							INSTANCE.codeOf(
								StringDecoder.decode("", "")
							),
							ResourceIds.levelTwoEnd,
							StringDecoder.decode("", "")
						)
					})
				),
				TuplesKt.to(
					StringDecoder.decode("", ""),
					CollectionsKt.listOf(new WeatherHelpfulInfoItem[] {
						new WeatherHelpfulInfoItem(
							INSTANCE.codeOf(
								StringDecoder.decode("", "")
							),
							ResourceIds.sharedStart,
							StringDecoder.decode("", "")
						),
						new WeatherHelpfulInfoItem(
							INSTANCE.codeOf(
								StringDecoder.decode("", "")
							),
							ResourceIds.levelOneEnd,
							StringDecoder.decode("", "")
						)
					})
				)
			)
		),
		TuplesKt.to(
			StringDecoder.decode("", ""),
			MapsKt.mapOf(
				TuplesKt.to(
					StringDecoder.decode("", ""),
					CollectionsKt.listOf(new WeatherHelpfulInfoItem[] {
						new WeatherHelpfulInfoItem(
							INSTANCE.codeOf(
								StringDecoder.decode("", "")
							),
							ResourceIds.steadyStart,
							StringDecoder.decode("", "")
						),
						new WeatherHelpfulInfoItem(
							INSTANCE.codeOf(
								StringDecoder.decode("", "")
							),
							ResourceIds.steadyEnd,
							StringDecoder.decode("", "")
						)
					})
				),
				TuplesKt.to(
					StringDecoder.decode("", ""),
					CollectionsKt.listOf(new WeatherHelpfulInfoItem[] {
						new WeatherHelpfulInfoItem(
							INSTANCE.codeOf(
								StringDecoder.decode("", "")
							),
							ResourceIds.steadyStart,
							StringDecoder.decode("", "")
						),
						new WeatherHelpfulInfoItem(
							INSTANCE.codeOf(
								StringDecoder.decode("", "")
							),
							ResourceIds.steadyEnd,
							StringDecoder.decode("", "")
						)
					})
				),
				TuplesKt.to(
					StringDecoder.decode("", ""),
					CollectionsKt.listOf(new WeatherHelpfulInfoItem[] {
						new WeatherHelpfulInfoItem(
							INSTANCE.codeOf(
								StringDecoder.decode("", "")
							),
							ResourceIds.steadyStart,
							StringDecoder.decode("", "")
						),
						new WeatherHelpfulInfoItem(
							INSTANCE.codeOf(
								StringDecoder.decode("", "")
							),
							ResourceIds.steadyEnd,
							StringDecoder.decode("", "")
						)
					})
				),
				TuplesKt.to(
					StringDecoder.decode("", ""),
					CollectionsKt.listOf(new WeatherHelpfulInfoItem[] {
						new WeatherHelpfulInfoItem(
							INSTANCE.codeOf(
								StringDecoder.decode("", "")
							),
							ResourceIds.steadyStart,
							StringDecoder.decode("", "")
						),
						new WeatherHelpfulInfoItem(
							INSTANCE.codeOf(
								StringDecoder.decode("", "")
							),
							ResourceIds.steadyEnd,
							StringDecoder.decode("", "")
						)
					})
				),
				TuplesKt.to(
					StringDecoder.decode("", ""),
					CollectionsKt.listOf(new WeatherHelpfulInfoItem[] {
						new WeatherHelpfulInfoItem(
							INSTANCE.codeOf(
								StringDecoder.decode("", "")
							),
							ResourceIds.steadyStart,
							StringDecoder.decode("", "")
						),
						new WeatherHelpfulInfoItem(
							INSTANCE.codeOf(
								StringDecoder.decode("", "")
							),
							ResourceIds.steadyEnd,
							StringDecoder.decode("", "")
						)
					})
				)
			)
		),
		TuplesKt.to(
			StringDecoder.decode("", ""),
			MapsKt.mapOf(
				TuplesKt.to(
					StringDecoder.decode("", ""),
					CollectionsKt.listOf(new WeatherHelpfulInfoItem[] {
						new WeatherHelpfulInfoItem(
							INSTANCE.codeOf(
								StringDecoder.decode("", "")
							),
							ResourceIds.commonStart,
							StringDecoder.decode("", "")
						),
						new WeatherHelpfulInfoItem(
							INSTANCE.codeOf(
								StringDecoder.decode("", "")
							),
							ResourceIds.levelOneEnd,
							StringDecoder.decode("", "")
						)
					})
				),
				TuplesKt.to(
					StringDecoder.decode("", ""),
					CollectionsKt.listOf(new WeatherHelpfulInfoItem[] {
						new WeatherHelpfulInfoItem(
							INSTANCE.codeOf(
								StringDecoder.decode("", "")
							),
							ResourceIds.commonStart,
							StringDecoder.decode("", "")
						),
						new WeatherHelpfulInfoItem(
							INSTANCE.codeOf(
								StringDecoder.decode("", "")
							),
							ResourceIds.levelTwoEnd,
							StringDecoder.decode("", "")
						)
					})
				),
				TuplesKt.to(
					StringDecoder.decode("", ""),
					CollectionsKt.listOf(new WeatherHelpfulInfoItem[] {
						new WeatherHelpfulInfoItem(
							INSTANCE.codeOf(
								StringDecoder.decode("", "")
							),
							ResourceIds.commonStart,
							StringDecoder.decode("", "")
						),
						new WeatherHelpfulInfoItem(
							INSTANCE.codeOf(
								StringDecoder.decode("", "")
							),
							ResourceIds.levelThreeEnd,
							StringDecoder.decode("", "")
						)
					})
				),
				TuplesKt.to(
					StringDecoder.decode("", ""),
					CollectionsKt.listOf(new WeatherHelpfulInfoItem[] {
						new WeatherHelpfulInfoItem(
							INSTANCE.codeOf(
								StringDecoder.decode("", "")
							),
							ResourceIds.commonStart,
							StringDecoder.decode("", "")
						),
						new WeatherHelpfulInfoItem(
							INSTANCE.codeOf(
								StringDecoder.decode("", "")
							),
							ResourceIds.levelFourEnd,
							StringDecoder.decode("", "")
						)
					})
				),
				TuplesKt.to(
					StringDecoder.decode("", ""),
					CollectionsKt.listOf(new WeatherHelpfulInfoItem[] {
						new WeatherHelpfulInfoItem(
							INSTANCE.codeOf(
								StringDecoder.decode("", "")
							),
							ResourceIds.commonStart,
							StringDecoder.decode("", "")
						),
						new WeatherHelpfulInfoItem(
							INSTANCE.codeOf(
								StringDecoder.decode("", "")
							),
							ResourceIds.levelFiveEnd,
							StringDecoder.decode("", "")
						)
					})
				)
			)
		),
		TuplesKt.to(
			StringDecoder.decode("", ""),
			MapsKt.mapOf(
				TuplesKt.to(
					StringDecoder.decode("", ""),
					CollectionsKt.listOf(new WeatherHelpfulInfoItem[] {
						new WeatherHelpfulInfoItem(
							INSTANCE.codeOf(
								StringDecoder.decode("", "")
							),
							ResourceIds.constantStart,
							StringDecoder.decode("", "")
						),
						new WeatherHelpfulInfoItem(
							INSTANCE.codeOf(
								StringDecoder.decode("", "")
							),
							ResourceIds.constantEnd,
							StringDecoder.decode("", "")
						)
					})
				),
				TuplesKt.to(
					StringDecoder.decode("", ""),
					CollectionsKt.listOf(new WeatherHelpfulInfoItem[] {
						new WeatherHelpfulInfoItem(
							INSTANCE.codeOf(
								StringDecoder.decode("", "")
							),
							ResourceIds.constantStart,
							StringDecoder.decode("", "")
						),
						new WeatherHelpfulInfoItem(
							INSTANCE.codeOf(
								StringDecoder.decode("", "")
							),
							ResourceIds.constantEnd,
							StringDecoder.decode("", "")
						)
					})
				),
				TuplesKt.to(
					StringDecoder.decode("", ""),
					CollectionsKt.listOf(new WeatherHelpfulInfoItem[] {
						new WeatherHelpfulInfoItem(
							INSTANCE.codeOf(
								StringDecoder.decode("", "")
							),
							ResourceIds.constantStart,
							StringDecoder.decode("", "")
						),
						new WeatherHelpfulInfoItem(
							INSTANCE.codeOf(
								StringDecoder.decode("", "")
							),
							ResourceIds.constantEnd,
							StringDecoder.decode("", "")
						)
					})
				),
				TuplesKt.to(
					StringDecoder.decode("", ""),
					CollectionsKt.listOf(new WeatherHelpfulInfoItem[] {
						new WeatherHelpfulInfoItem(
							INSTANCE.codeOf(
								StringDecoder.decode("", "")
							),
							ResourceIds.constantStart,
							StringDecoder.decode("", "")
						),
						new WeatherHelpfulInfoItem(
							INSTANCE.codeOf(
								StringDecoder.decode("", "")
							),
							ResourceIds.constantEnd,
							StringDecoder.decode("", "")
						)
					})
				),
				TuplesKt.to(
					StringDecoder.decode("", ""),
					CollectionsKt.listOf(new WeatherHelpfulInfoItem[] {
						new WeatherHelpfulInfoItem(
							INSTANCE.codeOf(
								StringDecoder.decode("", "")
							),
							ResourceIds.constantStart,
							StringDecoder.decode("", "")
						),
						new WeatherHelpfulInfoItem(
							INSTANCE.codeOf(
								StringDecoder.decode("", "")
							),
							ResourceIds.constantEnd,
							StringDecoder.decode("", "")
						)
					})
				)
			)
		)
	);


	/**
	 * The constructor is private, so INSTANCE is the only object of this class, and codeOf can
	 * only run through it. The constructor does no work, and that matters. It runs during static
	 * initialization before table is assigned, so any code added here that read table would see
	 * null.
	 */
	private TypeTable() {
	}


	// Maps a code string to its drawable; unmatched codes fall back to the default one.
	private int codeOf(final String v) {
		// Each branch decodes its comparison string again on every call, so one codeOf call makes
		// up to three decode calls. Building the table calls codeOf once per item, which adds up
		// to dozens of decode calls at class load. Branches are tried in order and the first equal
		// string wins, so if two comparison strings ever decode to the same value, the later
		// branch is not reached for it. A null v throws NullPointerException here, because equals
		// is called on v itself rather than on the decoded string.
		if (v.equals(StringDecoder.decode("", ""))) {
			// Chosen when v equals the first decoded comparison string. It is the only branch that
			// yields secondaryDrawable.
			return DrawableIds.secondaryDrawable;
		} else if (v.equals(StringDecoder.decode("", ""))) {
			// This branch returns the same id as the fallback below. It still affects the outcome:
			// a match here ends the search before the tertiary comparison, so it wins whenever v
			// would also equal the third decoded string.
			return DrawableIds.defaultDrawable;
		} else if (v.equals(StringDecoder.decode("", ""))) {
			// Reached only when v differs from both earlier decoded strings. It is the only path
			// that yields tertiaryDrawable.
			return DrawableIds.tertiaryDrawable;
		}
		// Any code that matches none of the three strings ends up here, including a mistyped or
		// unknown one. The item then shows the default drawable without any error or log, so a
		// wrong code string in the table is visible only as a wrong icon.
		return DrawableIds.defaultDrawable;
	}


	/**
	 * The field is a raw Map, so this return is an unchecked conversion to the generic type, and
	 * the compiler does not check that the nesting is correct. The initializer builds exactly that
	 * shape: String keys, inner maps with String keys, and lists of WeatherHelpfulInfoItem. An
	 * outer or inner key that is absent makes Map.get return null, not an empty map or list.
	 * Callers must handle that null before reading items.
	 */
	public final Map<String, Map<String, List<WeatherHelpfulInfoItem>>> getTable() {
		// This returns the field itself with no copy or wrapper, so every caller receives the same
		// map object that the static initializer built. The inner maps and lists inside it are the
		// same shared objects on each call as well.
		return table;
	}

}
