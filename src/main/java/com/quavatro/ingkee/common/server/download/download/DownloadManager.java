/*
 * Keeps the latest task and the in-flight OkHttp call for each tag. download replaces any earlier
 * unfinished task with the same tag and enqueues the request. The body is streamed to disk inside
 * the OkHttp callback. Progress, finish and error are reported through scheduled actions that also
 * set the task's status. Both maps use the tag as key, so cancel and a new download reach the same
 * call.
 */
package com.quavatro.ingkee.common.server.download.download;

import com.quavatro.ingkee.common.http.request2.RequestExecutor;
import com.quavatro.ingkee.common.scheduler.ThreadSchedulers;
import com.quavatro.ingkee.common.server.HttpRequestUtils;
import com.quavatro.ingkee.common.server.download.listener.DownloadListener;
import com.quavatro.ingkee.common.server.request.DownloadConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import rx.functions.Action0;

/**
 * Fetches files with the shared OkHttp client. A task whose file is already complete is handed
 * back finished; otherwise the file is written to folder/fileName and the listener hears of
 * progress, the end or the failure on the work thread of ThreadSchedulers (where the download
 * streams run), so a task's status changes only between those steps.
 */
public class DownloadManager {

    /**
     * Finished entries stay in this map so that a repeated download of the same tag returns them.
     */
    private final Map<String, DownloadTask> tasks = new ConcurrentHashMap<>();
    /**
     * An entry leaves this map when its call answers or is canceled.
     */
    private final ConcurrentHashMap<String, Call> calls = new ConcurrentHashMap<>();

    /**
     * Forgets finished tasks whose file has gone.
     */
    public void prepare() {
        // Removing through the iterator of a ConcurrentHashMap view is allowed while other threads
        // put entries.
        for (Iterator<DownloadTask> it = tasks.values().iterator(); it.hasNext(); ) {
            DownloadTask task = it.next();
            if (task.getStatus() == DownloadTask.STATUS_FINISHED && !new File(task.getFilePath()).exists()) {
                it.remove();
            }
        }
    }

    public DownloadTask download(String fileName, String taskTag, String folder, DownloadConfig config, final DownloadListener listener) {
        DownloadTask old = tasks.get(taskTag);
        // Only a finished task is reused; a waiting, running or failed one is replaced. This check
        // does not look at the file.
        if (old != null && old.getStatus() == DownloadTask.STATUS_FINISHED) {
            return old;
        }
        cancel(taskTag);
        final DownloadTask task = new DownloadTask(taskTag, config.url, new File(folder, fileName).getAbsolutePath());
        tasks.put(taskTag, task);
        HttpRequestUtils.resetDownloadTask(task);
        task.setStatus(DownloadTask.STATUS_DOWNLOADING);
        final Request request;
        try {
            // OkHttp throws here for a malformed or non-HTTP URL. The task then ends in error
            // without a call.
            request = new Request.Builder().url(config.url).build();
        } catch (IllegalArgumentException e) {
            fail(task, listener, e.getMessage(), e);
            return task;
        }
        Call call = RequestExecutor.getClient().newCall(request);
        // Stored before enqueue so that a cancel arriving during the request can reach the call.
        calls.put(taskTag, call);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The two-argument remove drops the entry only if it still maps to this call, so a
                // newer call with the same tag stays cancellable. A canceled call also ends up
                // here.
                calls.remove(task.getTaskTag(), call);
                fail(task, listener, e.getMessage(), e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                calls.remove(task.getTaskTag(), call);
                try {
                    if (!response.isSuccessful()) {
                        // An HTTP error status is reported without an exception: code 404 gives an
                        // error text starting with "404 ".
                        fail(task, listener, response.code() + " " + response.message(), null);
                        return;
                    }
                    // Finish is scheduled only after the whole body has been written.
                    write(task, response.body(), listener);
                    onWorkThread(new Action0() {
                        @Override
                        public void call() {
                            task.setStatus(DownloadTask.STATUS_FINISHED);
                            listener.onFinish(task);
                        }
                    });
                } catch (IOException e) {
                    // A failed or interrupted write leaves a partial file, which is deleted before
                    // the error is reported.
                    HttpRequestUtils.deleteFile(task.getFilePath());
                    fail(task, listener, e.getMessage(), e);
                } finally {
                    // Closing releases the connection on every path, including the early return
                    // for a bad status.
                    response.close();
                }
            }
        });
        return task;
    }

    public void cancel(String taskTag) {
        Call call = calls.remove(taskTag);
        if (call != null) {
            call.cancel();
        }
    }

    private void write(final DownloadTask task, ResponseBody body, final DownloadListener listener) throws IOException {
        File file = new File(task.getFilePath());
        // Creates the target folder if needed; an existing file is overwritten.
        file.getParentFile().mkdirs();
        // contentLength is -1 when the server sends no length.
        long total = body.contentLength();
        long start = System.currentTimeMillis();
        long done = 0;
        byte[] buffer = new byte[8192];
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                done += n;
                // Clamped to at least 1 ms so the speed calculation never divides by zero.
                long elapsed = Math.max(1, System.currentTimeMillis() - start);
                task.setDownloadedSize(done);
                // When the length is unknown, the total follows the bytes read so far and progress
                // stays 0 until the end.
                task.setTotalSize(total > 0 ? total : done);
                task.setProgress(total > 0 ? done * 1.0f / total : 0f);
                // Bytes per second: 2,000,000 bytes after 500 ms gives 4,000,000.
                task.setSpeed(done * 1000 / elapsed);
                // One progress callback is scheduled per read, and each read holds up to 8192
                // bytes.
                onWorkThread(new Action0() {
                    @Override
                    public void call() {
                        listener.onProgress(task);
                    }
                });
            }
        }
        // The final size is the number of bytes actually written, even if it differs from the
        // announced length.
        task.setTotalSize(done);
        task.setProgress(1f);
    }

    private void fail(final DownloadTask task, final DownloadListener listener, final String error, final Exception e) {
        onWorkThread(new Action0() {
            @Override
            public void call() {
                task.setStatus(DownloadTask.STATUS_ERROR);
                listener.onError(task, error, e);
            }
        });
    }

    private static void onWorkThread(Action0 action) {
        ThreadSchedulers.getScheduler().createWorker().schedule(action);
    }
}
