/*
 * Checks AudioPlayer's playing state against Robolectric's shadow MediaPlayer. One test plays,
 * pauses and resumes a file; the other stops it and expects it to stay stopped. Each test first
 * registers media info for the path, because the shadow player needs that before a data source can
 * be prepared.
 */
package com.pribelor.sdk20.auido;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AudioPlayerTest {
    @Test
    public void effectMusicPlaysPausesAndResumes() {
        String path = "/sdcard/effect/kiss.mp3";
        // MediaInfo(3000, 0) describes a 3000 ms clip that prepares with no delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(3000, 0));

        AudioPlayer player = new AudioPlayer();
        player.startPalyer(path);
        // Runs the work posted to the main looper, so playback has started before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.isPlayer());

        player.pause();
        // pause and resume are checked right away, with no looper run between them.
        assertFalse(player.isPlayer());
        player.resume();
        assertTrue(player.isPlayer());
        player.release();
    }

    @Test
    public void stoppedMusicStaysStopped() {
        String path = "/sdcard/effect/kiss.mp3";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(3000, 0));

        AudioPlayer player = new AudioPlayer();
        player.startPalyer(path);
        shadowOf(Looper.getMainLooper()).idle();
        player.stop();
        // Drains the looper again, so anything stop posts has run before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(player.isPlayer());
        player.release();
    }
}
