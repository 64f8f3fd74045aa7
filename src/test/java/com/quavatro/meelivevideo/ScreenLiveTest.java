/*
 * Exercises VideoManager's screen live. A MediaProjection is built by reflection over a proxy
 * binder, a listener collects every event code, and waitFor idles the main looper until a code has
 * arrived often enough. The tests push to a loopback RTMP address and expect keep-alives plus the
 * configured size and bitrate in the push result. They also expect nothing before initScreenLive,
 * and repeated network errors for a UDP target.
 */
package com.quavatro.meelivevideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.media.projection.IMediaProjection;
import android.media.projection.MediaProjection;
import android.os.Looper;

import com.quavatro.meelivevideo.utilities.SDKToolkit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ScreenLiveTest {
    /**
     * Copy-on-write, so waitFor can iterate while the listener adds codes without a
     * ConcurrentModificationException.
     */
    private final List<Integer> events = new CopyOnWriteArrayList<Integer>();

    private MediaProjection projection() {
        // The proxy answers every IMediaProjection call by return type: true for boolean, 0 or 0L
        // for numbers, a new Binder from asBinder and null otherwise.
        IMediaProjection impl = (IMediaProjection) Proxy.newProxyInstance(IMediaProjection.class.getClassLoader(),
                new Class[]{IMediaProjection.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        Class<?> r = method.getReturnType();
                        if (r == boolean.class) return true;
                        if (r == int.class) return 0;
                        if (r == long.class) return 0L;
                        if (method.getName().equals("asBinder")) return new android.os.Binder();
                        return null;
                    }
                });
        Application app = RuntimeEnvironment.getApplication();
        // The constructor is called reflectively with the application and the proxy.
        return ReflectionHelpers.callConstructor(MediaProjection.class,
                ClassParameter.from(Context.class, app), ClassParameter.from(IMediaProjection.class, impl));
    }

    private VideoManager manager() {
        VideoManager vm = new VideoManager(RuntimeEnvironment.getApplication());
        vm.setEventListener(new VideoEvent.EventListener() {
            @Override
            public void onVideoEvent(int code) {
                events.add(code);
            }
        });
        return vm;
    }

    /**
     * Counts the occurrences of code each round and returns once there are count of them; on
     * timeout it returns silently, leaving the verdict to the caller's assertions.
     */
    private void waitFor(int code, int count, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            int n = 0;
            for (int e : events) {
                if (e == code) n++;
            }
            if (n >= count) return;
            // the sender's events reach their listener on the main looper
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void screenLivePushesWithTheConfiguredSizeAndKeepsAlive() throws Exception {
        VideoManager vm = manager();
        // Only the ultra level is given, 540x960 at 1200, and the push result later shows that
        // size.
        StreamParamsConfig config = new StreamParamsConfig(StreamParamsConfig.LIVE_LEVEL.ULTRA, "host",
                "{\"ultra\":{\"width\":540,\"height\":960,\"bitrate\":1200}}", StreamParamsConfig.ORIENTATION.PORTRAIT);
        vm.initScreenLive(projection(), 1, config, 0, 0, 1, 1, null, null, 0, 0, 15000);
        vm.startSendScreenLive("rtmp://127.0.0.1:1935/live/test", true, false);

        waitFor(VideoEvent.RTMP_STREAM_KEEP_ALIVE, 1, 8000);
        vm.stopSendScreenLive();
        // network prepared (2) is kept by VideoManager; the keep-alive reaches the app
        assertTrue(events.toString(), events.contains(VideoEvent.RTMP_STREAM_KEEP_ALIVE));
        assertTrue(!events.contains(VideoEvent.NETWORK_PREPARED));

        final String[] info = new String[1];
        // The assertions read info[0] right after the listener is set, so the last push result
        // must reach it during this call.
        SDKToolkit.setMediaSdkPushResultListener(new SDKToolkit.mediaSdkPushResultListener() {
            @Override
            public void onMediaSdkPushResult(String qosString) {
                info[0] = qosString;
            }
        });
        JSONObject push = new JSONObject(info[0]);
        assertEquals(540, push.getInt("width"));
        assertEquals(960, push.getInt("height"));
        // The config's 1200 comes back multiplied by 1000: 1,200,000.
        assertEquals(1200 * 1000, push.getInt("bitrate"));
    }

    @Test
    public void startBeforeInitSendsNothing() throws Exception {
        VideoManager vm = manager();
        vm.startSendScreenLive("rtmp://127.0.0.1:1935/live/test", true, false);
        // The sleep lets any worker thread post, and idling the main looper delivers whatever was
        // posted before the list is checked.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.isEmpty());
    }

    @Test
    public void unusableTargetReportsNetworkErrorAndRetries() throws Exception {
        VideoManager vm = manager();
        vm.initScreenLive(projection(), 2, null, 0, 0, 1, 1, null, null, 0, 0, 15000);
        vm.startSendScreenLive("udp://127.0.0.1/live/test", true, false);
        // Waits up to 5 seconds for a second NETWORK_ERROR; the errors are counted again below
        // because waitFor may return on timeout.
        waitFor(VideoEvent.NETWORK_ERROR, 2, 5000);
        vm.stopSendScreenLive();
        int errors = 0;
        for (int e : events) {
            if (e == VideoEvent.NETWORK_ERROR) errors++;
        }
        // each error restarts the sender, which fails again
        assertTrue(events.toString(), errors >= 2);
    }
}
