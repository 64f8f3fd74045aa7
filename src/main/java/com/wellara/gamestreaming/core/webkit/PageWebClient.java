/*
 * Routes WebView navigation and page lifecycle events into a PageListener, and passes app-scheme
 * URLs to UriUtil instead of letting the WebView load them. When a page starts, the listener shows
 * loading and gets the URL. When it finishes, the client asks the page for share data through a
 * JavaScript bridge, then hides loading and reports the URL, completion and title. A load error
 * only hides loading. The Context is held softly, so once it has been collected the app-scheme
 * handoff falls back to default loading.
 */
package com.wellara.gamestreaming.core.webkit;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.wellara.gamestreaming.common.util.UriUtil;
import com.quavatro.ingkee.common.log.GameLogger;

import java.lang.ref.SoftReference;

public class PageWebClient extends WebViewClient {

    private final static String TAG = "c";
    private PageListener listener;
    /**
     * Soft reference, so this client does not keep the Context reachable; each use checks it for
     * null first.
     */
    private SoftReference<Context> contextRef;

    public PageWebClient(Context context, PageListener listenerPage) {
        this.contextRef = new SoftReference<Context>(context);
        listener = listenerPage;
        init();
    }

    private void init() {
        if (contextRef == null || contextRef.get() == null) {
            return;
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        GameLogger.debug(TAG, "shouldOverrideUrlLoading:url:" + url);
        if (TextUtils.isEmpty(url)) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        if (TextUtils.isEmpty(Uri.parse(url).getScheme())) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        if (UriUtil.isAppScheme(url)) {
            if (contextRef == null || contextRef.get() == null) {
                return super.shouldOverrideUrlLoading(view, url);
            }
            UriUtil.handleUri(contextRef.get(), url, "web");
            return true;
        } else {
            return super.shouldOverrideUrlLoading(view, url);
        }
    }


    private static boolean isTaobaoScheme(String uri) {
        return uri.startsWith("taobao:");
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        GameLogger.error(TAG, "onPageStarted:url:" + url);

        if (this.listener != null) {
            this.listener.showLoading();
            this.listener.onUrlChanged(url);
        }
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        GameLogger.error(TAG, "onPageFinished>>url"+url+"\n view.canGoBack()="+view.canGoBack()+" view.canGoBackOrForward(1)="+view.canGoBackOrForward(1));
        super.onPageFinished(view, url);
        view.loadUrl("javascript:window.InKeJs."
                + "getShareData" + "(document.getElementById('ik_share_title').innerText, document.getElementById('ik_share_img').innerText, document.getElementById('ik_share_url').innerText);");

        if (this.listener != null) {
            this.listener.hideLoading();
            this.listener.onUrlChanged(url);
            this.listener.onPageFinished();
            listener.setTitle(view.getTitle());

        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        GameLogger.error(TAG, "onReceivedError>>failingUrl:" + failingUrl);
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (this.listener != null) {
            this.listener.hideLoading();
        }
    }

}
