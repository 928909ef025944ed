/*
 * Stand-in, not Firebase's code: the accounts and the database tree of the Firebase stand-ins
 * come from one JSON file that the system property "firebase.data" names, empty when unset:
 * {"accounts": [{"uid", "email", "password", "token"}], "database": {...}}.
 */
package com.google.firebase;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public final class StubData {
    public static final String PROPERTY = "firebase.data";

    private StubData() {
    }

    /** The file that the setting names now; a stand-in whose file differs starts again from it. */
    public static String source() {
        return System.getProperty(PROPERTY, "");
    }

    public static JSONObject read(String source) {
        if (source.isEmpty())
            return new JSONObject();
        try {
            return new JSONObject(new String(Files.readAllBytes(Paths.get(source)), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException("cannot read " + source, e);
        }
    }
}
