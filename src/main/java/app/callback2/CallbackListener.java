/*
 * Declares the callbacks a listener gets for start, progress, retry, error, completion and
 * three-string events.
 */
package app.callback2;

public interface CallbackListener {
    void onStart();

    void onError(Throwable error);

    void onProgress(int i);

    void onRetry(int i);

    void onComplete();

    void onEvent(String first, String second, String third);
}
