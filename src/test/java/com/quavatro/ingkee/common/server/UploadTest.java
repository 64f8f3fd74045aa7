/*
 * Drives two uploads and waits for each with TransferSupport.untilCompleted. In the first, a small
 * file written to the cache folder goes through UploadHelper with a record. In the second, a PUT
 * to a path the stub server does not serve goes straight through UploadRequests. The first test
 * checks the address stored in the record and reads the uploaded bytes back from the stub file
 * host. The second expects an invalid responser and exactly one failure entry.
 */
package com.quavatro.ingkee.common.server;

import com.quavatro.ingkee.common.context.AppContext;
import com.quavatro.ingkee.common.http.parser.UploadResponser;
import com.quavatro.ingkee.common.server.request.ReqUploadParam;
import com.quavatro.ingkee.common.server.upload.UploadState;
import com.quavatro.ingkee.common.server.upload.listener.UploadListener;
import com.wellara.gamestreaming.common.upload.RecordModel;
import com.wellara.gamestreaming.common.upload.helper.UploadHelper;
import com.wellara.gamestreaming.model.ApiTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import stubs.api.ApiServer;
import stubs.api.InfraRoutes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A file goes through UploadHelper: the upload address comes from UPLOAD_TOKEN, the file is put
 * there, and the listener hears of the end; a refused upload reaches the listener as a failure.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadTest {

    /**
     * Listener log, holding "finish" or "failure <msg>".
     */
    private final List<String> heard = new ArrayList<>();

    private final UploadListener listener = new UploadListener() {
        @Override
        public void onFinish(UploadResponser responser) {
            heard.add("finish");
        }

        @Override
        public void onFailure(UploadState state, String msg, Exception e) {
            heard.add("failure " + msg);
        }
    };

    @Before
    public void setUp() throws Exception {
        ApiTestSupport.hostAppAndServiceInfo();
    }

    private File file(String text) throws Exception {
        // nanoTime keeps file names distinct between tests; the .png extension is only part of the
        // name, and the content is plain text.
        File f = new File(AppContext.getContext().getCacheDir(), "cover-" + System.nanoTime() + ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(text.getBytes(Charset.forName("UTF-8")));
        }
        return f;
    }

    @Test
    public void fileIsUploadedToTheAddressTheServerGives() throws Exception {
        File f = file("cover image bytes");
        // The same record is read after the upload for the address it was given.
        RecordModel record = UploadHelper.createRecord("cover", f.getAbsolutePath());

        List<UploadResponser> results = TransferSupport.untilCompleted(
                UploadHelper.getInstance().upload("task", "1", listener, record));

        assertEquals(1, results.size());
        assertTrue(results.get(0).isValid());
        assertEquals("[finish]", heard.toString());
        // The address the upload filled into the record.
        String url = record.uploadAddressModel.url;
        // The address must lie on the stub file host, whose URLs start with FILE_BASE.
        assertTrue(url, url.startsWith(InfraRoutes.FILE_BASE));
        assertArrayEquals("cover image bytes".getBytes(Charset.forName("UTF-8")),
                InfraRoutes.file(url.substring(InfraRoutes.FILE_BASE.length())));
    }

    @Test
    public void refusedUploadIsReportedAsFailure() throws Exception {
        // BASE plus a path the stub server has no route for, so the upload is refused.
        ReqUploadParam param = new ReqUploadParam(ApiServer.BASE + "/no/such/upload", file("x"));
        param.method = "PUT";

        List<UploadResponser> results = TransferSupport.untilCompleted(UploadRequests.upload(listener, param));

        assertEquals(1, results.size());
        assertFalse(results.get(0).isValid());
        assertEquals(1, heard.size());
        // The failure message varies, so only the prefix is checked.
        assertTrue(heard.get(0), heard.get(0).startsWith("failure "));
    }
}
