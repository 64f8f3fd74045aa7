/*
 * Lets the user pick a gallery image, decodes a QR code from a half-size copy on the TaskExecutor
 * and, when the text is a valid URL, uploads it through FansNetManager while keeping the image in
 * private storage under fans_url. On open, loadSavedQr shows any stored image and marks the result
 * as uploaded. The clean button resets the preview, asks the server to delete the link and removes
 * the stored file on success. The close button hands resultCode to setResult, so the last
 * successful step decides what the caller receives.
 */
package com.wellara.gamestreaming.addfans;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.wellara.gamestreaming.R;
import com.wellara.gamestreaming.activity.ActivityRequestCodes;
import com.wellara.gamestreaming.base.BaseFragmentActivity;
import com.wellara.gamestreaming.common.task.TaskExecutor;
import com.wellara.gamestreaming.common.util.ToastUtils;
import com.quavatro.ingkee.common.http.callback.HttpCallback;
import com.quavatro.ingkee.common.http.parser.BaseInkeResponser;
import com.quavatro.ingkee.common.log.GameLogger;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;

public class AddFansActivity extends BaseFragmentActivity implements View.OnClickListener {
    private static final String TAG = "AddFansActivity";
    /**
     * Private file that holds the last image whose code decoded to a valid URL; decodeQrCode
     * writes it, loadSavedQr reads it, and a successful delete or a failed upload removes it.
     */
    private static final String QR_SAVE_NAME = "fans_url";
    // Result codes handed back to the caller when the page is closed
    private static final int UPLOAD_SUCCESS = 1;
    private static final int DELETE_SUCCESS = 2;
    /**
     * Toast text for an empty decode, a non-URL result and a failed upload.
     */
    private static final String FANS_PAGE_RES_ERROR_TIP = "\u7c89\u4e1d\u7fa4\u89e3\u6790\u5931\u8d25\uff0c\u8bf7\u91cd\u65b0\u6dfb\u52a0\u56fe\u7247";
    private static final String FANS_PAGE_RES_SUCCESS_TIP = "\u5173\u8054QQ\u7fa4\u6210\u529f";

