package com.parse;

/** Stand-in for Parse's ParseACL (push service, not to be had here): keeps the default ACL. */
public class ParseACL {
    public static ParseACL defaultACL;
    public static boolean withAccessForCurrentUser;

    public static void setDefaultACL(ParseACL acl, boolean withAccess) {
        defaultACL = acl;
        withAccessForCurrentUser = withAccess;
    }
}
