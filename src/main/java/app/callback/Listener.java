package app.callback;

/**
 * Callback that receives one BackgroundKt value through onResult.
 */
public interface Listener {
    void onResult(BackgroundKt backgroundKt);
}
