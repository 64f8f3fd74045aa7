/*
 * Runs DownloadRequests.download against files hosted by the stub server, waits with
 * TransferSupport.untilCompleted, and then checks the single DownloadTask's status, the listener
 * log and the file on disk. One test downloads 20000 known bytes and compares them byte for byte.
 * The other asks for a file that is not hosted and expects an error status, one error entry and no
 * file left behind.
 */
package com.quavatro.ingkee.common.server;

import com.quavatro.ingkee.common.context.AppContext;
import com.quavatro.ingkee.common.server.download.download.DownloadTask;
import com.quavatro.ingkee.common.server.download.listener.DownloadListener;
import com.quavatro.ingkee.common.server.request.DownloadRequest;
import com.wellara.gamestreaming.model.ApiTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stubs.api.InfraRoutes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * DownloadRequests fetches a file into its folder and the listener hears of the end; a failed
 * download reaches the listener as an error; both streams complete.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    /**
     * Listener log. onProgress adds nothing, so only end events appear here.
     */
    private final List<String> heard = new ArrayList<>();

    private final DownloadListener listener = new DownloadListener() {
        @Override
        public void onProgress(DownloadTask task) {
        }

        @Override
        public void onFinish(DownloadTask task) {
            heard.add("finish");
        }

        @Override
        public void onError(DownloadTask task, String error, Exception e) {
            heard.add("error");
        }
    };

    @Before
    public void setUp() throws Exception {
        ApiTestSupport.hostAppAndServiceInfo();
    }

    private DownloadRequest request(String url, String name) {
        DownloadRequest request = new DownloadRequest(url);
        // Downloads go to a download folder under the app's files directory.
        request.folder = new File(AppContext.getContext().getFilesDir(), "download").getAbsolutePath();
        request.fileName = name;
        return request;
    }

    @Test
    public void fileIsDownloadedIntoTheFolder() throws Exception {
        byte[] content = new byte[20000];
        for (int i = 0; i < content.length; i++) {
            // Byte i is i cast to byte, a pattern that repeats every 256 bytes; content[300] is
            // 44. A shifted or truncated copy fails the final comparison.
            content[i] = (byte) i;
        }
        // nanoTime makes the hosted name distinct on each run.
        String url = InfraRoutes.putFile("update-" + System.nanoTime() + ".apk", content);

        // The stream emits the task; the listener log is checked separately.
        List<DownloadTask> tasks = TransferSupport.untilCompleted(DownloadRequests.download(listener, request(url, "update.apk")));

        assertEquals(1, tasks.size());
        assertEquals(DownloadTask.STATUS_FINISHED, tasks.get(0).getStatus());
        assertEquals("[finish]", heard.toString());
        assertArrayEquals(content, Files.readAllBytes(new File(tasks.get(0).getFilePath()).toPath()));
    }

    @Test
    public void missingFileIsReportedAsError() throws Exception {
        List<DownloadTask> tasks = TransferSupport.untilCompleted(
                DownloadRequests.download(listener, request(InfraRoutes.FILE_BASE + "missing.apk", "missing.apk")));

        assertEquals(1, tasks.size());
        assertEquals(DownloadTask.STATUS_ERROR, tasks.get(0).getStatus());
        assertEquals("[error]", heard.toString());
        // A failed download leaves no file at the task's path.
        assertFalse(new File(tasks.get(0).getFilePath()).exists());
    }
}
