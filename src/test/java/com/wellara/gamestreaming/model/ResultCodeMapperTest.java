package com.wellara.gamestreaming.model;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * The codes callers compare against pass through; any other server code becomes -1.
 */
public class ResultCodeMapperTest {

    @Test
    public void knownCodesPassAndOthersBecomeMinusOne() {
        for (int code : new int[]{0, 499, 500, 604, 1101, 1102, 1103, 1402, 10001}) {
            assertEquals(code, ResultCodeMapper.mapResultCode(code));
        }
        assertEquals(-1, ResultCodeMapper.mapResultCode(600));
        assertEquals(-1, ResultCodeMapper.mapResultCode(1300));
    }
}
