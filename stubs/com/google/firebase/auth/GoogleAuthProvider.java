// Stand-in for firebase-auth, which Maven Central does not serve: only the members the app calls,
// with the real library's names. Sign-in with a Google ID token is taken as it comes (the token is
// not verified, its payload gives the user's id and e-mail); the signed-in user is kept in a file of
// the app's temporary folder (java.io.tmpdir: the cache folder on a device).
package com.google.firebase.auth;

public final class GoogleAuthProvider {
    public static final String PROVIDER_ID = "google.com";

    private GoogleAuthProvider() {}

    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential(idToken);
    }
}
