/*
 * RC4 stream cipher over chars: a 256-entry permutation is scheduled from the key, then each input
 * char is XORed with one keystream value. The keystream depends only on the key, so calling crypt
 * twice with the same key restores the input. All cipher state is local to each call.
 */
package com.quavatro.ingkee.common.util.crypto;

public class Rc4Utils {
    public Rc4Utils() {
    }

    public static synchronized char[] crypt(char[] input, String key) {
        String msg = String.valueOf(input);
        char[] cipher = new char[256];
        char[] b = new char[256];
        char mainKey = 0;
        char leyOffSet = 0;

        int test;
        for (test = 0; test < 256; ++test) {
            // Key chars repeat to fill 256 slots, so the key "ab" gives a, b, a, b and so on.
            leyOffSet = (char) (test % key.length());
            cipher[test] = key.charAt(leyOffSet);
            b[test] = (char) test;
        }

        // Key scheduling sets j = (j + S[i] + K[i]) mod 256, then swaps S[i] and S[j].
        for (test = 0; test < 256; ++test) {
            mainKey = (char) (mainKey + b[test] + cipher[test] & 255);
            char tmpInt = b[test];
            b[test] = b[mainKey];
            b[mainKey] = tmpInt;
        }

        String output = "";
        int index = 0;
        mainKey = 0;

        // For each char, i advances mod 256, j adds S[i] mod 256, the two entries swap, and
        // S[(S[i] + S[j]) mod 256] is the keystream value.
        for (int x = 0; x < msg.length(); ++x) {
            index = index + 1 & 255;
            mainKey += b[index];
            mainKey = (char) (mainKey & 255);
            leyOffSet = (char) (b[index] + b[mainKey] & 255);
            char tmpInt = b[index];
            b[index] = b[mainKey];
            b[mainKey] = tmpInt;

            try {
                // The keystream value is below 256, so chars above 255 keep their high byte.
                char[] chars = new char[]{(char) (msg.charAt(x) ^ b[leyOffSet])};
                String tmp = new String(chars);
                output = output + tmp;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return output.toCharArray();
    }
}
