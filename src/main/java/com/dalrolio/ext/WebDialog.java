/*
 * Builds a title-less dialog that stacks a JavaScript-enabled WebView and a centered loading label
 * in a FrameLayout and reports back through DeviceHelper.sendMessage. The WebViewClient shows the
 * label on each page start, hides it on finish, and intercepts links with the flag prefix,
 * dismissing before the message goes out. The URL loads last, once the client and cancel listener
 * are in place.
 */
package com.dalrolio.ext;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Shows a web page. The page tells the player's choice by opening a link that starts with flag:
 * the dialog closes and message 44 carries the rest of that link. Closed without a choice (back
 * key), message 44 carries no data.
 */
public class WebDialog extends Dialog {
    /**
     * Read once in the constructor, so set it before building a dialog; later changes don't reach
     * an open one.
     */
    public static String loading;

    public WebDialog(Context context, String url, final String flag) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        final TextView loadingView = new TextView(context);
        loadingView.setText(loading);
        WebView webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String link) {
                if (flag != null && flag.length() > 0 && link.startsWith(flag)) {
                    dismiss();
                    DeviceHelper.sendMessage(44, link.substring(flag.length()));
                    return true;
                }
                // false lets the WebView load the link itself.
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String link, Bitmap favicon) {
                loadingView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String link) {
                loadingView.setVisibility(View.GONE);
            }
        });

        FrameLayout layout = new FrameLayout(context);
        layout.addView(webView);
        layout.addView(loadingView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(layout);
        // dismiss() from a flag link doesn't call this listener, so each close sends exactly one
        // message 44.
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                DeviceHelper.sendMessage(44);
            }
        });
        webView.loadUrl(url);
    }
}
