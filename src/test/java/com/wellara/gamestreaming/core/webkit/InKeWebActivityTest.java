/*
 * Starts the web page with a WebKitParam in its intent and checks, through Robolectric's
 * ShadowWebView, what was loaded and which JavaScript bridge was registered. start() builds that
 * intent. A bare launch with no extras checks the early close.
 */
package com.wellara.gamestreaming.core.webkit;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.wellara.gamestreaming.R;
import com.wellara.gamestreaming.entity.webkit.WebKitParam;
import com.wellara.gamestreaming.model.ApiTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The web page: the URL it is started with is loaded with its title, the page bridge is there
 * under InKeJs, and close ends the page; without parameters the page closes at once.
 */
@RunWith(RobolectricTestRunner.class)
public class InKeWebActivityTest {

    /**
     * Served by the local test server that ApiTestSupport sets up.
     */
    private static final String HELP = "http://127.0.0.1:18080/motor/help";

    @Before
    public void setUp() throws Exception {
        ApiTestSupport.hostAppAndServiceInfo();
    }

    @Test
    public void pageIsLoadedWithItsTitle() throws Exception {
        InKeWebActivity activity = start(new WebKitParam(HELP, false, "帮助"));
        WebView webView = activity.findViewById(R.id.webview);
        ShadowWebView web = shadowOf(webView);

        // Only the prefix is checked, so query parameters the page adds to the URL still pass.
        assertTrue(web.getLastLoadedUrl().startsWith(HELP));
        assertEquals("帮助", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        // The bridge must be registered under exactly this name for page scripts to reach it.
        assertTrue(web.getJavascriptInterface("InKeJs") instanceof JsInterface);
        assertTrue(webView.getSettings().getJavaScriptEnabled());

        activity.findViewById(R.id.close_tv).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pageWithoutParamsCloses() {
        // No WEBKIT_PARAMS extra is given, so the page finishes during setup.
        InKeWebActivity activity = Robolectric.buildActivity(InKeWebActivity.class).setup().get();
        assertTrue(activity.isFinishing());
    }

    private static InKeWebActivity start(WebKitParam param) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InKeWebActivity.class);
        // The key must match the one the activity reads its parameters from.
        intent.putExtra("WEBKIT_PARAMS", param);
        return Robolectric.buildActivity(InKeWebActivity.class, intent).setup().get();
    }
}
