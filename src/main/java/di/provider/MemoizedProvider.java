package di.provider;

public final class MemoizedProvider implements kn.a_2 {
    private static final Object UNINITIALIZED = new Object();
    private volatile kn.a_2 delegate;
    private volatile Object value = UNINITIALIZED;

    private MemoizedProvider(kn.a_2 provider) {
        this.delegate = provider;
    }

    public static kn.a_2 of(kn.a_2 provider) {
        Preconditions2.requireNonNull(provider);
        return provider instanceof MemoizedProvider ? provider : new MemoizedProvider(provider);
    }

    public static Object checkNotRecursive(Object oldValue, Object newValue) {
        if (oldValue != UNINITIALIZED && oldValue != newValue) {
            throw new IllegalStateException("Scoped provider was invoked recursively returning different results: " + oldValue + " & " + newValue + ". This is likely due to a circular dependency.");
        } else {
            return newValue;
        }
    }

    @Override
    public Object get() {
        Object localValue = this.value;
        if (localValue == UNINITIALIZED) {
            synchronized(this) {
                localValue = this.value;
                if (localValue == UNINITIALIZED) {
                    localValue = this.delegate.get();
                    this.value = checkNotRecursive(this.value, localValue);
                    this.delegate = null;
                }
            }
        }

        return localValue;
    }
}
