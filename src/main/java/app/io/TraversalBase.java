/*
 * Abstract subclass of FileUtilsBase that declares no members of its own.
 */
package app.io;

public abstract class TraversalBase extends FileUtilsBase {
}
