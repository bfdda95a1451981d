package app.core;

import java.util.Collection;

import kotlin.jvm.internal.markers.KMappedMarker;

/**
 * Abstract collection base with no members, carrying Kotlin's mapped-collection marker.
 */
public abstract class CollectionBaseG implements Collection, KMappedMarker {
}
