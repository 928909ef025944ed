/* Stand-in, not Firebase's code: a failed read (the in-memory stand-in has none to report). */
package com.google.firebase.database;

public class DatabaseError {
    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public Exception toException() {
        return new Exception(message);
    }
}
