/*
 * Each test drives the fans page through its real buttons and checks what lands on the server and
 * on disk. The nested shadow class replaces the platform's gallery decode so that a picked file
 * URI yields real pixels. pick() saves a bitmap as a PNG and answers the page's ACTION_PICK
 * request with that file. image() draws a zxing QR matrix into a bitmap the page can decode again.
 * The page's work runs off the main thread, so the tests either poll a condition with
 * ApiTestSupport.waitFor or run the main looper for a fixed time with settle().
 */
package com.wellara.gamestreaming.addfans;

import android.app.Activity;
import android.content.Intent;
import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.wellara.gamestreaming.R;
import com.wellara.gamestreaming.core.user.UserTokenManager;
import com.wellara.gamestreaming.core.user.UserInfoManager;
import com.wellara.gamestreaming.model.ApiTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.time.Duration;

import stubs.api.ScreensRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The fans group: a picked gallery image is decoded with zxing, its link saved on the server and
 * the image kept; an image without a code is refused; removing the group deletes the saved link.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = AddFansActivityTest.GalleryImages.class)
public class AddFansActivityTest {

    /** The gallery's images as the device decodes them (Robolectric's own stand-in draws none). */
    @Implements(MediaStore.Images.Media.class)
    public static class GalleryImages {
        /**
         * Reads the file named by the URI's path and decodes it with BitmapFactory, so it only
         * works for file URIs such as the one pick() delivers.
         */
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            try (InputStream in = new FileInputStream(uri.getPath())) {
                return BitmapFactory.decodeStream(in);
            }
        }
    }

    /**
     * The text put into the QR code; the page is expected to store exactly this string on the
     * server.
     */
    private static final String LINK = "http://127.0.0.1:18080/group/join?id=77";
    /**
     * Id of the logged-in user, read after the token is in place and used to look up that user's
     * saved link on the server routes.
     */
    private int uid;

    @Before
    public void setUp() throws Exception {
        ApiTestSupport.hostAppAndServiceInfo();
        // The token must be valid before the page starts, or the page's save and remove requests
        // would run without a user.
        ApiTestSupport.first(UserTokenManager.getInstance().ensureTokenValid());
        uid = UserInfoManager.getInstance().getUid();
    }

    @Test
    public void qrImageIsDecodedSavedAndRemovedAgain() throws Exception {
        AddFansActivity activity = Robolectric.buildActivity(AddFansActivity.class).setup().get();

        pick(activity, image(LINK));
        // the page tells of the saved group once the server has it
        ApiTestSupport.waitFor(() -> "\u5173\u8054QQ\u7fa4\u6210\u529f".equals(ShadowToast.getTextOfLatestToast()));
        // The server records the exact decoded text, with nothing added or trimmed.
        assertEquals(LINK, ScreensRoutes.fansUrlOf(uid));
        // The local copy of the picked image is written asynchronously, so this waits for the file
        // rather than checking it once.
        ApiTestSupport.waitFor(() -> new File(activity.getFilesDir(), "fans_url").exists());
        activity.findViewById(R.id.iv_close).performClick();
        // After a group was saved, the page closes with result code 1.
        assertEquals(1, shadowOf(activity).getResultCode());

        // a new page shows the saved image, and removing sends the link it was saved with
        AddFansActivity again = Robolectric.buildActivity(AddFansActivity.class).setup().get();
        // The second page reads the saved state on its own, so the remove button acts without any
        // new pick.
        again.findViewById(R.id.btn_clean_fans).performClick();
        ApiTestSupport.waitFor(() -> ScreensRoutes.fansUrlOf(uid) == null);
        ApiTestSupport.waitFor(() -> !new File(again.getFilesDir(), "fans_url").exists());
        again.findViewById(R.id.iv_close).performClick();
        // After the group was removed, the page closes with result code 2, which tells it apart
        // from the save case.
        assertEquals(2, shadowOf(again).getResultCode());
    }

    @Test
    public void imageWithoutCodeIsRefused() throws Exception {
        AddFansActivity activity = Robolectric.buildActivity(AddFansActivity.class).setup().get();
        // The user's link may already be set by an earlier test, so the test compares against this
        // value instead of against null.
        String before = ScreensRoutes.fansUrlOf(uid);

        // An all-white 300x300 image has no dark modules, so zxing finds no code in it.
        Bitmap blank = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        blank.eraseColor(0xFFFFFFFF);
        pick(activity, blank);

        // There is no visible signal to wait for when a pick is refused, so the test runs the
        // looper for a fixed time instead.
        settle();
        assertEquals(before, ScreensRoutes.fansUrlOf(uid));
        assertFalse(new File(activity.getFilesDir(), "fans_url").exists());
    }

    @Test
    public void codeWithoutALinkIsNotSaved() throws Exception {
        AddFansActivity activity = Robolectric.buildActivity(AddFansActivity.class).setup().get();

        // The code decodes, but its text is not a URL, so the page must not save it.
        pick(activity, image("join group 77"));
        // the decode runs in the background
        settle();

        // a new page has no group to show
        AddFansActivity again = Robolectric.buildActivity(AddFansActivity.class).setup().get();
        again.findViewById(R.id.iv_close).performClick();
        // With no saved group, closing the page sets no result of its own and the activity reports
        // RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(again).getResultCode());
    }

    /**
     * Fifty rounds of 100 ms looper time plus 20 ms of real sleep: about 5 s of main-looper time
     * and at least 1 s of wall time, so background threads can post their results and have them
     * run.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /**
     * zxing encodes the text into a 400x400 module matrix, which is then copied pixel by pixel
     * into a bitmap.
     */
    private static Bitmap image(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400);
        Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 400; y++) {
            for (int x = 0; x < 400; x++) {
                // A set module becomes opaque black and a clear one opaque white, which matches
                // what the decoder expects.
                bitmap.setPixel(x, y, matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
            }
        }
        return bitmap;
    }

    // The gallery hands back a file; the page reads it through the content resolver.
    private static void pick(Activity activity, Bitmap bitmap) throws Exception {
        // The same file name is used for every pick, so each call overwrites the image from the
        // previous call.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        activity.findViewById(R.id.btn_add_fans).performClick();
        // The click must have started an ACTION_PICK intent; the page's result is delivered
        // against that same request.
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, request.getAction());
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }
}
