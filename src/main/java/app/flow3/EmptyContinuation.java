package app.flow3;

import qn.f_2;
import qn.j_2;
import qn.k_2;

/**
 * Single shared continuation with context k_2.a; resumeWith ignores every result it receives.
 */
final class EmptyContinuation implements f_2 {
    public static final EmptyContinuation instance;
    private static final j_2 emptyContext;

    private EmptyContinuation() {
    }

    public j_2 getContext() {
        return emptyContext;
    }

    public void resumeWith(Object result) {
    }

    static {
        instance = new EmptyContinuation();
        emptyContext = k_2.a;
    }
}
