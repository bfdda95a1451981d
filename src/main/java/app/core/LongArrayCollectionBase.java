/*
 * Collection base whose static helper passes the long at a position through LongValue.of.
 */
package app.core;

import java.util.Collection;

import markers.MappedMarker;

public abstract class LongArrayCollectionBase implements Collection, MappedMarker {
   public static final long unpackLongAt(long[] data, int position) {
      return LongValue.of(data[position]);
   }
}
