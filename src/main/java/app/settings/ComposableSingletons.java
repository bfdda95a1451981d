/*
 * Builds four composable lambdas once, when the class is initialized, each wrapping the singleton
 * instance of one ComposableSingletonsLambda class under its own integer key; the getters return
 * those same stored objects on each call, so all callers share them.
 */
package app.settings;

import kotlin.jvm.functions.Function2;

import t1.ComposableLambdaKt;

public final class ComposableSingletons {
    public static final ComposableSingletons INSTANCE = new ComposableSingletons();
    /**
     * Each key here equals the one the wrapped lambda passes to traceEventStart, so keep the two
     * in step when editing either.
     */
    private static Function2 lambda1 = ComposableLambdaKt.composableLambdaInstance(1732504324, false, ComposableSingletonsLambda1.instance);
    private static Function2 lambda2 = ComposableLambdaKt.composableLambdaInstance(-1344947440, false, ComposableSingletonsLambda2.instance);
    private static Function2 lambda3 = ComposableLambdaKt.composableLambdaInstance(-1552382657, false, ComposableSingletonsLambda3.instance);
    private static Function2 lambda4 = ComposableLambdaKt.composableLambdaInstance(-500645727, false, ComposableSingletonsLambda4.instance);

    public final Function2 getLambda1() {
        return lambda1;
    }

    public final Function2 getLambda2() {
        return lambda2;
    }

    public final Function2 getLambda3() {
        return lambda3;
    }

    public final Function2 getLambda4() {
        return lambda4;
    }
}
