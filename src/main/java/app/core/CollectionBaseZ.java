package app.core;

import java.util.Collection;

import markers.MappedMarker;

public abstract class CollectionBaseZ implements Collection, MappedMarker {
}
