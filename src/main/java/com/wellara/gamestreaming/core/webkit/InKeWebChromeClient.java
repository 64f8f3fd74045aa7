/*
 * Handles WebView chrome events for InKeWebActivity: it forwards progress and window-close to the
 * PageListener, turns JavaScript alert and confirm calls into native dialogs, and serves
 * file-upload requests from the page. A file request stores its callback and opens a chooser of
 * image picker, gallery and camera with request code 4. The hosting activity then passes its
 * result into onActivityResult, which answers the stored callback and clears it. The context is
 * held through a SoftReference and checked on each use; when it is gone, JS dialogs are resolved
 * at once and the chooser is not opened.
 */
package com.wellara.gamestreaming.core.webkit;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.wellara.gamestreaming.R;
import com.wellara.gamestreaming.common.util.DialogUtil;
import com.wellara.gamestreaming.common.util.InkePermission;
import com.wellara.gamestreaming.common.util.NetworkState;
import com.wellara.gamestreaming.common.util.ResUtil;
import com.wellara.gamestreaming.common.util.StringUtil;
import com.wellara.gamestreaming.common.util.ToastUtils;
import com.quavatro.ingkee.common.log.GameLogger;
import com.quavatro.ingkee.ui.dialog.InkeDialogOneButton;
import com.quavatro.ingkee.ui.dialog.InkeDialogTwoButton;

import java.io.File;
import java.lang.ref.SoftReference;

public class InKeWebChromeClient extends WebChromeClient {
    private static final String TAG = "b";
    private SoftReference<Context> contextRef;
    /**
     * Callback from the openFileChooser overloads; it is answered with a single Uri.
     */
    private ValueCallback<Uri> fileCallback;
    /**
     * Callback from onShowFileChooser; it is answered with a Uri array. When it is set,
     * onActivityResult answers it instead of fileCallback.
     */
    private ValueCallback<Uri[]> fileCallbackAboveL;
    /**
     * Path the camera intent was told to write to; it is read back when an OK result comes with no
     * Intent data.
     */
    private String cameraPhotoPath;
    private PageListener listener;

    public InKeWebChromeClient(Context context, PageListener listener) {
        this.contextRef = new SoftReference<>(context);
        this.listener = listener;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        Log.e(TAG, "onProgressChanged......." + newProgress);
        if (listener != null) {
            listener.onProgress(newProgress);
        }
    }

