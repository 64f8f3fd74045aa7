/*
 * MD5 helpers that return lowercase hex for strings and byte arrays, and uppercase hex or Base64
 * for whole files. The file variants memory-map the file read-only, pass the mapped buffer
 * straight to MessageDigest and close the stream in a finally block. The digest methods log a
 * failure and return null rather than throwing.
 */
package com.quavatro.ingkee.common.util.crypto;

import android.text.TextUtils;

import com.quavatro.ingkee.common.util.IoUtils;
import com.quavatro.ingkee.common.util.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.util.Locale;

public class Md5Utils {
    /**
     * Lowercase hex alphabet, indexed by a 4-bit nibble.
     */
    private static char HEX_DIGITS[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    public Md5Utils() {
    }

    public static String toHexString(char[] b) {
        StringBuilder hexString = new StringBuilder();

        for (int i = 0; i < b.length; ++i) {
            // Each char is masked to its low byte and padded to two digits, so 0x0A becomes "0a"
            // and not "a".
            String plainText = Integer.toHexString(b[i] & 255);
            if (plainText.length() == 1) {
                hexString.append('0');
            }

            hexString.append(plainText);
        }

        return hexString.toString();
    }

    public static String md5(String string) {
        // Blank input returns an empty string instead of a digest. The bytes come from the
        // platform default charset.
        return StringUtils.isBlank(string) ? "" : md5(string.getBytes());
    }

    public static String md5(byte[] bytes) {
        String resultString = null;

        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(bytes);
            resultString = bytesToHex(digest.digest());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return resultString;
    }

    /**
     * Each byte becomes two chars, high nibble first. A negative byte is sign-extended before >>>
     * 4, and & 15 keeps only the high nibble, so 0xAB gives 'a' and then 'b'.
     */
    private static String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        int index = 0;
        byte[] source = bytes;
        int length = bytes.length;

        for (int i = 0; i < length; ++i) {
            byte b = source[i];
            int pos = index++;
            hexChars[pos] = HEX_DIGITS[b >>> 4 & 15];
            pos = index++;
            hexChars[pos] = HEX_DIGITS[b & 15];
        }

        return new String(hexChars);
    }

    public static String md5UpperCase(File file) {
        FileInputStream in = null;

        String result;
        try {
            in = new FileInputStream(file);
            FileChannel channel = in.getChannel();
            // Maps bytes 0 through file.length() read-only, so the digest reads the file without
            // copying it into a heap array.
            MappedByteBuffer byteBuffer = channel.map(FileChannel.MapMode.READ_ONLY, 0L, file.length());
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(byteBuffer);
            String hex = bytesToHex(md5.digest());
            // Locale.ENGLISH makes the case conversion independent of the device locale.
            result = hex.toUpperCase(Locale.ENGLISH);
            // The finally block still closes the stream after this return.
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        } finally {
            IoUtils.closeQuietly(in);
        }

        return result;
    }

    public static String md5Trimmed(File file) {
        FileInputStream in = null;

        String result;
        try {
            in = new FileInputStream(file);
            FileChannel channel = in.getChannel();
            MappedByteBuffer byteBuffer = channel.map(FileChannel.MapMode.READ_ONLY, 0L, file.length());
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(byteBuffer);
            // The 16-byte digest is Base64-encoded with flag 2, then trimmed below so no
            // surrounding whitespace reaches callers.
            result = Base64Coder.encode(md5.digest(), 2);
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        } finally {
            IoUtils.closeQuietly(in);
        }

        // A null or empty result is returned unchanged.
        if (!TextUtils.isEmpty(result)) {
            return result.trim();
        }

        return result;
    }
}
