/*
 * Keeps one composable lambda wrapping ContentLambda.INSTANCE, built once when the class loads and
 * returned by getContent.
 */
package app.ads2;

import androidx.compose.runtime.internal.ComposableLambdaKt;

import kotlin.jvm.functions.Function3;

public final class ComposableCache {
    public static final ComposableCache INSTANCE = new ComposableCache();
    private static Function3 content = ComposableLambdaKt.composableLambdaInstance(1149707583, false, ContentLambda.INSTANCE);

    public final Function3 getContent() {
        return content;
    }
}
