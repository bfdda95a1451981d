/*
 * Wraps a raw token string with the time it was received and its lifetime, both in milliseconds,
 * and derives the expiry as their sum. parse builds one from the token's own iat and exp values,
 * given in seconds. deserialize rebuilds one from a JSON object with token, receivedAt and
 * expiresIn fields.
 */
package appcheck;

import android.util.Log;

import com.google.android.gms.common.internal.Preconditions;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** An App Check token backed by a JSON Web Token (JWT). */
public final class JwtAppCheckToken extends ue.a_2 {
    private static final String TAG = "ve.a";
    private final String token;
    private final long receivedAt;
    private final long expiresIn;

    JwtAppCheckToken(String token, long expiresInMillis, long receivedAtMillis) {
        // deserialize catches only JSONException, so an empty "token" field throws here instead of
        // returning null.
        Preconditions.checkNotEmpty(token);
        this.token = token;
        this.expiresIn = expiresInMillis;
        this.receivedAt = receivedAtMillis;
    }

    public static JwtAppCheckToken parse(String token) {
        Preconditions.checkNotNull(token);
        Map claims = we.c.b(token);
        long iat = getClaim(claims, "iat");
        long exp = getClaim(claims, "exp");
        // Seconds become milliseconds: iat 1000 and exp 4600 give expiresIn 3,600,000 and
        // receivedAt 1,000,000, so a() returns 4,600,000.
        long deltaMillis = (exp - iat) * 1000L;
        long receivedAtMillis = iat * 1000L;
        return new JwtAppCheckToken(token, deltaMillis, receivedAtMillis);
    }

    static JwtAppCheckToken deserialize(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            String token = jsonObject.getString("token");
            long receivedAtMillis = jsonObject.getLong("receivedAt");
            long deltaMillis = jsonObject.getLong("expiresIn");
            return new JwtAppCheckToken(token, deltaMillis, receivedAtMillis);
        } catch (JSONException e) {
            Log.e(TAG, "Could not deserialize token: " + e.getMessage());
            // Any JSON error, including a missing field, yields null, so callers must check for
            // null.
            return null;
        }
    }

    private static long getClaim(Map map, String claim) {
        Preconditions.checkNotNull(map);
        Preconditions.checkNotEmpty(claim);
        // A missing claim counts as 0; a present value must be an Integer, or the cast throws
        // ClassCastException.
        Integer integer = (Integer) map.get(claim);
        if (integer != null) {
            return integer.longValue();
        }
        return 0L;
    }

    // Expiration time in milliseconds.
    @Override
    public long a() {
        return this.receivedAt + this.expiresIn;
    }

    // The raw token string.
    @Override
    public String b() {
        return this.token;
    }


}
