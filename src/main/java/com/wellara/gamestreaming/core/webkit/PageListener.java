/*
 * Callbacks for page loading state, URL and title changes, progress, page completion and reset.
 */
package com.wellara.gamestreaming.core.webkit;

/**
 * webview监听接口
 */
public interface PageListener {
    public void onPageFinished();

    public void onUrlChanged(String url);

    public void hideLoading();

    public void showLoading();

    public void onProgress(int progress);

    public void setTitle(String title);

    public void reset();
}
