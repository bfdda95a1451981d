/*
 * Process-wide boolean flag, false until setEnabled is called; getEnabled and isEnabled both
 * return the same value.
 */
package network.api;

public abstract class RuntimeFlags {
    public static final boolean getEnabled() {
        return enabled;
    }

    public static final boolean isEnabled() {
        return enabled;
    }

    public static final void setEnabled(boolean flag) {
        enabled = flag;
    }

    private static boolean enabled;
}
