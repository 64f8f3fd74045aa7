/*
 * Stand-in for serenegiant libcommon's GLHelper (f in the obfuscated build). Texture upload is the
 * device's GPU, not rebuilt: a picture is decoded for its size and gets a texture name.
 */
package com.serenegiant.glutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class f {
    /** deleteTex */
    public static void a(int tex) {
    }

    /** loads a picture (a Bitmap, or else a file path) as a texture: {texId, width, height}, or null */
    public static int[] a(Context context, String path, Bitmap bitmap) {
        int width;
        int height;
        if (bitmap != null) {
            width = bitmap.getWidth();
            height = bitmap.getHeight();
        } else if (path != null) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, opts);
            if (opts.outWidth <= 0 || opts.outHeight <= 0) {
                return null;
            }
            width = opts.outWidth;
            height = opts.outHeight;
        } else {
            return null;
        }
        return new int[]{e.newTexture(), width, height};
    }
}
