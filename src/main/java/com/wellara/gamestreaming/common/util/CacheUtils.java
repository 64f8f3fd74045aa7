package com.wellara.gamestreaming.common.util;

import com.quavatro.ingkee.common.context.AppContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Java-serialised objects cached in the app's files folder (login result, user profile, gift list).
 */
public class CacheUtils {

    public static String getCacheDir() {
        return AppContext.getContext().getFilesDir().getAbsolutePath() + File.separator + "cache";
    }

    public static String getLoginResultPath() {
        return getCacheDir() + File.separator + "login_result";
    }

    public static String getUserPath(int uid) {
        return getCacheDir() + File.separator + "user_" + uid;
    }

    /**
     * @return the object stored at path, or null when there is none or it cannot be read
     */
    public static Object readObject(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(file));
            return in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Writes a model to dir, under the name of its class; a failed write leaves no file behind.
     */
    public static void writeModel(String dir, Serializable model) {
        File folder = new File(dir);
        folder.mkdirs();
        File file = new File(folder, model.getClass().getSimpleName());
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(file));
            out.writeObject(model);
        } catch (Exception e) {
            e.printStackTrace();
            file.delete();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
