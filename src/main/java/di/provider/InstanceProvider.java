/*
 * Provider that always returns one fixed object. of() throws NullPointerException for null, so
 * only the private EMPTY instance holds null.
 */
package di.provider;

public final class InstanceProvider implements ScopedProvider {
    private static final InstanceProvider EMPTY = new InstanceProvider((Object)null);
    private final Object value;

    private InstanceProvider(Object value) {
        this.value = value;
    }

    public static ScopedProvider of(Object value) {
        return new InstanceProvider(Preconditions2.requireNonNullWithMessage(value, "instance cannot be null"));
    }

    @Override
    public Object get() {
        return this.value;
    }
}
