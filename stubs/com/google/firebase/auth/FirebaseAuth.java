// Stand-in for firebase-auth, which Maven Central does not serve: only the members the app calls,
// with the real library's names. Sign-in with a Google ID token is taken as it comes (the token is
// not verified, its payload gives the user's id and e-mail); the signed-in user is kept in a file of
// the app's temporary folder (java.io.tmpdir: the cache folder on a device).
package com.google.firebase.auth;

import android.util.Base64;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.json.JSONObject;

public class FirebaseAuth {
    private static FirebaseAuth instance;
    private FirebaseUser currentUser;

    private FirebaseAuth() {
        currentUser = load();
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public synchronized void signOut() {
        currentUser = null;
        store().delete();
    }

    public synchronized Task<AuthResult> signInWithCredential(AuthCredential credential) {
        try {
            String[] parts = credential.idToken.split("\\.");
            JSONObject claims = new JSONObject(new String(Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING), StandardCharsets.UTF_8));
            currentUser = new FirebaseUser(claims.getString("sub"), claims.optString("email", null), claims.optString("picture", null));
            JSONObject saved = new JSONObject().put("uid", currentUser.getUid()).put("email", currentUser.getEmail()).put("picture", claims.optString("picture", ""));
            Files.write(store().toPath(), saved.toString().getBytes(StandardCharsets.UTF_8));
            return Tasks.forResult(new AuthResult(currentUser));
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    private static File store() {
        return new File(System.getProperty("java.io.tmpdir"), "firebase-auth-standin.json");
    }

    private static FirebaseUser load() {
        try {
            File file = store();
            if (!file.exists()) {
                return null;
            }
            JSONObject saved = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            return new FirebaseUser(saved.getString("uid"), saved.optString("email", null), saved.optString("picture", null));
        } catch (Exception e) {
            return null;
        }
    }
}
