/*
 * Serves App Check tokens through the a and b overrides once a stored token has been restored on
 * the blocking executor. The constructor builds a TokenStorage and a TokenRefresher from the app
 * object and starts loadTokenAsync, and every a(...) call chains on the resulting Task, so token
 * requests wait until the restore has run. The shared token field is written by setToken and read
 * by isTokenFresh, a and b. b registers listeners, reports the combined listener count to the
 * refresher and hands over the current token at once if it is fresh.
 */
package appcheck;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledExecutorService;

public class AppCheckProviderImpl extends ue.c {

    private final pe.g_2 app;
    private final xf.b_2 provider;
    private final List listeners;
    private final List pending;
    private final TokenStorage storage;
    private final TokenRefresher refresher;
    /**
     * Completes once restoreToken has run; a(...) chains on it, so no caller reads the token
     * before the restore step finishes.
     */
    private final Task initTask;
    private final Executor liteExecutor;
    private final Executor executor;
    private final Executor blockingExecutor;
    private final we.a_2 clock;
    private ue.a_2 token;

    public AppCheckProviderImpl(
            pe.g_2 firebaseApp,
            xf.b_2 appCheckProvider,
            Executor liteExecutor,
            Executor executor,
            Executor blockingExecutor,
            ScheduledExecutorService scheduledExecutorService) {
        Preconditions.checkNotNull(firebaseApp);
        Preconditions.checkNotNull(appCheckProvider);
        app = firebaseApp;
        provider = appCheckProvider;
        listeners = new ArrayList();
        pending = new ArrayList();
        storage = new TokenStorage(firebaseApp.l(), firebaseApp.q());
        refresher =
                new TokenRefresher(
                        firebaseApp.l(), this, executor, scheduledExecutorService);
        this.liteExecutor = liteExecutor;
        this.executor = executor;
        this.blockingExecutor = blockingExecutor;
        // Started only after storage is assigned, because restoreToken reads storage on the
        // blocking executor; clock is assigned afterwards, but restoreToken does not use it.
        initTask = loadTokenAsync(blockingExecutor);
        clock = new we.a_2.a_3();
    }

    // True if a token is held that stays valid for more than five more minutes.
    private boolean isTokenFresh() {
        ue.a_2 token = this.token;
        return token != null
                && token.a() - clock.a() > 300000L;
    }

    /**
     * The init task's own result is ignored. When forceRefresh is false and the held token is
     * fresh, the result carries that token; otherwise it is a failure wrapping a pe.m_2 with the
     * "No AppCheckProvider installed." message. For example, forceRefresh true yields the failure
     * even when a fresh token is held.
     */
    private Task continueGetToken(boolean forceRefresh, Task task) {
        return !forceRefresh && isTokenFresh()
                ? Tasks.forResult(TokenResult.success(token))
                : Tasks.forResult(
                TokenResult.failure(
                        new pe.m_2(
                                "No AppCheckProvider installed.")));
    }

    /**
     * The source is completed even when nothing was stored, so an empty store does not hold up
     * a(...).
     */
    private void restoreToken(TaskCompletionSource taskCompletionSource) {
        ue.a_2 token = storage.retrieveToken();
        if (token != null) {
            setToken(token);
        }

        taskCompletionSource.setResult(null);
    }

    private Task loadTokenAsync(Executor executor) {
        TaskCompletionSource taskCompletionSource1 = new TaskCompletionSource();
        executor.execute(() -> restoreToken(taskCompletionSource1));
        return taskCompletionSource1.getTask();
    }

    @Override
    public Task a(boolean forceRefresh) {
        return initTask.continueWithTask(
                executor,
                task -> continueGetToken(forceRefresh, task));
    }

    @Override
    public void b(xe.a_2 listener) {
        Preconditions.checkNotNull(listener);
        listeners.add(listener);
        // The refresher only starts or cancels refreshes when this count crosses zero, so it is
        // reported after every add.
        refresher.updateListenerCount(listeners.size() + pending.size());
        // A new listener gets the current token right away only if it is fresh; otherwise nothing
        // is delivered here.
        if (isTokenFresh()) {
            listener.a(TokenResult.success(token));
        }
    }

    // No refresh is implemented; always throws a NullPointerException.
    Task getRefreshTask() {
        throw null;
    }

    void setToken(ue.a_2 token) {
        this.token = token;
    }
}
