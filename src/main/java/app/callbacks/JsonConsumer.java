package app.callbacks;

import org.json.JSONException;

public interface JsonConsumer {
    void accept(Object item) throws JSONException;
}
