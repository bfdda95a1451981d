/*
 * Empty abstract class that only inherits lazyOf from LazyFactory.
 */
package app.core;

public abstract class LazyHolder extends LazyFactory {
}
