package app.flow;

/**
 * Single-method interface that takes a long count through request.
 */
public interface Subscription {
    void request(long n);
}
