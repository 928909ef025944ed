/* Stand-in, not Firebase's code: an account of the FirebaseAuth stand-in. */
package com.google.firebase.auth;

/**
 * Firebase's FirebaseUser is abstract; this stub is concrete and offers only getUid and getEmail.
 */
public class FirebaseUser {
    private final String uid;
    private final String email;
    final String password;
    final String token;

    FirebaseUser(String uid, String email, String password, String token) {
        this.uid = uid;
        this.email = email;
        this.password = password;
        this.token = token;
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }
}
