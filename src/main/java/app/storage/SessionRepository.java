/*
 * Keeps one lazily built HttpClient shared by the whole process. fetch and save both go through
 * getService and pass a Kotlin Continuation, so each returns whatever the client's suspending
 * getResult or push returns. reset clears the cached client, and the next call builds a new one.
 */
package app.storage;

import app.http.HttpClient;

import kotlin.coroutines.Continuation;

import network.api.ApiPayload;
import network.api.ApiRequest;
import network.api.ApiSettings;
import network.api.AppConfig;
import network.api.Modifier;

import sdkclient.ClientProvider;

public final class SessionRepository {

    public static final SessionRepository INSTANCE = new SessionRepository();
    public static final int $stable = 8;

    private static HttpClient service;

    private SessionRepository() {
    }

    private final HttpClient getService() {
        HttpClient httpClient = service;
        if (httpClient != null) {
            return httpClient;
        }
        
        SessionRepository sessionRepository = this;
        // On a miss, the client is built while holding the singleton's monitor, from
        // ClientProvider's client and new ApiSettings, and is then stored in the static field for
        // later calls.
        synchronized (sessionRepository) {
            HttpClient httpClient2 = new HttpClient(
                    ClientProvider.INSTANCE.getClient(),
                    new ApiSettings(new PathResolver(), new Modifier(), new AppConfig()));
            httpClient = httpClient2;
            service = httpClient2;
            return httpClient;
        }
    }

    public final Object fetch(ApiRequest apiRequest, Continuation continuation) {
        return this.getService().getResult(apiRequest, continuation);
    }

    public final Object save(ApiPayload apiPayload, Continuation continuation) {
        return this.getService().push(apiPayload, continuation);
    }

    public final void reset() {
        this.service = null;
    }
}
