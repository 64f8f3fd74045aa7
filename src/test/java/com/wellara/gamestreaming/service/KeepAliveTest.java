/*
 * Drives three groups of background work that a running live does, each against the stub server:
 * the keep-alive path through VideoEventHandler, the KeepLiveTask watchdog, and the cover and
 * skill screenshot tasks that read frames from a MediaProjection. The tests that need a prepared
 * live first start the program and load LIVE_PRE through preLive, which StartLiveTest reuses.
 * Single-element arrays record what the callbacks report, so the assertions read them after the
 * program has been run forward with StartDriver.run.
 */
package com.wellara.gamestreaming.service;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Handler;
import android.os.Looper;

import com.quavatro.ingkee.common.config.StorageConfig;
import com.quavatro.ingkee.common.config.serviceinfo.ServiceInfoManager;
import com.wellara.gamestreaming.StartDriver;
import com.wellara.gamestreaming.entity.live.LiveModel;
import com.wellara.gamestreaming.model.ResultCallback;
import com.wellara.gamestreaming.model.live.LiveApiImpl;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.api.InfraRoutes;
import stubs.api.LiveRoutes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The live's own jobs while it runs: the keep-alive (SDK event 4096) refreshes the watchdog and
 * reports to the server, whose code 600 (the live has ended) stops the live; the watchdog reports a
 * live without keep-alives; the cover and the skill screenshot are captured from the screen and
 * uploaded.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class KeepAliveTest {

    /**
     * One-element arrays let anonymous callbacks change the count; JUnit builds a new instance per
     * test, so each test starts at zero.
     */
    private final int[] keepLiveUpdates = new int[1];
    private final boolean[] stopRequested = new boolean[1];

    @After
    public void restoreHost() {
        StartDriver.restoreHost();
    }

    @Test
    public void keepAliveRefreshesTheWatchdogAndCode600StopsTheLive() throws Exception {
        LiveModel live = startProgramAndPreLive();
        // A non-zero dm_error means the prepare failed, and the server's error_msg becomes the
        // failure message.
        assertEquals(live.error_msg, 0, live.dm_error);

        LiveRoutes.live(live.id).state = "live";
        // Each keepAlive builds a new handler, but both calls share these fields, so the counter
        // reads 1 after the first call and 2 after the second.
        keepAlive(live);
        assertEquals(1, keepLiveUpdates[0]);
        assertEquals(1, LiveRoutes.live(live.id).keepAlives);
        assertFalse(stopRequested[0]);

        // With the live stopped on the server, this second keep-alive's reply is the one expected
        // to ask for the stop.
        LiveRoutes.live(live.id).state = "stopped";
        keepAlive(live);
        assertEquals(2, keepLiveUpdates[0]);
        assertTrue(stopRequested[0]);
    }

    @Test
    public void theWatchdogPassesALiveThatKeepsAliveAndReportsOneThatDoesNot() throws Exception {
        // The test reads heard while the tasks' listeners add to it, so it needs a list whose
        // reads stay consistent while it is written.
        final List<String> heard = new CopyOnWriteArrayList<>();
        KeepLiveTask kept = watchdog("kept", heard);
        KeepLiveTask silent = watchdog("silent", heard);
        kept.start();
        silent.start();
        // Lets both tasks get started before either one's keep-alive time is refreshed.
        StartDriver.run(200);

        // Only kept is refreshed; silent never is, so it should be the one reported as expired.
        kept.updateKeepLiveTime();
        // the first check comes 30 s into the live
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        // Waits up to 100 × 20 ms, about 2 s of real time, for both verdicts.
        for (int i = 0; i < 100 && heard.size() < 2; i++) {
            Thread.sleep(20);
        }
        kept.requestShutdown();
        silent.requestShutdown();
        // Compared as sets, because the order in which the two tasks report is not fixed.
        assertEquals(new HashSet<>(Arrays.asList("kept alive", "silent expired")), new HashSet<>(heard));
    }

    /**
     * Tags each verdict with the task's name, so one list can hold the results of both watchdogs.
     */
    private static KeepLiveTask watchdog(final String name, final List<String> heard) {
        return new KeepLiveTask(new ServiceListeners.KeepLiveStateListener() {
            @Override
            public void onKeepLiveAlive() {
                heard.add(name + " alive");
            }

            @Override
            public void onKeepLiveExpired() {
                heard.add(name + " expired");
            }
        });
    }

    @Test
    @Config(shadows = ShadowScreenImageReader.class)
    public void theLiveUploadsItsCoverAndSkillScreenshot() throws Exception {
        LiveModel live = startProgramAndPreLive();
        LiveRoutes.Live onServer = LiveRoutes.live(live.id);
        onServer.state = "live";
        MediaProjection projection = RuntimeEnvironment.getApplication().getSystemService(MediaProjectionManager.class)
                .getMediaProjection(Activity.RESULT_OK, StartLiveTest.captureGranted());
        // as the live's screen capture has done before the tasks start
        projection.registerCallback(new MediaProjection.Callback() {
        }, new Handler(Looper.getMainLooper()));

        CoverTask cover = new CoverTask(projection, live);
        LiveCoverTask skills = new LiveCoverTask(projection, live);
        cover.start();
        skills.start();
        try {
            // the first of each comes 20 s into the live
            for (int i = 0; i < 300 && (onServer.cover == null || onServer.skillShot == null); i++) {
                StartDriver.run(100);
            }
        } finally {
            cover.requestShutdown();
            skills.requestShutdown();
        }

        assertNotNull("no cover", onServer.cover);
        assertNotNull("no skill screenshot", onServer.skillShot);
        // The uploaded bytes must equal the files the tasks saved locally.
        assertArrayEquals(Files.readAllBytes(new File(StorageConfig.coverFile).toPath()), hosted(onServer.cover));
        assertArrayEquals(Files.readAllBytes(new File(StorageConfig.techFile).toPath()), hosted(onServer.skillShot));
        Bitmap shot = BitmapFactory.decodeFile(StorageConfig.techFile);
        // The skill screenshot is expected at 186 by 198 pixels.
        assertEquals(186, shot.getWidth());
        assertEquals(198, shot.getHeight());
    }

    /**
     * Checks that the URL lies on the stub file host and returns the bytes stored under the rest
     * of the path, so FILE_BASE + "a.png" reads file "a.png".
     */
    private static byte[] hosted(String url) {
        assertTrue(url, url.startsWith(InfraRoutes.FILE_BASE));
        return InfraRoutes.file(url.substring(InfraRoutes.FILE_BASE.length()));
    }

    /** The program runs for the stand-in's user, who has a live prepared (LIVE_PRE). */
    private static LiveModel startProgramAndPreLive() throws Exception {
        // Waits up to 100 × 100 ms for the service info that gives the GAME_KEEPALIVE address,
        // which the keep-alive report needs.
        StartDriver.hostEnvironment(true);
        StartDriver.startApplication();
        for (int i = 0; i < 100 && ServiceInfoManager.getInstance().getUrl("GAME_KEEPALIVE") == null; i++) {
            StartDriver.run(100);
        }
        return preLive();
    }

    private void keepAlive(LiveModel live) throws Exception {
        // Of the callbacks, only the stop request is recorded; the others are left empty.
        VideoEventHandler handler = new VideoEventHandler(RuntimeEnvironment.getApplication(), live, new VideoEventHandler.LiveCallback() {
            @Override
            public void onStopRequested() {
                stopRequested[0] = true;
            }

            @Override
            public void onNetworkFailed() {
            }

            @Override
            public void onScreenOccupied() {
            }

            @Override
            public void onAudioOccupied() {
            }

            @Override
            public void onKeepAlive() {
            }
        });
        handler.setKeepLiveListener(new ServiceListeners.KeepLiveTimeListener() {
            @Override
            public void updateKeepLiveTime() {
                keepLiveUpdates[0]++;
            }
        });
        handler.onVideoEvent(4096);
        // Runs the program for 1500 ms so that the keep-alive's report to the server and its reply
        // can complete.
        StartDriver.run(1500);
    }

    /** The live that LIVE_PRE prepares for the logged-in streamer, as the create-room screen loads it. */
    static LiveModel preLive() throws Exception {
        final LiveModel[] pre = new LiveModel[1];
        new LiveApiImpl().loadLiveInfo(new ResultCallback<LiveModel>() {
            @Override
            public void onResult(LiveModel model, int result) {
                pre[0] = model;
            }
        });
        // Waits up to 50 × 100 ms; if no result arrives, preLive returns null.
        for (int i = 0; i < 50 && pre[0] == null; i++) {
            StartDriver.run(100);
        }
        return pre[0];
    }
}
