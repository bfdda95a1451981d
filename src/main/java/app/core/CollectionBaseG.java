package app.core;

import java.util.Collection;

import markers.MappedMarker;

public abstract class CollectionBaseG implements Collection, MappedMarker {
}
