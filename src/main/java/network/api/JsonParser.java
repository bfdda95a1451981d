/*
 * Versioned parser that turns a JSON string into GoalContent using a TextCodec, and may throw
 * JSONException.
 */
package network.api;

import org.json.JSONException;

public interface JsonParser {
    int getVersion();

    GoalContent parse(String json, TextCodec codec) throws JSONException;
}
