/*
 * Shows a web page in a full-screen activity started with a serialized WebKitParam, and mirrors
 * page state in a native title, progress bar and navigation controls. The web and chrome clients
 * report events through PageListener; each callback posts a numbered message to ActivityHandler,
 * which applies it through a weak reference so a collected activity is skipped. Back navigation
 * walks the web history before leaving. Activity results are forwarded to the chrome client for
 * file uploads, and a PayAuthRequest from EventBus reloads the page with a certification URL
 * carrying the auth result.
 */
package com.wellara.gamestreaming.core.webkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wellara.gamestreaming.R;
import com.wellara.gamestreaming.common.util.FileUtils;
import com.wellara.gamestreaming.common.util.StringUtil;
import com.wellara.gamestreaming.config.ConfigUrl;
import com.wellara.gamestreaming.event.pay.PayAuthRequest;
import com.wellara.gamestreaming.entity.alipay.AlipayAuthInfo;
import com.wellara.gamestreaming.entity.webkit.WebKitParam;
import com.quavatro.ingkee.common.log.GameLogger;
import com.quavatro.ingkee.seven.SecretHelper;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

/**
 * webview 界面
 */
public class InKeWebActivity extends Activity implements View.OnClickListener, PageListener {

    private static final String TAG = "InKeWebActivity";

    private ImageButton backButton;
    private ImageButton rightButton;

    private TextView closeText;
    private TextView backText;

    private TextView titleView;
    private ProgressBar progressBar;
    private InKeWebView webView;
    private View loadingView;

    private boolean cancelAllowed = false;
    /**
     * Page type from WebKitParam; only type 4 gets a visible, determinate progress bar in
     * updateProgress.
     */
    private int type = 0;

    private String source;

    /**
     * True only when the launch parameters had a blank title, which lets titles reported by the
     * page through setTitle fill the header.
     */
    private boolean titlePending = false;
    private String fileName;
    /**
     * Handler() binds to the looper of the constructing thread, the main thread for an activity.
     * Message codes: 1 title, 2 progress, 3 hide bar, 4 show bar, 5 finish, 6 refresh nav buttons.
     */
    private ActivityHandler handler = new ActivityHandler(InKeWebActivity.this);
    private InKeWebChromeClient chromeClient;

