package app.flow3;

import qn.f_2;

/**
 * Subclasses decide which indices are accepted and supply each value's children.
 */
public abstract class ChildSelector {

    public abstract boolean accepts(Object index);

    public abstract f_2[] childrenOf(Object value);
}
