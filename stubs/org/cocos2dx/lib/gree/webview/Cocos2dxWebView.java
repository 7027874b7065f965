package org.cocos2dx.lib.gree.webview;

import android.app.Activity;

/** Stand-in for the Cocos2d-x web view plug-in: it only keeps the activity it is given. */
public class Cocos2dxWebView {
    private static Activity activity;

    public static void setContext(Activity a) {
        activity = a;
    }
}
