/*
 * Sets a WebView up to lay a page out at the width its viewport tag asks for and then zoom out
 * until that width fits the view.
 */
package com.dradato.ui;

import android.webkit.WebSettings;
import android.webkit.WebView;

public class WebViewHelper {

    /**
     * Lets the page's viewport tag fit it to the view's width.
     */
    public static void setup(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
    }
}
