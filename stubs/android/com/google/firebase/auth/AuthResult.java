/* Stand-in, not Firebase's code: the result of a sign-in of the FirebaseAuth stand-in. */
package com.google.firebase.auth;

public interface AuthResult {
}
