/*
 * Checks SDKToolkit's log handling in a temporary folder. A line logged after initSDKLog must be
 * found in the zip that packetCurrentSdkLog builds, and packing with a folder that does not exist
 * gives null. getKrnsRoomID must take the room id from a krns URL.
 */
package com.quavatro.meelivevideo.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SDKToolkitTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void logLinesAreWrittenAndPacked() throws Exception {
        File dir = tmp.newFolder("sdklog");
        SDKToolkit.initSDKLog(dir.getAbsolutePath(), 3, 0);
        SDKToolkit.SDKLogString(3, "hello from the app");

        // The archive is dist.zip inside the log folder, and its first entry is named
        // InkeSDKLog-Android.
        String zip = SDKToolkit.packetCurrentSdkLog(null);
        assertEquals(new File(dir, "dist.zip").getAbsolutePath(), zip);

        ZipInputStream in = new ZipInputStream(new FileInputStream(zip));
        ZipEntry entry = in.getNextEntry();
        assertEquals("InkeSDKLog-Android", entry.getName());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[256];
        int n;
        // read returns -1 at the end of the entry, which ends the loop; the bytes are decoded as
        // UTF-8 before the search.
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        // App lines carry the [ANDROID_APP] prefix in the log.
        assertTrue(out.toString("UTF-8").contains("[ANDROID_APP]hello from the app"));
    }

    @Test
    public void packingWithoutLogFolderGivesNull() {
        SDKToolkit.initSDKLog(new File(tmp.getRoot(), "gone").getAbsolutePath(), 0, 0);
        assertNull(SDKToolkit.packetCurrentSdkLog(null));
    }

    @Test
    public void krnsRoomIdIsTheLastPathSegment() {
        assertEquals("room42", SDKToolkit.getKrnsRoomID("krns://kronos.test/channel/room42"));
        // A query string after the segment is dropped: room42?ikKnSlot=1 gives room42.
        assertEquals("room42", SDKToolkit.getKrnsRoomID("krns://kronos.test/channel/room42?ikKnSlot=1"));
    }
}
