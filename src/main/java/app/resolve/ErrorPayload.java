/*
 * Serializable holder for an error's message, code and title, plus untyped header, parameter,
 * cookie and extra maps.
 */
package app.resolve;

import java.io.Serializable;
import java.util.Map;

public class ErrorPayload implements Serializable {
    public String message;
    public int errorCode;
    public Map headers;
    public Map params;
    public Map cookies;
    public String title;
    public Map extras;
}
