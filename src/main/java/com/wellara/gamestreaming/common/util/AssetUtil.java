/*
 * Reads a text file from the app's assets line by line into one string, and by default puts a "\n"
 * after every line, including the last.
 */
package com.wellara.gamestreaming.common.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AssetUtil {

  public static String readAssetFile(Context context, String filename) throws IOException {
    return readAssetFile(context, filename, true);
  }

  public static String readAssetFile(Context context, String filename, boolean newLine)
    throws IOException {
    InputStream is = context.getAssets().open(filename);
    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
    StringBuilder sb = new StringBuilder();

    String line;
    while ((line = reader.readLine()) != null) {
      // readLine strips line endings, so with newLine false the lines run together: "a\nb" becomes
      // "ab"; with true it becomes "a\nb\n".
      sb.append(line + (newLine ? "\n" : ""));
    }
    is.close();
    return sb.toString();
  }
}
