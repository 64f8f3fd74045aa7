/*
 * Stand-in for the ElreRix engine's effect config reader (obfuscated names as the build uses
 * them). It reads an effect folder's config.json in the plain form
 * {"message":"text", "audio":{"audioPath":"a.mp3","loop":1},
 *  "eye":[{"name":"eye","index":0}], "face":[{"name":"face","index":0}],
 *  "effects":[{"name":"sticker","path":"sticker"}]}
 * where every key is optional.
 */
package com.elrerix.mengine.b;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class b {
    /** a parameter of an eye (201) or face (202) effect: name a, variant b */
    public static class b_2 {
        public String a;
        public int b;
    }

    /** an effect of the scene: name a, path b */
    public static class a_2 {
        public String a;
        public String b;
    }

    /** the file's text, or null when it cannot be read */
    public static String a(String filePath) {
        File f = new File(filePath);
        if (!f.isFile()) {
            return null;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(f);
            byte[] data = new byte[(int) f.length()];
            int off = 0;
            int n;
            while (off < data.length && (n = in.read(data, off, data.length - off)) > 0) {
                off += n;
            }
            return new String(data, 0, off, "UTF-8");
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private static JSONObject json(String cfg) {
        try {
            return new JSONObject(cfg);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    /** the message text */
    public static String b(String cfg) {
        return json(cfg).optString("message", null);
    }

    /** the audio JSON {audioPath, loop} */
    public static String c(String cfg) {
        JSONObject audio = json(cfg).optJSONObject("audio");
        return audio == null ? null : audio.toString();
    }

    /** eye (201) parameters */
    public static List<b_2> d(String cfg) {
        return params(json(cfg).optJSONArray("eye"));
    }

    /** face (202) parameters */
    public static List<b_2> e(String cfg) {
        return params(json(cfg).optJSONArray("face"));
    }

    /** the effects */
    public static List<a_2> f(String cfg) {
        List<a_2> list = new ArrayList<a_2>();
        JSONArray arr = json(cfg).optJSONArray("effects");
        for (int i = 0; arr != null && i < arr.length(); i++) {
            JSONObject o = arr.optJSONObject(i);
            if (o != null) {
                a_2 e = new a_2();
                e.a = o.optString("name");
                e.b = o.optString("path");
                list.add(e);
            }
        }
        return list;
    }

    private static List<b_2> params(JSONArray arr) {
        List<b_2> list = new ArrayList<b_2>();
        for (int i = 0; arr != null && i < arr.length(); i++) {
            JSONObject o = arr.optJSONObject(i);
            if (o != null) {
                b_2 p = new b_2();
                p.a = o.optString("name");
                p.b = o.optInt("index");
                list.add(p);
            }
        }
        return list;
    }
}
