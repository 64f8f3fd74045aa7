/*
 * Decorates a RequestBody so that every write passes through a counting sink that reports upload
 * progress. Content type and length come from the wrapped body. writeTo sends its bytes through
 * the wrapper, which limits reports to one per 100 ms plus the final write and posts each report
 * to the main thread.
 */
package com.quavatro.ingkee.common.http.upload.body;

import com.quavatro.ingkee.common.context.AppContext;
import com.quavatro.ingkee.common.http.listener.ProgressListener;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

public class UploadRequestBody extends RequestBody {

    private BufferedSink sink;
    private final RequestBody body;
    final ProgressListener listener;

    public UploadRequestBody(RequestBody body, ProgressListener listener) {
        this.body = body;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return this.body.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return this.body.contentLength();
    }

    @Override
    public void writeTo(BufferedSink bufferedSink) throws IOException {

        // A new counting wrapper is made on each writeTo, so its totals start from zero if the
        // body is written again.
        sink = Okio.buffer(wrapSink(bufferedSink));

        body.writeTo(sink);


        // Flushing pushes the last buffered bytes into the counting sink; without it those bytes,
        // and the final progress report, might never be counted.
        sink.flush();
    }

    private Sink wrapSink(Sink sink) {
        return new ForwardingSink(sink) {
            long totalBytes = 0L;
            long totalLength = 0L;
            long lastTime = System.currentTimeMillis();
            long lastBytes = 0L;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                // The length is read on the first write; while it is 0 it is read again on each
                // write.
                if (totalLength == 0) {
                    totalLength = contentLength();
                }
                totalBytes += byteCount;
                // Copied into finals because the Runnable runs later on the main thread while the
                // counters keep changing.
                final long written = totalBytes;
                long currentTime = System.currentTimeMillis();
                // Reports at most once every 100 ms, but always on the write that reaches the full
                // length, so listeners see a fraction of 1.
                if (currentTime - lastTime >= 100 || written == totalLength) {
                    // Whole seconds, raised to at least 1: 250 ms and 8192 bytes give 250 / 1000 =
                    // 0, which becomes 1, so speed is 8192.
                    long childTime = (currentTime - lastTime) / 1000;
                    if (childTime == 0) {
                        childTime += 1;
                    }
                    final long speed = (written - lastBytes) / childTime;
                    AppContext.postToMain(new Runnable() {
                        @Override
                        public void run() {
                            listener.onProgress(written, totalLength, written * 1.0f / totalLength, speed);
                        }
                    });

                    lastTime = System.currentTimeMillis();
                    lastBytes = written;
                }
            }
        };

    }

}
