/*
 * Exposes methods to page JavaScript through @JavascriptInterface, built with the WebView and a
 * softly held context. Share data from the page is stored and posted to EventBus as a
 * WebShareEvent. The other methods step back in the WebView history, finish the hosting Activity,
 * or open the image picker. Bridge calls arrive off the main thread, so the history step is moved
 * onto the main looper and awaited.
 */
package com.wellara.gamestreaming.core.webkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.wellara.gamestreaming.entity.webkit.ShareEntity;
import com.wellara.gamestreaming.entity.webkit.WebShareEvent;
import com.quavatro.ingkee.common.log.GameLogger;

import de.greenrobot.event.EventBus;

import java.lang.ref.SoftReference;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public class JsInterface {
    private static final String TAG = "a";

    private WebView webView;
    private SoftReference<Context> contextRef;
    private String shareTitle;
    private String shareContent;
    private String shareUrl;


    public JsInterface(WebView webView, Context context) {
        this.webView = webView;
        this.contextRef = new SoftReference<>(context);
    }

    @JavascriptInterface
    public void getShareData(String title, String content, String shareUrl) {
        GameLogger.debug(TAG, title + " " + content + " " + shareUrl);
        shareTitle = title;
        shareContent = content;
        this.shareUrl = shareUrl;
        ShareEntity shareEntity = new ShareEntity(shareTitle, shareContent, "", this.shareUrl);
        EventBus.getDefault().post(new WebShareEvent(shareEntity, false));
    }

    @JavascriptInterface
    public boolean goBackToBeforePage() {
        final WebView view = webView;
        if (view == null) {
            return false;
        }
        FutureTask<Boolean> task = new FutureTask<>(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                if (view.canGoBack()) {
                    view.goBack();
                    return true;
                }
                return false;
            }
        });
        // Called on the JavaBridge thread; the WebView is used on the main thread only.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            new Handler(Looper.getMainLooper()).post(task);
        }
        try {
            return task.get();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        } catch (ExecutionException e) {
            return false;
        }
    }

    @JavascriptInterface
    public void finish() {
        if (contextRef != null && contextRef.get() != null && contextRef.get() instanceof Activity) {
            ((Activity) contextRef.get()).finish();
        }
    }

    /**
     * 打开相册
     */
    @JavascriptInterface
    public void openGallary() {

        // Uses request code 4, the same code InKeWebChromeClient.onActivityResult checks; that
        // method ignores the result unless a file callback is pending.
        if (contextRef != null && contextRef.get() != null && contextRef.get() instanceof Activity) {

            Intent gallary = new Intent(Intent.ACTION_PICK);
            gallary.setType("image/*");
            ((Activity) contextRef.get()).startActivityForResult(gallary, 4);
        }
    }
}
