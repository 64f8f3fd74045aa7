/*
 * Decodes one of two bundled asset images, chosen by orientation, into a Bitmap. The last decoded
 * bitmap is kept in a static field so that recycleBitmap can free it later.
 */
package com.wellara.gamestreaming.model.live.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.quavatro.ingkee.common.log.GameLogger;

import java.io.IOException;
import java.io.InputStream;

public class LiveBitmapUtils {
    /**
     * Holds only the most recent decode; a new load replaces the reference without recycling the
     * earlier bitmap.
     */
    private static Bitmap bitmap;

    public static Bitmap getBackgroundBitmap(Context context, boolean landscape) {
        String imagePath;
        if (landscape) {
            imagePath = "secret/landscape.jpg";
        } else {
            imagePath = "secret/portait.jpg";
        }
        return loadAssetBitmap(context, imagePath);
    }

    private static Bitmap loadAssetBitmap(Context context, String imagePath) {
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open(imagePath);
            // decodeStream returns null for undecodable data, which leaves the field null.
            bitmap = BitmapFactory.decodeStream(inputStream);
            try {
                inputStream.close();
            } catch (IOException e) {
            }
        } catch (IOException e) {
            // The field is not reset here, so after a failed open the method returns the previous
            // load's bitmap, or null if there was none.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
            }
        } catch (Throwable t) {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
            }
            // Any other throwable is rethrown after the stream is closed.
            throw t;
        }
        return bitmap;
    }

    /**
     * Frees the pixel memory and clears the field. A bitmap returned earlier must not be drawn
     * after this call.
     */
    public static void recycleBitmap() {
        try {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
                bitmap = null;
            }
        } catch (Exception e) {
            GameLogger.error("LiveServiceBitmapUtils", e.toString());
        }
    }
}
