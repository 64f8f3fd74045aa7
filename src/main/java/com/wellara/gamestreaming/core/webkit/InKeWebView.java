package com.wellara.gamestreaming.core.webkit;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * The WebView of InKeWebActivity: scripts and DOM storage on, and the page's bridge JsInterface
 * under the name InKeJs, which PageWebClient calls after each page.
 */
public class InKeWebView extends WebView {

    public InKeWebView(Context context) {
        super(context);
        init(context);
    }

    public InKeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        addJavascriptInterface(new JsInterface(this, context), "InKeJs");
    }
}
