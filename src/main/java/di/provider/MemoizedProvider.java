/*
 * Wraps a Provider so that delegate.get() succeeds at most once per wrapper. Later calls return
 * the cached result. It uses double-checked locking over two volatile fields. The UNINITIALIZED
 * sentinel tells "not computed yet" apart from a null result. of() returns an existing
 * MemoizedProvider as is, so a provider is never wrapped twice.
 */
package di.provider;

import javax.inject.Provider;

public final class MemoizedProvider implements Provider {
    private static final Object UNINITIALIZED = new Object();
    private volatile Provider delegate;
    private volatile Object value = UNINITIALIZED;

    private MemoizedProvider(Provider provider) {
        this.delegate = provider;
    }

    public static Provider of(Provider provider) {
        Preconditions2.requireNonNull(provider);
        return provider instanceof MemoizedProvider ? provider : new MemoizedProvider(provider);
    }

    /**
     * Covers re-entry: synchronized is reentrant, so a delegate that calls back into this provider
     * on the same thread can store a value first. The outer call then accepts it if it is the same
     * object and throws if it differs. For example, inner A followed by outer B gives an
     * IllegalStateException.
     */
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
        // The fast path reads the volatile field once without taking the lock. The re-read inside
        // the lock stops two threads from both calling the delegate.
        if (localValue == UNINITIALIZED) {
            synchronized(this) {
                localValue = this.value;
                if (localValue == UNINITIALIZED) {
                    localValue = this.delegate.get();
                    this.value = checkNotRecursive(this.value, localValue);
                    // Cleared only after the value is stored. If delegate.get() throws, value
                    // stays UNINITIALIZED and the delegate is kept, so the next get() retries.
                    this.delegate = null;
                }
            }
        }

        return localValue;
    }
}