    @Override
    public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
        Log.e(TAG, "onReceivedTouchIconUrl......." + url + "," + precomposed);
        super.onReceivedTouchIconUrl(view, url, precomposed);
    }

    /**
     * The page closing its window calls reset, which in InKeWebActivity finishes the activity
     * through handler code 5.
     */
    @Override
    public void onCloseWindow(WebView window) {
        if (listener != null) {
            listener.reset();
        }
        super.onCloseWindow(window);
    }

    /**
     * Does nothing, so page titles are not forwarded to the listener from this callback.
     */
    @Override
    public void onReceivedTitle(WebView view, String title) {
    }

    /**
     * Returning true tells WebView the app shows the dialog, and the page script stays blocked
     * until the JsResult is confirmed or cancelled. Without a context it is confirmed immediately.
     */
    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        if (getSoftReferenceContext() == null) {
            result.confirm();
            return true;
        }

        DialogUtil.showJsAlertDialog(getSoftReferenceContext(), message, new InkeDialogOneButton.OnConfirmListener() {
            @Override
            public void onConfirm(Dialog dg) {
                result.confirm();
                dg.dismiss();
            }
        });

        return true;
    }

    /**
     * Only the confirm button confirms; the cancel button and any dismissal cancel. Without a
     * context the result is cancelled immediately.
     */
    @Override
    public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
        if (getSoftReferenceContext() == null) {
            result.cancel();
            return true;
        }
        DialogUtil.showJsConfirmDialog(getSoftReferenceContext(), StringUtil.getString3(R.string.global_tip), message, new InKeJsConfirmDialog.ButtonListener() {
            @Override
            public void onCancelClicked(InkeDialogTwoButton d) {
                result.cancel();
                d.dismiss();
            }

            @Override
            public void onConfirmClicked(InkeDialogTwoButton d) {
                result.confirm();
                d.dismiss();
            }

            @Override
            public void onDialogDismissed(InkeDialogTwoButton d) {
                result.cancel();
                d.dismiss();
            }
        });

        return true;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        return super.onJsPrompt(view, url, message, defaultValue, result);
    }

    /**
     * Returns null once the soft reference has been cleared; callers check for this before showing
     * dialogs or starting activities.
     */
    private Context getSoftReferenceContext() {
        if (contextRef != null && contextRef.get() != null) {
            return contextRef.get();
        }

        return null;
    }


    /**
     * These overloads are not overrides. The one- and two-argument forms fill in empty strings and
     * funnel into the three-argument form, which ignores acceptType and capture and opens the
     * image chooser.
     */
    public void openFileChooser(ValueCallback<Uri> valueCallback) {
        Log.d(TAG, "openFileChoose(ValueCallback<Uri> uploadMsg)");
        openFileChooser(valueCallback, "");
    }

    public void openFileChooser(ValueCallback valueCallback, String acceptType) {
        Log.d(TAG, "openFileChoose( ValueCallback uploadMsg, String acceptType )");
        openFileChooser(valueCallback, acceptType, "");
    }

    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
        Log.d(TAG, "openFileChoose(ValueCallback<Uri> uploadMsg, String acceptType, String capture)");
        fileCallback = valueCallback;
        startCameraActivity();
    }

    /**
     * Returning true claims the request. The answer comes from onActivityResultAboveL after the
     * chooser returns, or null from startCameraActivity if launching throws.
     */
    @Override
    public boolean onShowFileChooser(
            WebView webView, ValueCallback<Uri[]> filePathCallback,
            WebChromeClient.FileChooserParams fileChooserParams) {
        Log.d(TAG, "onShowFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture)");

        fileCallbackAboveL = filePathCallback;
        startCameraActivity();
        return true;
    }

    /**
     * Logs the console message and then returns the default handling result.
     */
    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        if (consoleMessage != null) {

            String msg = consoleMessage.message();
            int lineNumber = consoleMessage.lineNumber();
            String sourceId = consoleMessage.sourceId();
            String msgCopy = consoleMessage.message();

            GameLogger.error(TAG, "onConsoleMessage() ***" + String.format("[%s] sourceID: %s lineNumber: %d message: %s", msgCopy, sourceId, lineNumber, msg));
        }
        return super.onConsoleMessage(consoleMessage);
    }

    /**
     * Opens the full chooser from createDefaultOpenableIntent, not only the camera, with request
     * code 4 on the hosting Activity. It returns without launching for a missing or non-Activity
     * context. If building or launching throws, both pending callbacks receive null and are
     * cleared so the page's request is closed.
     */
    public void startCameraActivity() {
        try {
            if (getSoftReferenceContext() == null || !(getSoftReferenceContext() instanceof Activity)) {
                return;
            }
            Intent i = createDefaultOpenableIntent();
            ((Activity) getSoftReferenceContext()).startActivityForResult(i, 4);

        } catch (Exception e) {
            e.printStackTrace();
            if (fileCallbackAboveL != null) {
                fileCallbackAboveL.onReceiveValue(null);
                fileCallbackAboveL = null;
            }
            if (fileCallback != null) {
                fileCallback.onReceiveValue(null);
                fileCallback = null;
            }
        }
    }

    private Intent createDefaultOpenableIntent() {
        Intent result = new Intent();
        result.addCategory(Intent.CATEGORY_OPENABLE);
        result.setType("image/*");
        result.setAction(Intent.ACTION_GET_CONTENT);

        Intent[] extraIntents = new Intent[]{
                createPhoto(),
                createCameraIntent()};

        Intent chooser = createChooserIntent(extraIntents);
        chooser.putExtra(Intent.EXTRA_INTENT, result);

        return chooser;
    }

    private Intent createChooserIntent(Intent... intents) {
        Intent chooser = new Intent(Intent.ACTION_CHOOSER);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);
        return chooser;
    }

    /**
     * A missing camera permission only shows a toast; the intent is still returned. The photo goes
     * into DCIM/browser-photos, named by the current time in milliseconds plus .jpg. Because the
     * location is passed through EXTRA_OUTPUT, onActivityResult treats an OK result with null data
     * as a camera shot.
     */
    private Intent createCameraIntent() {

        if (NetworkState.isRuntimePermissionSupported()) {
            if (!InkePermission.hasPermissions(getSoftReferenceContext(), NetworkState.cameraPermissions[0])) {
                ToastUtils.show(ResUtil.getString2(R.string.notice_photo_permission));
            }
        }

        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File externalDataDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File cameraDataDir = new File(externalDataDir.getAbsolutePath() + File.separator + "browser-photos");
        cameraDataDir.mkdirs();
        cameraPhotoPath = cameraDataDir.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg";
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraPhotoPath)));
        return takePictureIntent;
    }

    private Intent createCamcorderIntent() {
        return new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
    }

    private Intent createSoundRecorderIntent() {
        return new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
    }

    /**
     * Picks from the shared external image collection.
     */
    private Intent createPhoto() {
        Intent photo = new Intent(Intent.ACTION_PICK);
        photo.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        return photo;
    }

    /**
     * InKeWebActivity forwards every activity result here, so only request code 4 with a pending
     * callback is handled. A cancel gives null, an OK result with data gives its Uri, and an OK
     * result with null data falls back to the camera file if it exists. In that case a media
     * scanner broadcast makes the photo visible to other apps. Exceptions are printed and
     * swallowed.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            if (getSoftReferenceContext() == null) {
                return;
            }
            if (requestCode != 4 || (fileCallback == null && fileCallbackAboveL == null)) {
                return;
            }

            // OK data that has no Uri also yields null, and the camera fallback below is not tried
            // in that case.
            Uri result = (data == null || resultCode != Activity.RESULT_OK) ? null : data.getData();
            if (result == null && data == null && resultCode == Activity.RESULT_OK) {
                // no returned data: the picture was taken with the camera into cameraPhotoPath
                File file = new File(cameraPhotoPath);

                if (file.exists()) {
                    result = Uri.fromFile(file);
                    getSoftReferenceContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
                }
            }

            if (fileCallbackAboveL != null) {
                // The array form recomputes its answer from the raw Intent instead of using
                // result.
                onActivityResultAboveL(requestCode, resultCode, data);
            } else if (fileCallback != null) {
                fileCallback.onReceiveValue(result);
                fileCallback = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent data) {
        if (getSoftReferenceContext() == null) {
            return;
        }
        if (requestCode != 4 || fileCallbackAboveL == null) {
            return;
        }

        Uri[] results = null;

        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                String dataString = data.getDataString();
                ClipData clipData = data.getClipData();

                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }

                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
            } else {
                File file = new File(cameraPhotoPath);

                if (file.exists()) {

                    Uri imageContentUri = Uri.fromFile(file);
                    results = new Uri[]{imageContentUri};
                    getSoftReferenceContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imageContentUri));
                }

            }
        }

        fileCallbackAboveL.onReceiveValue(results);
        fileCallbackAboveL = null;
    }

}
