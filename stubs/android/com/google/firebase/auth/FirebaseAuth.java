/*
 * Stand-in, not Firebase's code: Firebase Authentication is a sign-in service that can't be had
 * here. Accounts (uid, e-mail, password, token) start from the file of StubData and live in memory;
 * its tasks are play-services-tasks ones.
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.StubData;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class FirebaseAuth {
    private static FirebaseAuth instance;

    private final String source;
    private final List<FirebaseUser> users = new ArrayList<>();
    private FirebaseUser current;

    private FirebaseAuth(String source) {
        this.source = source;
        JSONArray accounts = StubData.read(source).optJSONArray("accounts");
        for (int i = 0; accounts != null && i < accounts.length(); i++) {
            JSONObject a = accounts.optJSONObject(i);
            users.add(new FirebaseUser(a.optString("uid"), a.optString("email", null),
                    a.optString("password", null), a.optString("token", null)));
        }
    }

    /**
     * Unlike Firebase's single instance, this is rebuilt from StubData's file whenever
     * StubData.source() changes, losing new accounts and the signed-in user.
     */
    public static synchronized FirebaseAuth getInstance() {
        if (instance == null || !instance.source.equals(StubData.source()))
            instance = new FirebaseAuth(StubData.source());
        return instance;
    }

    public synchronized Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        for (FirebaseUser user : users) {
            if (email.equals(user.getEmail()) && password.equals(user.password))
                return signIn(user);
        }
        return Tasks.forException(new Exception("The e-mail or the password is wrong."));
    }

    /**
     * Firebase refuses weak passwords; this stub takes any.
     */
    public synchronized Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        for (FirebaseUser user : users) {
            if (email.equals(user.getEmail()))
                return Tasks.forException(new Exception("The e-mail address is already in use."));
        }
        FirebaseUser user = new FirebaseUser(UUID.randomUUID().toString(), email, password, null);
        users.add(user);
        return signIn(user);
    }

    /** The account that holds this token, or a new one for it, as a custom token names its user. */
    public synchronized Task<AuthResult> signInWithCustomToken(String token) {
        // Any non-empty string passes here, where Firebase only accepts a signed custom token.
        if (token == null || token.isEmpty())
            return Tasks.forException(new Exception("The custom token is empty."));
        for (FirebaseUser user : users) {
            if (token.equals(user.token))
                return signIn(user);
        }
        FirebaseUser user = new FirebaseUser(UUID.randomUUID().toString(), null, null, token);
        users.add(user);
        return signIn(user);
    }

    private Task<AuthResult> signIn(FirebaseUser user) {
        current = user;
        return Tasks.forResult(new AuthResult() {
        });
    }

    public synchronized FirebaseUser getCurrentUser() {
        return current;
    }

    public synchronized String getUid() {
        return current == null ? null : current.getUid();
    }

    public synchronized void signOut() {
        current = null;
    }
}
