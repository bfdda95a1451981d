package network.api;

import http.ContentType;

public abstract class JsonMediaTypes {
    /**
     * Parsed once when the class loads; every caller gets the same instance.
     */
    private static final ContentType jsonMediaType = ContentType.Companion.parse("application/json; charset=utf-8");

    public static final ContentType getJsonMediaType() {
        return jsonMediaType;
    }
}
