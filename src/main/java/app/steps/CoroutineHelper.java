package app.steps;

import coroutine.SuspendCallback;

public final class CoroutineHelper {
    public static final CoroutineHelper INSTANCE = new CoroutineHelper();

    private CoroutineHelper() {
    }

    public final Object
    await(SuspendCallback callback) {
        return AppSettings.INSTANCE.isNewUserFrom(10, callback);
    }
}