    private ImageView qrPreview;
    private Button addButton;
    private Button cleanButton;
    private ImageView closeView;
    /**
     * Starts at 0, so closing with no success returns 0; each success overwrites it, e.g. a stored
     * image sets 1 and a later successful delete makes close return 2.
     */
    private int resultCode = 0;
    // Keeps the pending decode callback alive while the background task holds it weakly.
    private QrResultCallback qrResultCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_fans);
        initViews();
    }

    private void initViews() {
        qrPreview = findViewById(R.id.iv_add_fans_qr_preview);
        addButton = findViewById(R.id.btn_add_fans);
        cleanButton = findViewById(R.id.btn_clean_fans);
        closeView = findViewById(R.id.iv_close);
        addButton.setOnClickListener(this);
        cleanButton.setOnClickListener(this);
        closeView.setOnClickListener(this);
        // Runs after the views are bound because it writes into qrPreview and may set resultCode.
        loadSavedQr(qrPreview);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_add_fans:
                pickImage();
                break;
            case R.id.btn_clean_fans:
                // The preview resets at once, whatever the server answers; only the file removal
                // and resultCode wait for onSuccess.
                qrPreview.setImageDrawable(getDrawable(R.drawable.add_fans_default_bg));
                FansNetManager.getInstance().deleteFansUrl(new HttpCallback<BaseInkeResponser>() {
                    @Override
                    public void onSuccess(BaseInkeResponser response) {
                        GameLogger.error(TAG, "delete url onSucessed");
                        // Removing the file keeps the next onCreate from showing the old image and
                        // setting UPLOAD_SUCCESS.
                        deleteFile(QR_SAVE_NAME);
                        resultCode = DELETE_SUCCESS;
                    }

                    @Override
                    public void onError(int errCode, String errMsg) {
                        GameLogger.error(TAG, String.format("delete url onFailed code:%d,msg:%s", errCode, errMsg));
                    }
                });
                break;
            case R.id.iv_close:
                // setResult must come before finish for the caller to receive the code.
                setResult(resultCode);
                finish();
                break;
            default:
                break;
        }
    }

    private void pickImage() {
        Intent picIntent = new Intent(Intent.ACTION_PICK);
        picIntent.setType("image/*");
        startActivityForResult(picIntent, ActivityRequestCodes.REQUEST_PICK_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Here resultCode is the parameter, which shadows the field; a cancelled pick or another
        // request code does nothing.
        if (resultCode == RESULT_OK && requestCode == ActivityRequestCodes.REQUEST_PICK_IMAGE) {
            GameLogger.info(TAG, "GalleryUri:    " + data.getData());
            try {
                Bitmap origin = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
                // Halving both sides quarters the pixels to decode and save, e.g. 1080x1920
                // becomes 540x960; a side under 2 pixels becomes 0, createScaledBitmap throws, and
                // the catch below logs it.
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(origin, origin.getWidth() / 2, origin.getHeight() / 2, true);
                if (scaledBitmap != null) {
                    qrPreview.setImageBitmap(scaledBitmap);
                }
                origin.recycle();
                // The task holds the callback only weakly, and this activity keeps it alive.
                // decodeQrCode skips it when the reference has been cleared.
                decodeQrCode(getApplicationContext(), scaledBitmap, new WeakReference<QrResultCallback>(qrResultCallback = new QrResultCallback() {
                    @Override
                    public void onResult(String qrResult) {
                        GameLogger.debug(TAG, String.format("qrResult:%s", qrResult));
                        if (TextUtils.isEmpty(qrResult)) {
                            ToastUtils.showDelayed(FANS_PAGE_RES_ERROR_TIP);
                        } else if (!TextUtils.isEmpty(qrResult) && URLUtil.isValidUrl(qrResult)) {
                            FansNetManager.getInstance().uploadFansUrl(new HttpCallback<BaseInkeResponser>() {
                                @Override
                                public void onSuccess(BaseInkeResponser response) {
                                    GameLogger.debug(TAG, "onSucessed");
                                    ToastUtils.show(FANS_PAGE_RES_SUCCESS_TIP);
                                    // The qualified name is needed because the onActivityResult
                                    // parameter would otherwise be assigned.
                                    AddFansActivity.this.resultCode = UPLOAD_SUCCESS;
                                }

                                @Override
                                public void onError(int errCode, String errMsg) {
                                    GameLogger.debug(TAG, String.format("onFailed code:%d,msg;%s", errCode, errMsg));
                                    ToastUtils.show(FANS_PAGE_RES_ERROR_TIP);
                                    // Removes the image saved during decoding, so a link the
                                    // server rejected isn't shown on the next open.
                                    deleteFile(QR_SAVE_NAME);
                                }
                            }, qrResult);
                        } else {
                            ToastUtils.showDelayed(FANS_PAGE_RES_ERROR_TIP);
                        }
                    }
                }));
            } catch (IOException e) {
                GameLogger.debugThrowable(TAG, e.toString(), e);
            } catch (Exception e) {
                GameLogger.debugThrowable(TAG, e.toString(), e);
            }
        }
    }

    // Decodes the QR code in the background and saves the image once it decodes to a link
    private static void decodeQrCode(final Context context, final Bitmap bitmap, final WeakReference<QrResultCallback> callback) {
        TaskExecutor taskExecutor = TaskExecutor.getInstance();
        taskExecutor.submit(new Runnable() {
            @Override
            public void run() {
                // Taking a strong reference at the start keeps the callback for the whole task; if
                // it was already cleared, no outcome is reported.
                QrResultCallback qrCallback = callback.get();
                int imageWidth = bitmap.getWidth();
                int imageHeight = bitmap.getHeight();
                // One ARGB int per pixel, read row by row with stride imageWidth, e.g. 540x960
                // gives 518400 entries.
                int[] pixels = new int[imageWidth * imageHeight];
                bitmap.getPixels(pixels, 0, imageWidth, 0, 0, imageWidth, imageHeight);
                RGBLuminanceSource source = new RGBLuminanceSource(imageWidth, imageHeight, pixels);
                BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
                // MultiFormatReader without hints tries each supported format, so barcodes other
                // than QR can decode too.
                Reader reader = new MultiFormatReader();
                Result resultData;
                try {
                    // When no code is found, decode throws, and the catch below turns that into an
                    // empty result.
                    resultData = reader.decode(binaryBitmap);
                    // The image is saved only for a code that holds a link, before the upload; a
                    // failed upload removes it again.
                    if (URLUtil.isValidUrl(resultData.getText())) {
                        try {
                            // MODE_PRIVATE replaces any earlier file of the same name.
                            FileOutputStream fos = context.openFileOutput(QR_SAVE_NAME, Context.MODE_PRIVATE);
                            // PNG is lossless, so the quality value is ignored.
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                            fos.close();
                        } catch (IOException e) {
                            // A failed save is only logged; the text still reaches the callback
                            // and the upload goes ahead without a stored image.
                            GameLogger.debugThrowable(TAG, e.getLocalizedMessage(), e);
                        }
                    }
                } catch (Exception e) {
                    GameLogger.debugThrowable(TAG, e.getLocalizedMessage(), e);
                    if (qrCallback != null) {
                        qrCallback.onResult("");
                    }
                    return;
                }
                // A null result is reported as an empty string, the same as a failed decode.
                if (resultData == null) {
                    if (qrCallback != null) {
                        qrCallback.onResult("");
                    }
                } else {
                    if (qrCallback != null) {
                        qrCallback.onResult(resultData.getText());
                    }
                }
            }
        });
    }

    private void loadSavedQr(ImageView qrPreview) {
        try {
            // With no saved file, openFileInput throws and the catch logs it, leaving the default
            // preview and resultCode 0.
            FileInputStream fis = getApplicationContext().openFileInput(QR_SAVE_NAME);
            Bitmap savedBitmap = BitmapFactory.decodeStream(fis);
            fis.close();
            if (savedBitmap != null) {
                qrPreview.setImageBitmap(savedBitmap);
                // A stored image counts as an uploaded link, so closing without changes returns
                // UPLOAD_SUCCESS.
                resultCode = UPLOAD_SUCCESS;
            }
        } catch (Exception e) {
            GameLogger.debugThrowable(TAG, e.getLocalizedMessage(), e);
        }
    }

    /**
     * Receives the decoded text, or an empty string when decoding fails; it is called from inside
     * the submitted task and is not posted to the main thread here.
     */
    public interface QrResultCallback {
        void onResult(String qrResult);
    }
}
