/*
 * Holds one application/json MediaType with UTF-8 charset, parsed once and shared by all callers.
 */
package network.api;

import okhttp3.MediaType;

public abstract class JsonMediaTypes {
    private static final MediaType jsonMediaType = MediaType.Companion.parse("application/json; charset=utf-8");

    public static final MediaType getJsonMediaType() {
        return jsonMediaType;
    }
}
