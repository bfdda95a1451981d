package app.flow3;

import qn.f_2;

public abstract class EmptyContinuationArray {
    /**
     * One shared zero-length array; having no elements, it holds no state between users.
     */
    public static final f_2[] empty;
    static {
        empty = new f_2[0];
    }
}
