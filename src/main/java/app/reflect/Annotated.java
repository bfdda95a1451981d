/*
 * Declares one accessor for a raw annotation list, extended by several reflection interfaces here.
 */
package app.reflect;

import java.util.List;

public interface Annotated {
    List getAnnotations();
}
