/*
 * Builds one composable lambda in the static initializer that wraps PlaceholderContent under key
 * 1431213266, the same key that content traces with, and returns that single instance from every
 * getContent call.
 */
package app.ui;

import androidx.compose.runtime.internal.ComposableLambdaKt;

import kotlin.jvm.functions.Function2;

public final class ComposableHolder {

    public static final ComposableHolder INSTANCE;
    private static Function2 content;

    static {
        ComposableHolder composableHolder = new ComposableHolder();
        INSTANCE = composableHolder;
        content = ComposableLambdaKt.composableLambdaInstance(1431213266, false, PlaceholderContent.INSTANCE);
    }

    public final Function2 getContent() {
        return this.content;
    }
}
