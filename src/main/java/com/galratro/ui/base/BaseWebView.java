/*
 * A WebView that turns JavaScript on as soon as it is constructed.
 */
package com.galratro.ui.base;

import android.content.Context;
import android.webkit.WebView;

public class BaseWebView extends WebView {

    public BaseWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
    }
}
