/*
 * Holds one process-wide ErrorReporter in a static slot. init2 builds a holder and replaces any
 * earlier one, and getCommon later returns that holder's reporter.
 */
package app.core2;

import config2.ErrorReporter;

public class FuncCommonHolder {
    private static FuncCommonHolder instance;
    private static final byte[] EMPTY_BYTES = new byte[0];
    private final ErrorReporter common;

    public FuncCommonHolder(ErrorReporter common) {
        this.common = common;
    }

    public static ErrorReporter getCommon() {
        ErrorReporter result;
        FuncCommonHolder holder = instance;
        // Reads the static field once into a local, so the null check and the read see the same
        // holder; it fails unless init2 ran with a non-null reporter.
        if (holder != null && (result = holder.common) != null) {
            return result;
        }
        throw new IllegalStateException("Please call init(FuncCommon) in your App class");
    }

    public static FuncCommonHolder init2(ErrorReporter common) {
        FuncCommonHolder holder = new FuncCommonHolder(common);
        instance = holder;
        return holder;
    }
}
