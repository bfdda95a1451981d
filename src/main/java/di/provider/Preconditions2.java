/*
 * Null checks that throw IllegalStateException naming a type, or NullPointerException with or
 * without a message. The two requireNonNull variants return their argument so they can wrap an
 * expression inline.
 */
package di.provider;

public abstract class Preconditions2 {
    public static void requireSet(Object value, Class<?> type) {
        if (value == null) {
            throw new IllegalStateException(type.getCanonicalName() + " must be set");
        }
    }

    public static Object requireNonNull(Object value) {
        if (value == null) {
            throw new NullPointerException();
        }
        return value;
    }

    public static Object requireNonNullWithMessage(Object value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
        return value;
    }
}
