package com.parse;

/** Stand-in for Parse's ParseUser (push service, not to be had here). */
public class ParseUser {
    public static boolean automaticUser;

    /**
     * Only sets a flag, while Parse creates an anonymous current user.
     */
    public static void enableAutomaticUser() {
        automaticUser = true;
    }
}
