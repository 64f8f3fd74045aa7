package com.quavatro.ingkee.common.util.crypto;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

/** The request signature (x-ik-sec) rests on this RC4: it must match the cipher's published vectors. */
public class Rc4UtilsTest {

    @Test
    public void cryptMatchesRc4VectorAndRoundTrips() {
        char[] out = Rc4Utils.crypt("Plaintext".toCharArray(), "Key");
        int[] expected = {0xBB, 0xF3, 0x16, 0xE8, 0xD9, 0x40, 0xAF, 0x0A, 0xD3};
        int[] got = new int[out.length];
        for (int i = 0; i < out.length; i++) {
            got[i] = out[i];
        }
        assertArrayEquals(expected, got);
        assertArrayEquals("Plaintext".toCharArray(), Rc4Utils.crypt(out, "Key"));
    }
}
