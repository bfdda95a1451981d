/*
 * Adds a packed size and separate float width and height to ModifierScope.
 */
package app.ui.layout;

public interface SizedModifierScope extends ModifierScope {
   long getPackedSize();

   float getWidth();

   float getHeight();
}
