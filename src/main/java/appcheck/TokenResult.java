/*
 * Pairs a token string with an optional error. success takes the string from the token's b() and
 * sets no error; failure pairs a fixed constant string with the given pe.m_2. The constructor
 * requires a non-empty string in both cases.
 */
package appcheck;

import com.google.android.gms.common.internal.Preconditions;

/** Result of an App Check token request: a token string and an optional error. */
public final class TokenResult extends ue.b_2 {

    private final String token;
    private final pe.m_2 error;

    private TokenResult(String _token, pe.m_2 _error) {
        // A null or empty token string throws here, so success fails for a token whose b() is
        // empty.
        Preconditions.checkNotEmpty(_token);
        this.token = _token;
        this.error = _error;
    }

    public static TokenResult success(ue.a_2 token) {
        Preconditions.checkNotNull(token);
        return new TokenResult(token.b(), null);
    }

    public static TokenResult failure(pe.m_2 exception) {
        // The error must be non-null; callers read it back through a().
        return new TokenResult("eyJlcnJvciI6IlVOS05PV05fRVJST1IifQ==", Preconditions.checkNotNull(exception));
    }

    @Override

    public Exception a() {
        return this.error;
    }

    @Override

    public String b() {
        return this.token;
    }
}
