/*
 * Adds function-only modifier flags to ReflectCallable and also makes it a core Element.
 */
package app.reflect;

import core.Element;

public interface ReflectFunction extends ReflectCallable, Element {
    boolean isExternal();

    boolean isInfix();

    boolean isInline();

    boolean isOperator();

    boolean isSuspend();
}
