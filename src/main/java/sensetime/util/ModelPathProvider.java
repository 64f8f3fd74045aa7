package sensetime.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Copies the human action model from the assets to the app's files folder once and gives its
 * path; null when the assets hold no model.
 */
public class ModelPathProvider {
    private static final String MODEL_NAME = "face_track_2.0.1.model";

    public static String getModelPath(Context context) {
        File out = new File(context.getFilesDir(), MODEL_NAME);
        if (out.isFile() && out.length() > 0) {
            return out.getAbsolutePath();
        }
        InputStream in = null;
        FileOutputStream os = null;
        try {
            in = context.getAssets().open(MODEL_NAME);
            os = new FileOutputStream(out);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                os.write(buf, 0, n);
            }
            return out.getAbsolutePath();
        } catch (IOException e) {
            SenseLog.error("no model in assets: " + e);
            out.delete();
            return null;
        } finally {
            try {
                if (in != null) in.close();
                if (os != null) os.close();
            } catch (IOException ignored) {
            }
        }
    }
}
