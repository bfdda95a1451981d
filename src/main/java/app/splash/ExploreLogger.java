/*
 * Writes debug messages to Log.e under the tag "explore", but only while ExploreManager reports
 * the listener as enabled. Each message is prefixed with the calling method, file and line, taken
 * from a fresh stack trace. captureCaller must run before formatMessage, because the caller
 * position is passed between them through the three static fields.
 */
package app.splash;

import android.util.Log;

import explorer.ExploreManager;

public abstract class ExploreLogger {
    private static String sourceFile;
    private static String sourceMethod;
    private static int sourceLine;

    private static String formatMessage(String msg) {
        StringBuilder builder = new StringBuilder();
        builder.append(sourceMethod);
        builder.append("(");
        builder.append(sourceFile);
        builder.append(":");
        builder.append(sourceLine);
        builder.append(")");
        builder.append(msg);
        return builder.toString();
    }

    public static void log(String msg) {
        // Returns before building a stack trace, so disabled logging costs almost nothing.
        if (!ExploreManager.isListenerEnabled()) return;

        // Index 0 of this trace is log itself and index 1 is its caller; output looks like
        // "buildConfig(ExploreConfigLoader.java:246)language:...".
        Throwable throwable = new Throwable();
        StackTraceElement[] stackElements = throwable.getStackTrace();
        captureCaller(stackElements);
        Log.e("explore", formatMessage(msg));
    }

    private static void captureCaller(StackTraceElement[] stackElements) {
        sourceFile = stackElements[1].getFileName();
        sourceMethod = stackElements[1].getMethodName();
        sourceLine = stackElements[1].getLineNumber();
    }

}
