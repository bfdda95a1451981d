/*
 * Creates schedulers and can rewrite them through two static hooks. createScheduler runs a
 * supplied Callable directly when initHandler is null, or else hands the Callable to that hook,
 * and rejects a null callable or a null result. decorate returns its scheduler unchanged unless
 * scheduleHandler is set. Throwables from hooks or callables go to ExceptionHelper.wrap, and its
 * result is thrown.
 */
package app.scheduler;

import app.callbacks.ValueMapper;
import app.exception.ExceptionHelper;
import app.scheduler.Scheduler;

import java.util.concurrent.Callable;

public abstract class SchedulerHooks {
    /**
     * Each public method reads these into a local once, so the null check and the call use the
     * same hook even if the field changes.
     */
    private static volatile ValueMapper initHandler;
    private static volatile ValueMapper scheduleHandler;

    static Object applyHook(ValueMapper hook, Object arg) {
        try {
            return hook.apply(arg);
        } catch (Throwable e) {
            throw ExceptionHelper.wrap(e);
        }
    }

    static Scheduler callWithHook(ValueMapper hook, Callable callable) {
        // The hook gets the Callable itself, not its result, and must return a Scheduler.
        Scheduler scheduler = (Scheduler) applyHook(hook, callable);
        if (scheduler != null) {
            return scheduler;
        }
        throw new NullPointerException("Scheduler Callable returned null");
    }

    static Scheduler callDirect(Callable callable) {
        try {
            Scheduler scheduler = (Scheduler) callable.call();
            if (scheduler != null) {
                return scheduler;
            }
            // It is thrown inside the try, so this NullPointerException also passes through
            // ExceptionHelper.wrap.
            throw new NullPointerException("Scheduler Callable returned null");
        } catch (Throwable e) {
            throw ExceptionHelper.wrap(e);
        }
    }

    public static Scheduler createScheduler(Callable s) {
        if (s == null) {
            throw new NullPointerException("scheduler == null");
        }
        ValueMapper f = initHandler;
        if (f == null) {
            return callDirect(s);
        }
        return callWithHook(f, s);
    }

    public static Scheduler decorate(Scheduler actual) {
        if (actual == null) {
            throw new NullPointerException("scheduler == null");
        }
        ValueMapper f = scheduleHandler;
        if (f == null) {
            return actual;
        }
        // The hook's result is returned as is, without the null check that createScheduler
        // applies.
        return (Scheduler) applyHook(f, actual);
    }
}
