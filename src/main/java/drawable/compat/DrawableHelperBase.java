/*
 * Empty abstract class with no members; it cannot be instantiated directly.
 */
package drawable.compat;

public abstract class DrawableHelperBase {
}