    /**
     * Stores the parameters under WEBKIT_PARAMS, the key parseIntent reads back. A non-Activity
     * context such as an Application must add FLAG_ACTIVITY_NEW_TASK, which Android requires for
     * starting an activity outside an existing task.
     */
    public static void start(Context context, WebKitParam param) {
        Intent i = new Intent(context, InKeWebActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("WEBKIT_PARAMS", param);
        i.putExtras(bundle);

        if (!(context instanceof Activity)) {
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before setContentView, because Android refuses window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setProgressBarVisibility(false);
        setContentView(R.layout.webview);
        overridePendingTransition(R.anim.slide_right_in, R.anim.empyt_anim);
        // initViews has to run before parseIntent, since loadUrl uses loadingView and webView;
        // this registration pairs with the unregister in onDestroy.
        initViews();
        parseIntent();
        EventBus.getDefault().register(this);
    }


    public void initViews() {
        progressBar = (ProgressBar) findViewById(R.id.loading_process_dialog_progressBar);
        // A max of 10000 pairs with updateProgress, which multiplies WebView's 0–100 progress by
        // 100 for type 4.
        progressBar.setMax(10000);

        loadingView = findViewById(R.id.loading_nocontent);
        loadingView.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.title);
        titleView.setText("");

        backButton = (ImageButton) findViewById(R.id.back);
        backButton.setOnClickListener(this);

        backText = (TextView) findViewById(R.id.back_tv);
        backText.setOnClickListener(this);

        rightButton = (ImageButton) findViewById(R.id.rbtn);
        rightButton.setOnClickListener(this);

        closeText = (TextView) findViewById(R.id.close_tv);
        closeText.setOnClickListener(this);

        webView = (InKeWebView) findViewById(R.id.webview);
        initWebView();
    }

    /**
     * Both clients get this activity as their PageListener, so page events come back through the
     * handler; chromeClient is kept in a field so onActivityResult can hand file-chooser results
     * to it.
     */
    private void initWebView() {
        if (webView != null) {
            webView.clearView();
            webView.clearHistory();
            webView.removeAllViews();

            webView.setWebViewClient(new PageWebClient(this, this));

            chromeClient = new InKeWebChromeClient(this, this);
            webView.setWebChromeClient(chromeClient);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (chromeClient != null) {
            chromeClient.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        GameLogger.error(TAG, "onBackPressed.......");
        try {
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
                return;
            }
            super.onBackPressed();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Finishes at once when the intent has no extras or no WebKitParam. A non-blank title is shown
     * immediately and later page titles are ignored; a blank one sets titlePending so setTitle can
     * fill the header later.
     */
    private void parseIntent() {
        GameLogger.debug(TAG, "setData......." + toString());
        Intent i = getIntent();
        if (i == null || i.getExtras() == null) {
            finish();
            return;
        }
        WebKitParam webKitParam = (WebKitParam) i.getSerializableExtra("WEBKIT_PARAMS");
        if (webKitParam == null) {
            finish();
            return;
        }
        GameLogger.debug(TAG, "webKitParam:" + webKitParam.toString());
        String title = webKitParam.getTitle();
        fileName = webKitParam.getDownFileName();
        type = webKitParam.getType();
        cancelAllowed = webKitParam.isDownCancelAllow();
        source = webKitParam.getFrom();
        String url = webKitParam.getUrl();
        SecretHelper secretHelper = new SecretHelper();
        GameLogger.debug(TAG, "loadUrl url>>" + url);
        if (!StringUtil.isBlank(title)) {
            setTitleText(title);
        } else {
            titlePending = true;
        }
        loadUrl(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        GameLogger.error(TAG, "onKeyDown.......");
        return super.onKeyDown(keyCode, event);
    }

    /**
     * PageListener callbacks only post message codes; ActivityHandler does the view work on the
     * handler's thread.
     */
    @Override
    public void hideLoading() {
        if (handler != null) {
            handler.sendEmptyMessage(3);
        }
    }

    @Override
    public void showLoading() {
        if (handler != null) {
            handler.sendEmptyMessage(4);
        }
    }


    @Override
    public void onUrlChanged(String url) {
    }

    /**
     * Forwards only while titlePending is true and the title is non-blank; handler code 1 reads
     * the bundle key title.
     */
    @Override
    public void setTitle(String title) {
        GameLogger.debug(TAG, "setTitle:title:" + title);
        if (handler != null && titlePending && !StringUtil.isBlank(title)) {
            Message msg = new Message();
            msg.what = 1;
            Bundle bundle = new Bundle();
            bundle.putString("title", title);
            msg.setData(bundle);
            handler.sendMessage(msg);
        }
    }

    /**
     * Code 5 finishes the activity; InKeWebChromeClient calls reset when the page closes its
     * window.
     */
    @Override
    public void reset() {
        if (handler != null) {
            handler.sendEmptyMessage(5);
        }
    }

    /**
     * Handler code 2 reads the bundle key newProgress.
     */
    @Override
    public void onProgress(int newProgress) {
        Message msg = new Message();
        msg.what = 2;
        Bundle bundle = new Bundle();
        bundle.putInt("newProgress", newProgress);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    /**
     * Code 6 refreshes the close and back texts once a page has loaded, since the history may have
     * changed.
     */
    @Override
    public void onPageFinished() {
        if (handler != null) {
            handler.sendEmptyMessage(6);
        }
    }

    /**
     * Static and holding only a WeakReference, so queued messages do not keep the activity
     * reachable; messages that arrive after it has been collected are dropped.
     */
    private static class ActivityHandler extends Handler {

        private WeakReference<InKeWebActivity> activityRef;

        public ActivityHandler(InKeWebActivity activity) {
            this.activityRef = new WeakReference<InKeWebActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef == null || activityRef.get() == null) {
                return;
            }
            InKeWebActivity activity = activityRef.get();
            Bundle bundle = msg.getData();
            switch (msg.what) {
                case 1:
                    if (bundle != null) {
                        String title = bundle.getString("title");
                        if (!TextUtils.isEmpty(title)) {
                            activity.setTitleText(title);
                        }
                    }
                    break;
                case 2:
                    if (bundle != null) {
                        int newProgress = bundle.getInt("newProgress");
                        activity.updateProgress(newProgress);
                    }
                    break;
                case 3:
                    activity.hideProgressBar();
                    break;
                case 4:
                    activity.showProgressBar();
                    break;
                case 5:
                    activity.finish();
                    break;
                case 6:
                    activity.updateNavButtons();
                    break;
            }
            super.handleMessage(msg);
        }
    }


    private void hideProgressBar() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    private void showProgressBar() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    private void setTitleText(String title) {
        if (titleView == null) {
            return;
        }
        if (!StringUtil.isBlank(title)) {
            titleView.setText(title);
        }
    }

    /**
     * For type 4, progress 42 becomes 4200 of 10000 and is shown; 100 becomes 10000, equals the
     * max, and hides the bar. Any other type hides the bar on every update.
     */
    private void updateProgress(int progress) {
        if (progressBar == null) {
            return;
        }
        if (type == 4) {
            progress *= 100;
            if (progress == progressBar.getMax()) {
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(progress);
            }
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the close and back texts while the WebView can go back and hides them when it cannot;
     * the isShown checks skip setVisibility when the view is already in that state.
     */
    private void updateNavButtons() {
        if (webView != null) {
            if (webView.canGoBack()) {

                if (closeText != null && !closeText.isShown()) {

                    closeText.setVisibility(View.VISIBLE);
                }

                if (backText != null && !backText.isShown()) {
                    backText.setVisibility(View.VISIBLE);
                }
            } else {

                if (closeText != null && closeText.isShown()) {
                    closeText.setVisibility(View.GONE);
                }

                if (backText != null && backText.isShown()) {
                    backText.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    protected void onStart() {
        GameLogger.error(TAG, "onStart.......");
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        GameLogger.error(TAG, "onDestroy.......");
        // Unregistering stops PayAuthRequest delivery before the WebView is destroyed.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        releaseWebView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
            case R.id.back_tv:
                onBackPressed();
                break;

            case R.id.close_tv:
                finish();
                break;
            case R.id.loading_nocontent:
                GameLogger.debug(TAG, "重试");
                if (webView != null) {
                    webView.loadUrl(webView.getOriginalUrl());
                }
                break;
        }
    }

    /**
     * Hides the no-content view before every load.
     */
    private void loadUrl(String url) {
        GameLogger.debug(TAG, "loadUrl:url:" + url);
        loadingView.setVisibility(View.GONE);
        webView.loadUrl(url);
    }


    /**
     * Drops all queued handler messages first so none of them runs against the destroyed WebView;
     * onPause comes before destroy.
     */
    private void releaseWebView() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (webView != null) {
            webView.clearAnimation();
            webView.clearChildFocus(webView);
            webView.clearDisappearingChildren();
            webView.clearFocus();
            webView.clearFormData();
            webView.clearHistory();
            webView.clearMatches();
            webView.clearSslPreferences();
            webView.clearView();

            webView.onPause();
            webView.destroy();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    /**
     * Applies the exit animation on every finish, including those from the close text,
     * JsInterface.finish and handler code 5.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.empyt_anim, R.anim.slide_right_out);
    }

    /**
     * EventBus delivers each posted PayAuthRequest here on the main thread. The user token is
     * appended to the CERTIF_USER_INFO URL, then resultStatus is added as error_code and auth_code
     * as query_token before the page loads it.
     */
    public void onEventMainThread(PayAuthRequest req) {
        if (req == null) return;
        AlipayAuthInfo authInfo = req.authInfo;
        String state = FileUtils.appendUserToken(ConfigUrl.CERTIF_USER_INFO.getUrl());
        String url = state + "&error_code=" + authInfo.resultStatus + "&query_token=" + authInfo.auth_code;
        webView.loadUrl(url);
    }

}
