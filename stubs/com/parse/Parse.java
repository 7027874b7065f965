package com.parse;

import android.content.Context;

/** Stand-in for Parse (push service, not to be had here): initialize keeps the app's keys. */
public class Parse {
    static Context context;
    public static String applicationId;
    public static String clientKey;

    /**
     * Only stores the keys, while Parse itself also sets up its client.
     */
    public static void initialize(Context appContext, String appId, String key) {
        context = appContext.getApplicationContext();
        applicationId = appId;
        clientKey = key;
    }
}
