/*
 * Writes one entry through the shared HTTP cache, then opens a new SnappyCache under the same
 * name. The new instance must return the stored JSON for that URL and null for an unknown one.
 */
package com.quavatro.ingkee.common.cache;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The HTTP cache keeps a value across cache instances (and so across runs of the app). */
@RunWith(RobolectricTestRunner.class)
public class SnappyCacheTest {

    @Test
    public void valueOutlivesTheCacheInstance() {
        Context context = RuntimeEnvironment.getApplication();
        CacheManager.getHttpCache().put(context, "http://127.0.0.1:18080/live/gamelist?uid=1", "{\"dm_error\":0}");

        // Passes only if the shared HTTP cache stores its data under this same name.
        SnappyCache reopened = new SnappyCache("HttpCache");

        assertEquals("{\"dm_error\":0}", reopened.get(context, "http://127.0.0.1:18080/live/gamelist?uid=1"));
        // A URL that was never stored gives null.
        assertNull(reopened.get(context, "http://127.0.0.1:18080/other"));
    }
}
