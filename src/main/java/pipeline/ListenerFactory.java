/*
 * Creates one ResultListener for a RequestSource; RequestChain's default factory returns a
 * RequestSession.
 */
package pipeline;

public interface ListenerFactory {

    ResultListener createListener(RequestSource message);
}
