/*
 * Describes a named callable, invoked positionally by call or through a map by callBy, plus its
 * signature, visibility and modifier flags.
 */
package app.reflect;

import java.util.List;
import java.util.Map;

public interface ReflectCallable extends Annotated {
    ReflectType getReturnType();

    Object call(Object... args);

    Object callBy(Map args);

    List getParameters();

    String getName();

    List getTypeParameters();

    Visibility getVisibility();

    boolean isAbstract();

    boolean isFinal();

    boolean isOpen();
}
