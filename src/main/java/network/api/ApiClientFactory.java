/*
 * Creates an HttpClient from a context, an API key, a base URL and ClientInfo.
 */
package network.api;

import android.content.Context;

import http.HttpClient;

public interface ApiClientFactory {
    HttpClient create(Context context, String apiKey, String baseUrl, ClientInfo clientInfo);
}
